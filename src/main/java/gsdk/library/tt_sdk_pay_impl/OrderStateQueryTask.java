/*
 * Polls the server for the state of a paid order or subscription until it reaches a final state,
 * waiting a capped, growing delay between attempts. execute stores the callback and starts
 * queryOrderState, which checks the retry limit and the signed-in user and then sends a
 * QueryOrderStateApiImpl request. That request's listener routes the response by type. A non-final
 * state raises retryCount and posts a message to OrderStateRetryHandler, which calls
 * queryOrderState again on the main thread. cancel clears the callback, the request and any
 * pending messages.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.android.pipopay.impl.net.entity.OrderStateResponseEntity;
import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;
import com.bytedance.android.pipopay.impl.net.entity.SubscriptionOrderStateResponseEntity;

public class OrderStateQueryTask extends AccountCheckTask {

    /**
     * With the default of 8, at most 8 queries run (retryCount 0 to 7). The scheduled waits add up
     * to 1+2+3+4+5+5+5+5 = 30 seconds before the timeout failure.
     */
    public static final int DEFAULT_MAX_RETRY = 8;

    public String orderNo;
    public String productId;
    public String userId2;
    public String transactionId;
    public boolean useTestEnv;
    public int retryCount = 0;
    public int maxRetryCount = 0;
    public OrderStateParams queryRequest;
    public QueryOrderStateApiImpl currentQuery;
    public String extraData;
    public ResponseCallback<OrderResult> callback;

    public OrderStateQueryTask.OrderStateRetryHandler retryHandler;

    public OrderStateQueryTask(String orderNo,
                        String productId,
                        String transactionId,
                        int maxRetryCount,
                        String userId,
                        boolean useTestEnv,
                        PayType orderType,
                        String extraData) {
        super(userId);
        this.orderNo = orderNo;
        this.productId = productId;
        this.transactionId = transactionId;
        this.maxRetryCount = maxRetryCount;
        this.retryHandler = new OrderStateQueryTask.OrderStateRetryHandler(this);
        this.userId2 = userId;
        this.useTestEnv = useTestEnv;
        this.queryRequest = new OrderStateParams(orderNo, productId, useTestEnv, orderType);
        this.extraData = extraData;
    }

    /**
     * Uses DEFAULT_MAX_RETRY and PayType.NOMAL for the retry limit and order type.
     */
    public OrderStateQueryTask(String orderNo,
                        String productId,
                        String transactionId,
                        String userId,
                        boolean useTestEnv,
                        String extraData) {
        this(orderNo, productId, transactionId, DEFAULT_MAX_RETRY, userId, useTestEnv, PayType.NOMAL, extraData);
    }

    @Override
    public String getRequestName() {
        return "Query order state";
    }

    @Override
    public int getErrorCode() {
        return 204;
    }

    /**
     * Storing the callback also starts the first query immediately; execute is the same call.
     */
    public void setCallback(ResponseCallback<OrderResult> callback) {
        this.callback = callback;
        this.queryOrderState();
    }

    public void execute(ResponseCallback<OrderResult> callback) {
        setCallback(callback);
    }

    private void queryOrderState() {
        if (this.currentQuery != null) {
            this.currentQuery.detach();
        }

        // The limit is checked before sending. Once retryCount reaches maxRetryCount, the task
        // reports code 204 with detail 2041 and schedules nothing more, so a maxRetryCount of 0
        // fails without querying.
        if (this.retryCount >= this.maxRetryCount) {
            PayLogger.error("{PipoPay}", "OrderStateManager: query order state retry count is to maxRetryCount.");
            if (this.callback != null) {
                this.callback.onFailure(new PayOutcome(
                        204, 2041,
                        "google pay success, but query order state timeout because query order state retry count is to maxRetryCount."));
            }
            return;
        }

        PayLogger.info("{PipoPay}", "OrderStateManager: query order state, retry count:" + this.retryCount);
        // Removing any pending retry message keeps a direct call and a scheduled retry from both
        // sending a query.
        this.retryHandler.removeMessages(1);
        // The user is checked again on every attempt. A mismatch ends polling with the check's
        // outcome, and no retry is scheduled.
        PayOutcome userCheckResult = this.checkUser();
        if (!userCheckResult.isSuccess()) {
            if (this.callback != null) {
                this.callback.onFailure(userCheckResult);
            }
        } else {
            this.currentQuery = new QueryOrderStateApiImpl(
                    this.productId,
                    this.transactionId,
                    this.userId2,
                    this.orderNo,
                    this.useTestEnv,
                    this.extraData);
            this.currentQuery.setListener(this.listener);
            this.currentQuery.queryOrderState();
        }
    }

    public ResponseCallback<ResponseEntity> listener = new ResponseCallback<ResponseEntity>() {
        @Override
        public void onSuccess(ResponseEntity info) {
            // A null response is not an OrderStateResponseEntity, so it goes to the subscription
            // branch, where the null entity yields failure detail 2021.
            if (info instanceof OrderStateResponseEntity) {
                onOrderQueried((OrderStateResponseEntity)info);
            } else {
                onSubscriptionQueried((SubscriptionOrderStateResponseEntity)info);
            }
        }

        @Override
        public void onFailure(PayOutcome outcome) {
            // A request failure is passed straight to the callback and does not schedule a retry.
            if(callback == null) {
                return;
            }
            callback.onFailure(outcome);
        }
    };

    private void onSubscriptionQueried(SubscriptionOrderStateResponseEntity entity) {
        // Returning early when callback is null means results arriving after cancel are dropped
        // and no retry is scheduled.
        if (this.callback == null) {
            return;
        }
        // A missing entity, data or subsInfo is a final failure with detail 2021, not a retry.
        if (entity == null || entity.data == null || entity.data.subsInfo == null) {
            PayLogger.error("{PipoPay}", "OrderStateManager: onQueryOrderStateSuccess entity == null is " + (entity == null) + (entity != null ? ",entity.data == null is " + (entity.data == null) : ""));
            this.callback.onFailure(new PayOutcome(204, 2021, "entity is null when OrderStateManager.onQuerySubscriptionOrderStateSuccess"));
        } else {
            OrderStatus state = OrderStatus.fromStatus(entity.data.subsInfo.status);
            // Active, Cancelled and Expired are reported as success with that status. Abandoned,
            // SusPended and Preorder fail, using the status ordinal as the detail code. Any other
            // status is polled again.
            switch (state) {
                case Active:
                case Cancelled:
                case Expired:
                    this.callback.onSuccess(new OrderResult()
                            .setOrderNo(this.orderNo)
                            .setProductId(this.productId)
                            .setState(OrderStatus.fromStatus(entity.data.subsInfo.status)));
                    break;
                case Abandoned:
                case SusPended:
                case Preorder:
                    this.callback.onFailure(new PayOutcome(204, state.ordinal(),
                            "query subscription order error because of the entity state, the state is " + state.name()));
                    break;
                default:
                    // retryCount is raised before the delay is computed, so the first retry waits
                    // 1 second, the second 2, and the fifth onward 5.
                    long delayTime = this.getRetryDelay(++this.retryCount);
                    PayLogger.debug("{PipoPay}", "OrderStateManager: prepare delay " + delayTime + "s retry query order state.");
                    this.retryHandler.sendEmptyMessageDelayed(1, delayTime * 1000L);
            }
        }
    }

    private void onOrderQueried(OrderStateResponseEntity entity) {
        if(callback == null) {
            return;
        }
        // A missing entity or data leaves the state as Failed, which the switch below then handles
        // by its ordinal like any other state.
        OrderStatus state = OrderStatus.Failed;
        if (entity == null || entity.data == null) {
            PayLogger.error("{PipoPay}", "OrderStateManager: onQueryOrderStateSuccess entity == null is " + (entity == null) + (entity != null ? ",entity.data == null is " + (entity.data == null) : ""));
        } else {
            state = OrderStatus.fromStatus(entity.data.status);
        }

        // ordinal 2 is the success state, 3 to 5 are final error states, the others are retried
        switch (state.ordinal()) {
            case 2:
                this.callback.onSuccess(new OrderResult()
                        .setOrderNo(this.orderNo)
                        .setProductId(this.productId)
                        .setState(state));
                break;
            case 3:
            case 4:
            case 5:
                this.callback.onFailure(new PayOutcome(204, state.ordinal(), "query order error because of the entity state, the state is " + state.name()));
                break;
            default:
                // This uses the same backoff as subscriptions: after the third pending result
                // retryCount is 3, and the next query runs 3 seconds later.
                long delayTime = this.getRetryDelay(++this.retryCount);
                PayLogger.info("{PipoPay}", "OrderStateManager: prepare delay " + delayTime + "s retry query order state.");
                this.retryHandler.sendEmptyMessageDelayed(1, delayTime * 1000L);
        }
    }

    /**
     * retryCount is reset so that a later execute starts a fresh round with the full number of
     * attempts.
     */
    public void cancel() {
        this.callback = null;
        if (this.currentQuery != null) {
            this.currentQuery.detach();
            this.currentQuery = null;
        }
        this.retryHandler.removeCallbacksAndMessages(null);
        this.retryCount = 0;
    }

    /**
     * Returns the delay in seconds, with count clamped to 1..5; for example, count 0 gives 1, 4
     * gives 4 and 9 gives 5.
     */
    private long getRetryDelay(int count) {
        return Math.min(Math.max(count, 1), 5);
    }

    private static void retryQueryOrderState(OrderStateQueryTask query) {
        query.queryOrderState();
    }

    /**
     * Bound to the main looper, so every scheduled retry query starts on the main thread. A what
     * of 1 is the only message it acts on.
     */
    public static class OrderStateRetryHandler extends Handler {
        public static final int MSG_RETRY = 1;
        public OrderStateQueryTask owner;
        public OrderStateRetryHandler(OrderStateQueryTask owner) {
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                     OrderStateQueryTask.retryQueryOrderState(this.owner);
            }
        }
    }

}

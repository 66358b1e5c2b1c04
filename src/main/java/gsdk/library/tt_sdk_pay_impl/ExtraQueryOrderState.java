/*
 * Queries the server for an order's state with a retry limit chosen by the caller, after saving
 * the order locally through OrderReporter. It reuses the queryHelper and retryLimit fields and the
 * QueryOrderCallback of PreregisterQueryOrderState. Unlike the pre-registration query, it takes
 * the pay type from the order instead of fixing it.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.content.Context;

public class ExtraQueryOrderState extends PreregisterQueryOrderState {

    public ExtraQueryOrderState(
            PayContext context,
            AppExecutors executors,
            PayStateFactory factory,
            PayCallback2 payCallback,
            int retryNum) {
        super(context, executors, factory, payCallback);

        // Overrides the parent's retry limit. The value is passed to OrderStateQueryTask and
        // written in the log line.
        this.retryLimit = retryNum;
    }

    @Override
    public PayStateType getStateType() {
        return PayStateType.ExtraQueryOrder;
    }

    @Override
    public void bindOrder(PayRequest request) {
        super.bindOrder(request);

        if (request.isCanceled() || request.isTerminated()) {
            return;
        }

        PayOutcome userIdPayError = checkUserId();
        if (!userIdPayError.isSuccess()) {
            finishState(userIdPayError);
            return;
        }

        String orderNo = request.getOrderId();
        PayRequest2 payOrder = request.getPayOrder();
        String productId = request.getProductId();
        String signature = payOrder.getSign();
        Context context = PayEnvironment.getContext();
        // Without a context the order is not saved, but the query still runs. The consume states
        // later remove this record after a successful consume.
        if (context != null) {
            OrderReporter.saveOrder(context, productId, orderNo, signature, request.getUserId(),
                    payOrder.isSubscription(), payOrder.getExtraPayloadValue());
        }

        PayLogger.info("{PipoPay}", "ExtraQueryOrderState : extra query order state. productId: "
                + request.getProductId() + ", maxRetry: " + this.retryLimit);
        queryHelper = new OrderStateQueryTask(productId, orderNo, signature, this.retryLimit, request.getUserId(), payOrder.isSubscription(), order.getPayType(), request.getRequestExtra());

        QueryOrderTask extraQueryOrderState = new QueryOrderTask(
                productId, orderNo, request.getPayOrder().isSubscription(), request.getPayType());
        extraQueryOrderState.begin();
        queryHelper.execute(new QueryOrderCallback(extraQueryOrderState));

        // Re-runs the state machine right after the query is started, without waiting for
        // QueryOrderCallback to report.
        removeLocalQueryOrder();
    }

    private void removeLocalQueryOrder() {
        // Returns quietly when no state machine is registered for this state, so nothing further
        // is dispatched.
        StateMachine stateMachine = PayEnvironment.getStateMachine(this);
        if (stateMachine == null) {
            return;
        }
        stateMachine.execute(order);
    }

    @Override
    public int getCode() {
        return 204;
    }
}

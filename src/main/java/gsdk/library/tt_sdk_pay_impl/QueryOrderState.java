/*
 * Queries the server for an order's state in the normal purchase flow, after saving the order
 * through OrderReporter. It uses the OrderStateQueryTask constructor that takes neither a retry
 * limit nor a pay type. It opens a QueryOrderTask and starts the query with the inherited
 * QueryOrderCallback.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.content.Context;

public class QueryOrderState extends PreregisterQueryOrderState {

    public QueryOrderState(PayContext context, AppExecutors executors, PayStateFactory factory, PayCallback2 payCallback) {
        super(context, executors, factory, payCallback);
    }

    @Override
    public PayStateType getStateType() {
        return PayStateType.QueryOrder;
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
        PayLogger.info("{PipoPay}", "QueryOrderState : query order state. productId:"
                + request.getProductId());

        Context context = PayEnvironment.getContext();
        // The saved order is later removed by the consume states. With no context, the save is
        // skipped and the query still runs.
        if (context != null) {
            OrderReporter.saveOrder(context, productId, orderNo, signature, request.getUserId(),
                    request.getPayOrder().isSubscription(), request.getPayOrder().getExtraPayloadValue());
        }
        // Unlike the other query states, this call passes no retry limit and no pay type.
        queryHelper = new OrderStateQueryTask(
                productId, orderNo, signature, request.getUserId(),
                request.getPayOrder().isSubscription(), request.getRequestExtra());

        QueryOrderTask queryOrderState = new QueryOrderTask(
                productId, orderNo, request.getPayOrder().isSubscription(), request.getPayType());
        queryOrderState.begin();
        queryHelper.execute(new QueryOrderCallback(queryOrderState));

        // Re-runs the state machine right after starting the query, without waiting for its
        // callback.
        removeLocalQueryOrder();
    }

    private void removeLocalQueryOrder() {
        // If no state machine is registered for this state, nothing is dispatched.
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

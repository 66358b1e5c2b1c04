/*
 * Queries the order's state for the pre-registration flow, with the pay type fixed to PayType.PRE
 * and the retry limit taken from the inherited retryLimit field. Before querying, it stores the
 * order through OrderReporter when a context is available; the consume states later remove that
 * record. The base state is built with a null pay callback.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.content.Context;

public class PreregisterQueryOrderState2 extends PreregisterQueryOrderState {

    public PreregisterQueryOrderState2(PayContext context, AppExecutors executors, PayStateFactory factory) {
        super(context, executors, factory, null);
    }

    @Override
    public PayStateType getStateType() {
        return PayStateType.PreregisterQueryOrder;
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
        // A missing context skips the save but not the query.
        if (context != null) {
            OrderReporter.saveOrder(context, productId, orderNo, signature, request.getUserId(),
                    payOrder.isSubscription(), payOrder.getExtraPayloadValue());
        }

        PayLogger.info("{PipoPay}", "PreregisterQueryOrderState: preregister query order state. productId:"
                + productId
                + ", maxRetry:" + this.retryLimit);
        // PayType.PRE is passed here whatever request.getPayType() returns. The request's pay type
        // is used only for the QueryOrderTask record.
        queryHelper = new OrderStateQueryTask(productId, orderNo, signature,
                this.retryLimit, request.getUserId(), payOrder.isSubscription(), PayType.PRE, request.getRequestExtra());

        QueryOrderTask queryOrderState = new QueryOrderTask(
                productId, orderNo, request.getPayOrder().isSubscription(), request.getPayType());
        queryOrderState.begin();
        queryHelper.execute(new QueryOrderCallback(queryOrderState));

        // The state machine is re-run as soon as the query starts; this method does not wait for
        // QueryOrderCallback.
        removeLocalQueryOrder();
    }

    private void removeLocalQueryOrder() {
        // If no state machine is registered for this state, nothing further is dispatched.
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

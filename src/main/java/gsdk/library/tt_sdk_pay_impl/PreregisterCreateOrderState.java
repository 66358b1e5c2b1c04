/*
 * Creates the server order for a pre-registration reward. When creation succeeds, it re-runs the
 * state machine with the same order so the next step starts. It matches CreateOrderState except
 * that the base state gets a null pay callback and canceled or terminated requests return without
 * logging. A CreateOrderTask is opened before the request and closed by the listener with the
 * request's result.
 */
package gsdk.library.tt_sdk_pay_impl;

import com.bytedance.android.pipopay.impl.net.entity.CreateOrderResponseEntity;

public class PreregisterCreateOrderState extends BaseState {

    public PreregisterCreateOrderState(PayContext context, AppExecutors appExecutors, PayStateFactory factory) {
        super(context, appExecutors, factory, null);
    }

    @Override
    public PayStateType getStateType() {
        return PayStateType.PreregisterCreateOrder;
    }

    @Override
    public void bindOrder(PayRequest request) {
        super.bindOrder(request);

        // No outcome is reported for canceled or terminated requests; the method just returns.
        if (request.isCanceled() || request.isTerminated()) {
            return;
        }

        PayOutcome userIdPayError = checkUserId();
        if (!userIdPayError.isSuccess()) {
            finishState(userIdPayError);
            return;
        }
        request.getOrderNo();
        PayRequest2 payRequest = request.getPayOrder();
        PayLogger.info("{PipoPay}", "PreregisterCreateOrderState: preregister create order. productId:"
                + request.getProductId());

        CreateOrderTask createOrderState = new CreateOrderTask(
                request.getProductId(), request.getOrderId(), payRequest.isSubscription(), request.getPayType(), request.getCreateOrderExtra());
        createOrderState.begin();
        new CreateOrderRequest(payRequest, request.getOrderId(), request.getProductId(),
                new PreregisterCreateOrderListener(createOrderState)).execute();
    }

    /**
     * Does nothing when no state machine is registered for this state, which leaves the order
     * where it is.
     */
    private void dispatchNext() {
        StateMachine stateMachine = PayEnvironment.getStateMachine(this);
        if (stateMachine == null) {
            return;
        }
        stateMachine.execute(order);
    }

    @Override
    public int getCode() {
        return 202;
    }

    public class PreregisterCreateOrderListener implements ResponseCallback<CreateOrderResponseEntity> {

        public CreateOrderTask createOrderState;

        public PreregisterCreateOrderListener(CreateOrderTask createOrderState) {
            this.createOrderState = createOrderState;
        }

        @Override
        public void onSuccess(CreateOrderResponseEntity responseEntity) {
            // The task is closed before dispatching, so its success is recorded first.
            createOrderState.end(true, null);
            dispatchNext();
        }

        @Override
        public void onFailure(PayOutcome payOutcome) {
            // The request's failure outcome is recorded on the task first and then used to finish
            // the state.
            createOrderState.end(false, payOutcome);
            finishState(payOutcome);
        }
    }
}

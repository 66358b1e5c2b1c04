/*
 * Creates the order for a pay request and, on success, hands the same order back to the state
 * machine so the next step runs. bindOrder checks cancellation and the user id, opens a
 * CreateOrderTask with begin, and fires a CreateOrderRequest. That request's listener closes the
 * task, then either dispatches onward or finishes the state with the failure outcome.
 */
package gsdk.library.tt_sdk_pay_impl;

import com.bytedance.android.pipopay.impl.net.entity.CreateOrderResponseEntity;

public class CreateOrderState extends BaseState {
    public CreateOrderState(PayContext context, AppExecutors executors, PayStateFactory factory, PayCallback2 payCallback) {
        super(context, executors, factory, payCallback);
    }

    @Override
    public PayStateType getStateType() {
        return PayStateType.CreateOrder;
    }

    @Override
    public void bindOrder(PayRequest request) {
        super.bindOrder(request);

        // A canceled or terminated request is only logged. The log names which flags are set, and
        // the method returns without finishing the state.
        if (request.isCanceled() || request.isTerminated()) {
            StringBuilder builder = new StringBuilder("CreateOrderState: execute failed because cur payRequest is ");
            if (request.isCanceled()) {
                builder.append(" canceled ");
            }

            if (request.isFinished()) {
                builder.append(" finished ");
            }
            PayLogger.error("{PipoPay}", builder.append("payRequest is:").append(request.getProductId()).toString());
            return;
        }

        PayOutcome userIdPayError = checkUserId();
        if (!userIdPayError.isSuccess()) {
            finishState(userIdPayError);
            return;
        }
        request.getOrderNo();
        PayRequest2 payRequest = request.getPayOrder();
        CreateOrderTask createOrderState = new CreateOrderTask(
                request.getProductId(), request.getOrderId(), payRequest.isSubscription(), request.getPayType(), request.getCreateOrderExtra());
        // The task is opened before the request is sent, so the listener's end call closes an open
        // task.
        createOrderState.begin();
        new CreateOrderRequest(payRequest, request.getOrderId(), request.getProductId(),
                new CreateOrderListener(createOrderState)).execute();
    }

    /**
     * Looks up the state machine registered for this state and re-runs it with the current order.
     * If none is found, nothing happens and the flow stops here.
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

    public class CreateOrderListener implements ResponseCallback<CreateOrderResponseEntity> {

        public CreateOrderTask createOrderState;

        public CreateOrderListener(CreateOrderTask createOrderState) {
            this.createOrderState = createOrderState;
        }

        @Override
        public void onSuccess(CreateOrderResponseEntity responseEntity) {
            // The task is closed before dispatching, so its result is recorded ahead of the next
            // state's work.
            createOrderState.end(true, null);
            dispatchNext();
        }

        @Override
        public void onFailure(PayOutcome payOutcome) {
            // The request's failure outcome is recorded on the task and then passed to finishState
            // unchanged.
            createOrderState.end(false, payOutcome);
            finishState(payOutcome);
        }
    }
}

/*
 * Consumes a purchased product through GooglePayConsumer and reports the result through the base
 * state. bindOrder first checks the request and the user id, then opens a ConsumeTask with begin
 * and passes the purchase token to the consumer. The inner listener closes that task with end. On
 * success it removes the saved order record and may finish the state; on failure it finishes the
 * state with an outcome that carries the consumer's response code.
 */
package gsdk.library.tt_sdk_pay_impl;

public class ConsumeProductState extends BaseState {

    /**
     * Set by the constructor; when null, bindOrder returns before anything is consumed.
     */
    public GooglePayConsumer consumer;

    public ConsumeProductState(PayContext payContext,
                        GooglePayConsumer consumer,
                        AppExecutors appExecutors,
                        PayStateFactory factory,
                        PayCallback2 payCallback) {
        super(payContext, appExecutors, factory, payCallback);
        this.consumer = consumer;
    }

    @Override
    public PayStateType getStateType() {
        return PayStateType.Consume;
    }

    @Override
    public void bindOrder(PayRequest request) {
        super.bindOrder(request);

        // Canceled or terminated requests stop here without a call to finishState, so this state
        // reports no outcome for them.
        if (request.isCanceled() || request.isTerminated()) {
            return;
        }

        PayOutcome userIdPayError = checkUserId();
        if (!userIdPayError.isSuccess()) {
            finishState(userIdPayError);
            return;
        }

        PurchaseInfo purchaseInfo = request.getPurchaseInfo();
        // Without a consumer or purchase info there is no token to consume. The method returns
        // without finishing the state or dispatching another one.
        if (consumer == null || purchaseInfo == null) {
            return;
        }

        PayLogger.info("{PipoPay}", "ConsumeProductState : consume purchase product. productId:"
                + request.getProductId());
        ConsumeTask consumeTask = new ConsumeTask(
                request.getProductId(), request.getOrderId(), request.getPayType(), request.getPayOrder().isSubscription());
        // begin runs before consume, so the task is already open when the listener's end call
        // arrives.
        consumeTask.begin();
        consumer.consume(request.getPayOrder().isSubscription(), purchaseInfo.getPurchaseToken(),
                new GooglePayConsumeFinishedListener(consumeTask));
    }

    @Override
    public int getCode() {
        // The same value is the first field of the failure outcome built in the listener.
        return 207;
    }

    /**
     * Receives the consume result for one ConsumeTask. It reads the outer state's order field
     * rather than the request passed to bindOrder.
     */
    public class GooglePayConsumeFinishedListener implements ConsumeFinishedListener {

        public ConsumeTask consumeState;

        public GooglePayConsumeFinishedListener(ConsumeTask consumeState) {
            this.consumeState = consumeState;
        }

        @Override
        public void onConsumeFinished(ConsumeResult result, PurchaseInfo purchaseInfo) {
            int resultCode = result.getResponseCode();
            // Only a response code of 0 counts as success. Any other value, for example 3, becomes
            // PayOutcome(207, 3, message plus the debug text).
            if (resultCode == 0) {
                PayLogger.info("{PipoPay}", "ConsumeProductState: google consume product success, "
                        + "puchase:" + purchaseInfo);

                consumeState.end(true, null);

                // Drops the order record that the query states saved with OrderReporter, keyed by
                // the order id, once the purchase is consumed.
                OrderReporter.removeOrder(consumer.getContext(), order.getOrderId());

                order.onConsumed();

                // Success is reported only when the order asks to finish on consume and has not
                // already terminated. Otherwise the listener returns without finishing the state.
                if (order.shouldFinishOnConsume() && !order.isTerminated()) {
                    finishState(new PayOutcome(0, 0, "pay success in GooglePayConsumeFinishedListener"));
                }
            } else {
                PayLogger.info("{PipoPay}", "ConsumeProductState: google consume product fail,"
                        + result);
                PayOutcome triple = new PayOutcome(
                        207,
                        resultCode, "google consume product fail int GooglePayConsumeFinishedListener: " + result.getDebugMessage());

                consumeState.end(false, triple);
                finishState(triple);
            }
        }
    }

}

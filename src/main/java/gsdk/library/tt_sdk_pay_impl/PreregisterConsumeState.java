/*
 * Consumes a pre-registration reward purchase through GooglePayConsumer, following the same steps
 * as ConsumeProductState but built with a null pay callback. bindOrder checks the request and the
 * user id, opens a ConsumeTask, and passes the purchase token to the consumer. The inner listener
 * closes the task. On success it removes the stored order and marks the order consumed; on failure
 * it finishes with an outcome that carries code 207 and the consumer's response code.
 */
package gsdk.library.tt_sdk_pay_impl;

public class PreregisterConsumeState extends BaseState {

    public GooglePayConsumer consumer;

    public PreregisterConsumeState(PayContext payContext,
                            GooglePayConsumer consumer,
                            AppExecutors appExecutors,
                            PayStateFactory factory) {
        // The pay callback given to the base state is null in this pre-registration flow.
        super(payContext, appExecutors, factory, null);
        this.consumer = consumer;
    }

    @Override
    public PayStateType getStateType() {
        return PayStateType.PreregisterConsume;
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

        PurchaseInfo purchaseInfo = request.getPurchaseInfo();
        // With no consumer or purchase info, the method returns without finishing the state, so no
        // outcome is produced.
        if (consumer == null || purchaseInfo == null) {
            return;
        }

        PayLogger.info("{PipoPay}", "PreregisterConsumeState : preregister consume"
                + " purchase product. productId:"
                + request.getProductId());
        ConsumeTask consumeTask = new ConsumeTask(
                request.getProductId(), request.getOrderId(), request.getPayType(), request.getPayOrder().isSubscription());
        // The task is begun before consume is called, so the listener's end call closes an open
        // task.
        consumeTask.begin();
        consumer.consume(request.getPayOrder().isSubscription(), purchaseInfo.getPurchaseToken(),
                new PreregisterConsumeFinishedListener(consumeTask));
    }

    @Override
    public int getCode() {
        return 207;
    }

    public class PreregisterConsumeFinishedListener implements ConsumeFinishedListener {

        public ConsumeTask consumeState;

        public PreregisterConsumeFinishedListener(ConsumeTask consumeState) {
            this.consumeState = consumeState;
        }

        @Override
        public void onConsumeFinished(ConsumeResult result, PurchaseInfo purchaseInfo) {
            int resultCode = result.getResponseCode();
            // Zero is the only success code. For example, a response code of 5 yields
            // PayOutcome(207, 5, message plus the debug text).
            if (resultCode == 0) {
                PayLogger.info("{PipoPay}", "PreregisterConsumeState: preregisterawards "
                        + "google consume product success, puchase:" + purchaseInfo);

                consumeState.end(true, null);

                // Removes the record that the query states saved with OrderReporter, keyed by the
                // order id.
                OrderReporter.removeOrder(consumer.getContext(), order.getOrderId());

                order.onConsumed();

                // The state finishes with success only if the order wants to finish on consume and
                // is not yet terminated.
                if (order.shouldFinishOnConsume() && !order.isTerminated()) {
                    finishState(new PayOutcome(0, 0, "pay success in GooglePayConsumeFinishedListener"));
                }
            } else {
                // Failures are logged at error level here, whereas ConsumeProductState logs them
                // as info.
                PayLogger.error("{PipoPay}", "PreregisterConsumeState: preregisterawards "
                        + "google consume product fail, "
                        + result);
                PayOutcome triple = new PayOutcome(
                        207,
                        resultCode, "preregisterawards google consume product fail, " + result.getDebugMessage());

                consumeState.end(false, triple);
                finishState(triple);
            }
        }
    }

}

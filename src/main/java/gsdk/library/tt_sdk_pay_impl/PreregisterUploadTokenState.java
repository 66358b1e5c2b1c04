/*
 * Uploads the purchase token for a pre-registration reward, then advances the state machine on
 * success or finishes with the failure outcome. bindOrder fills a TokenRequestBuilder with order,
 * product, user and subscription data, plus the purchase JSON and signature when present. It
 * records the built data on an UploadTokenTask2 and executes UploadTokenTask with the builder.
 */
package gsdk.library.tt_sdk_pay_impl;

import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;

public class PreregisterUploadTokenState extends BaseState {

    public PreregisterUploadTokenState(
            PayContext payContext,
            AppExecutors appExecutors,
            PayStateFactory stateFactory) {
        // The pay callback passed to the base state is null in this flow.
        super(payContext, appExecutors, stateFactory, null);
    }

    @Override
    public PayStateType getStateType() {
        return PayStateType.PreregisterUploadToken;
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

        PayRequest2 payOrder = request.getPayOrder();
        TokenRequestBuilder builder = new TokenRequestBuilder();
        // No price or currency is set, unlike UploadTokenState, and no upload extra is set, unlike
        // ExtraUploadTokenState.
        builder.setOrderId(request.getOrderId()).setProductId(request.getProductId())
                .setUserId(request.getUserId()).setSubscription(payOrder.isSubscription());

        PurchaseInfo purchaseInfo = request.getPurchaseInfo();
        // Missing purchase info leaves the JSON and signature unset; the upload still runs.
        if (purchaseInfo != null) {
            builder.setOriginalJson(purchaseInfo.getOriginalJson())
                    .setSignature(purchaseInfo.getSignature());
        }

        PayLogger.info("{PipoPay}", "PreregisterUploadTokenState : pre register award upload token , productId:"
                + request.getProductId());
        UploadTokenTask2 queryTokenState = new UploadTokenTask2(
                request.getProductId(), request.getOrderId(),
                builder.build(), request.getPayType());
        // begin precedes the upload, so the listener's end call closes an open task.
        queryTokenState.begin();
        new UploadTokenTask(payOrder.getMerchantId(), request.getUserId(), request.getRequestExtra(), builder)
                .execute(new PreregisterUploadTokenListener(queryTokenState));
    }

    /**
     * Re-runs the state machine with the current order. When none is registered, the flow simply
     * stops here.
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
        return 205;
    }

    public class PreregisterUploadTokenListener implements ResponseCallback<ResponseEntity> {

        public UploadTokenTask2 uploadTokenState;

        public PreregisterUploadTokenListener(UploadTokenTask2 uploadTokenState) {
            this.uploadTokenState = uploadTokenState;
        }

        @Override
        public void onSuccess(ResponseEntity response) {
            uploadTokenState.end(true, null);
            dispatchNext();
        }

        @Override
        public void onFailure(PayOutcome triple) {
            // The failure outcome is recorded on the task and then passed to finishState.
            uploadTokenState.end(false, triple);
            finishState(triple);
        }
    }

}

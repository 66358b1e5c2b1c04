/*
 * Uploads the purchase token and related order data to the server, then lets the state machine
 * move on when the upload succeeds. bindOrder fills a TokenRequestBuilder from the request, adding
 * the purchase JSON, the signature and a price when they exist. It records the built data on an
 * UploadTokenTask2 and runs UploadTokenTask with the same builder. Unlike UploadTokenState, it
 * also attaches the request's upload extra.
 */
package gsdk.library.tt_sdk_pay_impl;

import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;

public class ExtraUploadTokenState extends BaseState {

    public ExtraUploadTokenState(
            PayContext context,
            AppExecutors executors,
            PayStateFactory factory,
            PayCallback2 payCallback) {
        super(context, executors, factory, payCallback);
    }

    @Override
    public PayStateType getStateType() {
        return PayStateType.ExtraUploadToken;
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

        request.getOrderNo();
        PayRequest2 payOrder = request.getPayOrder();
        TokenRequestBuilder builder = new TokenRequestBuilder();
        builder.setOrderId(request.getOrderId()).setProductId(request.getProductId())
                .setUserId(request.getUserId()).setSubscription(payOrder.isSubscription())
                .setExtra(request.getUploadExtra());

        PurchaseInfo purchaseInfo = request.getPurchaseInfo();
        // Without purchase info, the original JSON and signature stay unset and the upload still
        // goes ahead.
        if (purchaseInfo != null) {
            builder.setOriginalJson(purchaseInfo.getOriginalJson())
                    .setSignature(purchaseInfo.getSignature());
        }

        ProductDetails productDetails = request.getProductDetails();
        if (null != productDetails) {
            // The micros amount is divided as a double. For example, 1990000 micros gives the
            // price string "1.99", and 0 gives "0.0". The currency code is set in the same chain.
            builder.setPrice(String.valueOf((double) productDetails.getPriceAmountMicros() / 1000000)).setCurrency(productDetails.getPriceCurrencyCode());
        }

        PayLogger.info("{PipoPay}", "ExtraUploadTokenState : extra upload token. productId:"
                + request.getProductId());
        // build() is called here for the task record, while UploadTokenTask receives the builder
        // itself.
        UploadTokenTask2 extraUploadTokenTask = new UploadTokenTask2(
                request.getProductId(), request.getOrderId(), builder.build(), request.getPayType());
        extraUploadTokenTask.begin();
        new UploadTokenTask(payOrder.getMerchantId(), request.getUserId(), request.getRequestExtra(), builder)
                .execute(new ExtraUploadTokenListener(extraUploadTokenTask));
    }

    /**
     * Re-runs the state machine for this state with the current order. If no machine is found, the
     * flow stops silently.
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

    public class ExtraUploadTokenListener implements ResponseCallback<ResponseEntity> {

        public UploadTokenTask2 uploadTokenState;

        public ExtraUploadTokenListener(UploadTokenTask2 uploadTokenState) {
            this.uploadTokenState = uploadTokenState;
        }

        @Override
        public void onSuccess(ResponseEntity response) {
            // The task is ended before dispatch, so its success is recorded ahead of the next
            // state's work.
            uploadTokenState.end(true, null);
            dispatchNext();
        }

        @Override
        public void onFailure(PayOutcome triple) {
            uploadTokenState.end(false, triple);
            // The failure outcome is recorded on the task and then used unchanged to finish the
            // state.
            finishState(triple);
        }
    }

}

/*
 * Uploads the purchase token, price and currency of a normal purchase to the server. On success it
 * advances the state machine; on failure it finishes the state with the failure outcome. bindOrder
 * fills a TokenRequestBuilder from the request and records the built data on an UploadTokenTask2.
 * It then executes UploadTokenTask with the same builder and passes the result to
 * UploadTokenListener.
 */
package gsdk.library.tt_sdk_pay_impl;

import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;

public class UploadTokenState extends BaseState {

    public UploadTokenState(
            PayContext payContext,
            AppExecutors appExecutors,
            PayStateFactory stateFactory,
            PayCallback2 payCallback) {
        super(payContext, appExecutors, stateFactory, payCallback);
    }

    @Override
    public PayStateType getStateType() {
        return PayStateType.UploadToken;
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
        // Order, product, user and subscription data are always set. No upload extra is added
        // here, unlike ExtraUploadTokenState.
        builder.setOrderId(request.getOrderId()).setProductId(request.getProductId())
                .setUserId(request.getUserId()).setSubscription(payOrder.isSubscription());

        PurchaseInfo purchaseInfo = request.getPurchaseInfo();
        // Without purchase info, the JSON and signature stay unset and the upload still goes
        // ahead.
        if (purchaseInfo != null) {
            builder.setOriginalJson(purchaseInfo.getOriginalJson())
                    .setSignature(purchaseInfo.getSignature());
        }

        ProductDetails productDetails = request.getProductDetails();
        if (null != productDetails) {
            // The micros amount is divided as a double. For example, 990000 micros becomes the
            // price string "0.99". The currency code is set alongside it.
            builder.setPrice(String.valueOf((double) productDetails.getPriceAmountMicros() / 1000000)).setCurrency(productDetails.getPriceCurrencyCode());
        }

        PayLogger.info("{PipoPay}", "UploadTokenState : upload token , productId:"
                + request.getProductId());
        UploadTokenTask2 queryTokenState = new UploadTokenTask2(
                request.getProductId(), request.getOrderId(),
                builder.build(), request.getPayType());
        queryTokenState.begin();
        // UploadTokenTask gets the builder, while the task record above got builder.build().
        new UploadTokenTask(payOrder.getMerchantId(), request.getUserId(), request.getRequestExtra(), builder)
                .execute(new UploadTokenListener(queryTokenState));
    }

    /**
     * Looks up the state machine for this state and re-runs it with the current order. If none is
     * found, the flow stops silently.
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

    public class UploadTokenListener implements ResponseCallback<ResponseEntity> {

        public UploadTokenTask2 uploadTokenState;

        public UploadTokenListener(UploadTokenTask2 uploadTokenState) {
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
            // The failure outcome is recorded on the task and then used unchanged to finish the
            // state.
            uploadTokenState.end(false, triple);
            finishState(triple);
        }
    }

}

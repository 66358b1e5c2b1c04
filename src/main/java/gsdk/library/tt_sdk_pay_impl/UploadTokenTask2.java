/*
 * Tracks the token-upload step as pipo_upload_token and records in extra whether the token is a
 * subscription; the token must not be null.
 */
package gsdk.library.tt_sdk_pay_impl;

/** Tracks the token upload step. */
public class UploadTokenTask2 extends BaseTracker {
    public UploadTokenTask2(String productId, String orderId, TokenRequestBuilder token, PayType payType) {
        super("pipo_upload_token", productId, orderId, payType);
        JsonUtils2.put(extra, "is_subscription", token.isSubscription());
    }
}

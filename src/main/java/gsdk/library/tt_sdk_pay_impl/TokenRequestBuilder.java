/*
 * Mutable holder filled through chained setters; build returns the same object, not a copy. toJson
 * gathers every field under the server's names and derives purchase_token from the stored store
 * JSON on each call. setOriginalJson must therefore run before toJson for the token to appear.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** What a token upload tells the payment server: the order, the store's purchase and its price. */
public class TokenRequestBuilder {
    public String orderId;
    public String productId;
    public String userId;
    public boolean subscription;
    public String originalJson;
    public String signature;
    public String price;
    public String currency;
    public String extra;

    public TokenRequestBuilder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public TokenRequestBuilder setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public TokenRequestBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public TokenRequestBuilder setSubscription(boolean subscription) {
        this.subscription = subscription;
        return this;
    }

    public TokenRequestBuilder setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
        return this;
    }

    public TokenRequestBuilder setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public TokenRequestBuilder setPrice(String price) {
        this.price = price;
        return this;
    }

    public TokenRequestBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public TokenRequestBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public TokenRequestBuilder build() {
        return this;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    /** The purchase token from the store's JSON, null without one. */
    public String getToken() {
        // Null or empty JSON gives null without parsing.
        if (TextUtils.isEmpty(originalJson)) {
            return null;
        }
        try {
            // Example: {"purchaseToken":"t1"} gives t1, and JSON without that key gives the
            // fallback null. Malformed text is caught below and also gives null.
            return new JSONObject(originalJson).optString("purchaseToken", null);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json's put drops the key when the value is null, so unset string fields and a
        // missing token are left out of the request rather than sent as null.
        json.put("order_id", orderId);
        json.put("product_id", productId);
        json.put("user_id", userId);
        json.put("is_subscription", subscription);
        json.put("purchase_token", getToken());
        json.put("original_json", originalJson);
        json.put("signature", signature);
        json.put("price", price);
        json.put("currency", currency);
        json.put("extra", extra);
        return json;
    }
}

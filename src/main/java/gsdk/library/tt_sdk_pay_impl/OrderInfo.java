/*
 * Carries the identifiers of one order (product, order, user, extra payload and a request id) that
 * PayService's listener receives alongside pay results. Setters chain by returning this. requestId
 * has only a getter and changes solely through the public field.
 */
package gsdk.library.tt_sdk_pay_impl;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
    public String productId;
    public String orderId;
    public String userId;
    public String extraPayload = null;
    public String requestId;

    public OrderInfo() {
    }

    public String getProductId() {
        return productId;
    }

    public OrderInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public OrderInfo setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public OrderInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getExtraPayload() {
        return extraPayload;
    }

    public OrderInfo setExtraPayload(String extraPayload) {
        this.extraPayload = extraPayload;
        return this;
    }

    /**
     * The JSON form leaves out requestId. Android's JSONObject.put drops a key whose value is
     * null, so with the default null extraPayload the result has no extraPayload key at all. A
     * JSONException is only printed, and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("productId", productId);
            object.put("orderId", orderId);
            object.put("userId", userId);
            object.put("extraPayload", extraPayload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        return "{" +
                "productId='" + productId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", userId='" + userId + '\'' +
                ", extraPayload='" + extraPayload + '\'' +
                '}';
    }
}

/*
 * Builds the JSON fields of pay events from an order, a store purchase, a PurchaseInfo, an outcome
 * or a store result. A null input yields an empty object. The append methods add to a given object
 * and return it, so event fields can be merged. For example, append(toJson(request), outcome)
 * gives one object holding the order and the result.
 */
package gsdk.library.tt_sdk_pay_impl;

import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

/** The fields the pay events carry for an order, a purchase, an outcome and a store result; null gives none. */
public class PayEventParams {
    public static JSONObject toJson(PayRequest request) {
        JSONObject data = new JSONObject();
        if (request != null) {
            // org.json drops a key whose value is null, so a null request id or product id leaves
            // that key out.
            JsonUtils2.put(data, "request_id", request.getRequestId());
            JsonUtils2.put(data, "product_id", request.getProductId());
            JsonUtils2.put(data, "order_id", request.getOrderId());
            JsonUtils2.put(data, "user_id", request.getUserId());
            // String.valueOf keeps the key even for a null pay type, writing the text "null".
            JsonUtils2.put(data, "pay_type", String.valueOf(request.getPayType()));
        }
        return data;
    }

    public static JSONObject toJson(Purchase purchase) {
        JSONObject data = new JSONObject();
        if (purchase != null) {
            // The purchase's original JSON is stored as a string, not as a nested object.
            JsonUtils2.put(data, "purchase", purchase.getOriginalJson());
        }
        return data;
    }

    public static JSONObject toJson(PurchaseInfo purchaseInfo) {
        return append(new JSONObject(), purchaseInfo);
    }

    public static JSONObject toJson(PayOutcome outcome) {
        return append(new JSONObject(), outcome);
    }

    public static JSONObject toJson(ConsumeResult result) {
        JSONObject data = new JSONObject();
        if (result != null) {
            JsonUtils2.put(data, "result_code", result.getResponseCode());
            JsonUtils2.put(data, "result_message", result.getDebugMessage());
        }
        return data;
    }

    public static JSONObject append(JSONObject data, PayOutcome outcome) {
        if (outcome != null) {
            // Both this method and toJson(ConsumeResult) use result_code and result_message, so
            // putting both into one object keeps the later values.
            JsonUtils2.put(data, "result_code", outcome.getCode());
            JsonUtils2.put(data, "result_detail_code", outcome.getDetailCode());
            JsonUtils2.put(data, "result_message", outcome.getMessage());
        }
        return data;
    }

    public static JSONObject append(JSONObject data, PurchaseInfo purchaseInfo) {
        if (purchaseInfo != null) {
            JsonUtils2.put(data, "purchase", purchaseInfo.getOriginalJson());
            JsonUtils2.put(data, "purchase_token", purchaseInfo.getPurchaseToken());
        }
        return data;
    }
}

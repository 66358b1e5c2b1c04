package gsdk.library.tt_sdk_pay_impl;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's pending orders, kept in the app's preferences so a later start can restore them:
 * an order is saved when its state is queried; it leaves the order list when its purchase is
 * consumed and the query list when its query has finished.
 */
public class OrderReporter {
    public static final String ORDERS = "pipo_orders";
    public static final String QUERY_ORDERS = "pipo_query_orders";

    public static void saveOrder(Context context, String productId, String orderNo, String signature,
            String userId, boolean subscription, String extraPayload) {
        JSONObject order = new JSONObject();
        JsonUtils2.put(order, "product_id", productId);
        JsonUtils2.put(order, "order_id", orderNo);
        JsonUtils2.put(order, "signature", signature);
        JsonUtils2.put(order, "user_id", userId);
        JsonUtils2.put(order, "is_subscription", subscription);
        JsonUtils2.put(order, "extra_payload", extraPayload);
        JsonUtils2.put(order, "time", System.currentTimeMillis());
        for (String list : new String[]{ORDERS, QUERY_ORDERS}) {
            context.getSharedPreferences(list, Context.MODE_PRIVATE).edit().putString(orderNo, order.toString()).apply();
        }
    }

    public static void removeOrder(Context context, String orderId) {
        context.getSharedPreferences(ORDERS, Context.MODE_PRIVATE).edit().remove(orderId).apply();
    }

    public static void removeQueryOrder(Context context, String orderId) {
        context.getSharedPreferences(QUERY_ORDERS, Context.MODE_PRIVATE).edit().remove(orderId).apply();
    }

    /** The orders of one list (ORDERS or QUERY_ORDERS) by order id. */
    public static Map<String, JSONObject> getOrders(Context context, String list) {
        Map<String, JSONObject> orders = new HashMap<>();
        SharedPreferences preferences = context.getSharedPreferences(list, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                orders.put(entry.getKey(), new JSONObject(String.valueOf(entry.getValue())));
            } catch (JSONException e) {
                preferences.edit().remove(entry.getKey()).apply();
            }
        }
        return orders;
    }
}

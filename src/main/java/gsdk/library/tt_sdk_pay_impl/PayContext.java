/*
 * Keeps the running orders in a concurrent map keyed by request id, plus a copy-on-write list of
 * product ids for pre-registration orders. addOrder fills both collections. releaseOrder and
 * removePendingOrder each clear only their own, so a product stays pending until it is removed
 * explicitly.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The orders whose flows run now, by request id, and the products of the rewards being received. */
public class PayContext {
    public final Context context;
    public final Map<String, PayRequest> orders = new ConcurrentHashMap<>();
    public final List<String> pendingOrders = new CopyOnWriteArrayList<>();

    public PayContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addOrder(PayRequest request) {
        orders.put(request.getRequestId(), request);
        if (request.getPayType() == PayType.PRE) {
            // Duplicates are kept: two PRE orders for one product add its id twice, and one
            // removePendingOrder call removes only the first.
            pendingOrders.add(request.getProductId());
        }
    }

    /** Whether a flow runs now for the order. */
    public boolean hasOrder(String orderId) {
        // This is a linear scan over every running order because the map's key is the request id,
        // not the order id.
        for (PayRequest request : orders.values()) {
            if (request.getOrderId().equals(orderId)) {
                return true;
            }
        }
        return false;
    }

    public void releaseOrder(PayRequest request) {
        // Only the map entry goes; a PRE order's product remains in pendingOrders.
        orders.remove(request.getRequestId());
    }

    public void removePendingOrder(String productId) {
        pendingOrders.remove(productId);
    }
}

/*
 * Tracker for the create-order step under the event pipo_create_order. Its extra fields record
 * whether the order is a subscription and the order's create-order extra.
 */
package gsdk.library.tt_sdk_pay_impl;

/** Tracks the payment server's create-order step. */
public class CreateOrderTask extends BaseTracker {
    public CreateOrderTask(String productId, String orderId, boolean subscription, PayType payType, String createOrderExtra) {
        super("pipo_create_order", productId, orderId, payType);
        JsonUtils2.put(extra, "is_subscription", subscription);
        JsonUtils2.put(extra, "create_order_extra", createOrderExtra);
    }
}

/*
 * Holds what an order-state query needs: order number, product id, subscription flag and pay type.
 * All four are set once in the constructor and never checked for null.
 */
package gsdk.library.tt_sdk_pay_impl;

/** What an order-state query asks about. */
public class OrderStateParams {
    public final String orderNo;
    public final String productId;
    public final boolean subscription;
    public final PayType payType;

    public OrderStateParams(String orderNo, String productId, boolean subscription, PayType payType) {
        this.orderNo = orderNo;
        this.productId = productId;
        this.subscription = subscription;
        this.payType = payType;
    }
}

/*
 * Holds the result of an order state query: order number, product id and status. The setters
 * return this so they chain, as OrderStateQueryTask builds it, and getState and getOrderState
 * return the same field.
 */
package gsdk.library.tt_sdk_pay_impl;

public class OrderResult {

    public String orderNo;
    public String productId;
    public OrderStatus state;

    public String getOrderNo() {
        return this.orderNo;
    }

    public OrderResult setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public String getProductId() {
        return this.productId;
    }

    public OrderResult setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public OrderStatus getState() {
        return this.state;
    }

    public OrderStatus getOrderState() {
        return this.state;
    }

    public OrderResult setState(OrderStatus state) {
        this.state = state;
        return this;
    }

}

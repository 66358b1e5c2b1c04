package gsdk.library.tt_sdk_pay_impl;

/** The store's details of the product bought: its price in micros and currency. */
public class ProductDetails extends SkuDetails {
    public ProductDetails(String json) {
        super(json);
    }
}

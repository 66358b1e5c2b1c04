/*
 * Plain holder for one product's store details, with public fields and matching getters and
 * setters, so both ways of access read the same value.
 */
package com.bytedance.ttgame.module.pay.api;

/** One product's store details: price text, currency code and the price in micros. */
public class ProductInfo {
    public String productId;
    public String iapId;
    public String price;
    public String currency;
    /**
     * The price times one million, as a whole number beside the display text in price: a price of
     * 0.99 is 990000.
     */
    public long priceAmountMicros;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getIapId() {
        return iapId;
    }

    public void setIapId(String iapId) {
        this.iapId = iapId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }
}

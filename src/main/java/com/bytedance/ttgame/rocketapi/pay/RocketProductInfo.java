package com.bytedance.ttgame.rocketapi.pay;

/** One product as the store prices it: price text, currency code and the price in micros. */
public class RocketProductInfo {
    public String productId;
    public String price;
    public String currency;
    public long priceAmountMicros;

    public RocketProductInfo(String productId, String price, String currency, long priceAmountMicros) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.priceAmountMicros = priceAmountMicros;
    }

    @Override
    public String toString() {
        return "RocketProductInfo{productId=" + productId + ", price=" + price + ", currency=" + currency
                + ", priceAmountMicros=" + priceAmountMicros + "}";
    }
}

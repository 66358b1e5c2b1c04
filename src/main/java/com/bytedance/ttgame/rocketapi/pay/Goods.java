/*
 * Gson maps one goods object of the server's list onto these public fields by their snake_case
 * keys, so a renamed key leaves its field at the default. Only the type, id, currency and price
 * fields have accessors, and setters exist for the currency, price and price text alone, so a
 * caller can replace the price shown without touching the rest. toString prints just those five
 * fields and leaves out name, status, times, extra and activities.
 */
package com.bytedance.ttgame.rocketapi.pay;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/** One goods item of the server's list; price is in hundredths of the currency unit. */
public class Goods {
    @SerializedName("goods_type")
    public int goodsType;
    @SerializedName("product_id")
    public String productId;
    @SerializedName("currency_type")
    public String currencyType;
    /**
     * A long count of hundredths: a value of 599 means 5.99 in the currency named by currencyType.
     */
    @SerializedName("price")
    public long price;
    @SerializedName("price_desc")
    public String priceDesc;
    @SerializedName("aid")
    public int aid;
    @SerializedName("product_name")
    public String productName;
    @SerializedName("status")
    public int status;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("extra")
    public String extra;
    /** The activities that give something with this goods. */
    @SerializedName("activity_products")
    public List<ActivityProduct> activityProducts;

    public int getGoodsType() {
        return goodsType;
    }

    public String getProductId() {
        return productId;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public long getPrice() {
        return price;
    }

    /**
     * Takes the same hundredths unit as the parsed value; no check is made on sign or range.
     */
    public void setPrice(long price) {
        this.price = price;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    /**
     * Sets only the text; it is not kept in step with price or currencyType.
     */
    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    @Override
    public String toString() {
        return "Goods{goodsType=" + goodsType + ", productId=" + productId + ", currencyType=" + currencyType
                + ", price=" + price + ", priceDesc=" + priceDesc + "}";
    }
}

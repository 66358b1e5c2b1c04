package com.bytedance.ttgame.channel.pay.model;

import com.google.gson.annotations.SerializedName;

/** A product of the server's catalogue; goods type 3 is a subscription. */
public class Product {
    @SerializedName("product_id")
    public String productId;
    @SerializedName("goods_type")
    public int goodsType;

    public String getProductId() {
        return productId;
    }

    public boolean isSubscription() {
        return goodsType == 3;
    }
}

/*
 * Holds the goods list that Gson reads from the "goods" key; getGoods returns it as parsed, null
 * when the key is missing.
 */
package com.bytedance.ttgame.rocketapi.pay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The data part of the goods answer. */
public class Data {
    @SerializedName("goods")
    public List<Goods> goods;

    public List<Goods> getGoods() {
        return goods;
    }

    @Override
    public String toString() {
        return "Data{goods=" + goods + "}";
    }
}

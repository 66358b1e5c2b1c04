/*
 * Gson target of the products call; ProductsDataSource treats code 0 as success, and products
 * stays null on made failures.
 */
package com.bytedance.ttgame.channel.pay.entity;

import com.bytedance.ttgame.channel.pay.model.Product;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The server's product catalogue. */
public class ProductsResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("products")
    public List<Product> products;
}

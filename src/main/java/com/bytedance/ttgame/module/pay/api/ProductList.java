/*
 * Plain holder with public fields and matching getters and setters.
 */
package com.bytedance.ttgame.module.pay.api;

import java.util.List;

/** A product query's answer: its code (0 success), message and the products found. */
public class ProductList {
    public int code;
    public String message;
    /**
     * Nothing here initialises it, so it is null until a setter or an assignment fills it.
     */
    public List<ProductInfo> productInfoList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }
}

/*
 * Holds the details of one purchase as strings and turns them into a map of request parameters in
 * toMap. Several fields have defaults, and toMap applies the same defaults again when such a field
 * has been set to null or an empty string, so those keys never carry an empty value. Other keys
 * pass the stored value through unchanged, null included.
 */
package com.peltetra.framework.controller.info;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Product info.
 *
 */
public class ProductInfo {
    public String mPrice;
    public String mProductName;
    public String mZoneId;
    public String mProductCount = "1";
    public String mRoleId;
    public String mRoleName;
    public String mProductId;
    public String mRoleLevel = "1";
    public String mRoleVipLevel = "0";
    /**
     * These defaults match the fallbacks in toMap for type, currency, levels and count. An
     * untouched object and one whose fields were set to empty produce the same map values for
     * those keys.
     */
    public String mProductType = "gold";
    public String mCoinNum = "1";
    public String mCurrency = "CNY";
    public String mPrivateData = "";
    public String mOther  = "";

    /**
     * 商品属性
     */
    @Override
    public String toString() {
        return "[roleId:" + mRoleId
                + ",roleLevel:" + mRoleLevel
                + ",roleVipLevel:" + mRoleVipLevel
                + ",price:" + mPrice
                + ",productName:" + mProductName
                + ",zoneId:" + mZoneId
                + ",productCount:" + mProductCount
                + ",roleName:" + mRoleName
                + ",productId:" + mProductId
                + ",productType:" + mProductType
                + ",coinNum:" + mCoinNum
                + ",currency:" + mCurrency
                + ",privateData:" + mPrivateData
                + ",other:" + mOther
                + "]";
    }
    /**
     * Builds a new HashMap on each call, so callers may change it without affecting this object.
     * TextUtils.isEmpty is true for both null and "", so setProductCount("") still yields
     * Product_Count "1", and setCurrency(null) yields Currency_Type "CNY".
     */
    public Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        // Price, name, server id, role id and name, product id and coin count have no fallback. A
        // null field is stored as a null value, which HashMap accepts.
        params.put("Product_Price", this.getPrice());
        params.put("Product_Name",this.getProductName());
        params.put("Server_Id", this.getZoneId());
        params.put("Product_Count", TextUtils.isEmpty(this.getProductCount()) ? "1" : this.getProductCount());
        params.put("Role_Id", this.getGameUserId());
        params.put("Role_Name", this.getRoleUserName());
        params.put("Product_Id", this.getProductId());
        params.put("Product_Type", TextUtils.isEmpty(this.getProductType()) ? "gold" : this.getProductType());
        params.put("Coin_Num", this.getCoinNum());
        params.put("Role_Level", TextUtils.isEmpty(this.getRoleLevel()) ? "1" : this.getRoleLevel());
        params.put("Role_Vip_Level", TextUtils.isEmpty(this.getRoleVipLevel()) ? "0" : this.getRoleVipLevel());
        // Third_Pay does not depend on any field; every map gets "1".
        params.put("Third_Pay", "1");
        params.put("Currency_Type", TextUtils.isEmpty(this.getCurrency()) ? "CNY" : this.getCurrency());
        // A null or empty private data or other value becomes an empty string, so these two keys
        // are never null.
        params.put("EXT", TextUtils.isEmpty(this.getPrivateData()) ? "" : this.getPrivateData());
        params.put("Other", !TextUtils.isEmpty(this.getOther()) ? this.getOther() : "");
        return params;
    }
    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String mProductName) {
        this.mProductName = mProductName;
    }

    public String getZoneId() {
        return mZoneId;
    }

    public void setZoneId(String mZoneId) {
        this.mZoneId = mZoneId;
    }

    public String getProductCount() {
        return mProductCount;
    }

    public void setProductCount(String mProductCount) {
        this.mProductCount = mProductCount;
    }

    /**
     * Reads mRoleId. The Role_Id key in toMap comes from this getter, and setGameUserId writes the
     * same field.
     */
    public String getGameUserId() {
        return mRoleId;
    }

    public void setGameUserId(String mUserId) {
        this.mRoleId = mUserId;
    }

    public String getRoleUserName() {
        return mRoleName;
    }

    public void setRoleUserName(String mRoleUserName) {
        this.mRoleName = mRoleUserName;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String mProductId) {
        this.mProductId = mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    public void setProductType(String mProductType) {
        this.mProductType = mProductType;
    }

    public String getCoinNum() {
        return mCoinNum;
    }

    public void setCoinNum(String mCoinNum) {
        this.mCoinNum = mCoinNum;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String mCurrency) {
        this.mCurrency = mCurrency;
    }

    public String getPrivateData() {
        return mPrivateData;
    }

    public void setPrivateData(String mPrivateData) {
        this.mPrivateData = mPrivateData;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public void setRoleLevel(String mRoleLevel) {
        this.mRoleLevel = mRoleLevel;
    }

    public String getRoleVipLevel() {
        return mRoleVipLevel;
    }

    public void setRoleVipLevel(String mRoleVipLevel) {
        this.mRoleVipLevel = mRoleVipLevel;
    }

    public String getOther() {
        return  mOther;
    }

    public void setOther(String other) {
        this.mOther = other;
    }
}

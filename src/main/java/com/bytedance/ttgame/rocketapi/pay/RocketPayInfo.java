/*
 * Carries one purchase request from the game: the product id, the buying role on its server,
 * region, language, activity, and the amount with its currency. Each field is public and also has
 * a plain getter and setter, with no check on any value, so whatever the caller sets is what a
 * reader gets back. Nothing here ties productId to a goods entry or amount to that entry's price;
 * the caller must keep them matching.
 */
package com.bytedance.ttgame.rocketapi.pay;

/**
 * What the game pays for: the product, the role that buys it and the amount (hundredths of the
 * currency unit). duration is the pay flow's time in milliseconds, set when it ends.
 */
public class RocketPayInfo {
    public String productId;
    public String sdkOpenId;
    public String serverId;
    public String roleId;
    public String roleName;
    /**
     * An int, while roleLevel below is a String; each setter takes its own type.
     */
    public int roleVipLevel;
    public String roleLevel;
    public String extraInfo;
    public String appRegion;
    public String appLanguage;
    public String activity;
    /**
     * An int type code, read the same way as Goods.goodsType; no mapping between the two is done
     * here.
     */
    public int goodType;
    /**
     * Hundredths of the currency unit, as in Goods.price, but an int: it holds at most 2147483647,
     * about 21.47 million whole units, where Goods.price is a long.
     */
    public int amount;
    /**
     * Reads 0 until set at the end of the pay flow; an int of milliseconds covers about 24.8 days.
     */
    public int duration;
    /**
     * The currency that amount is counted in.
     */
    public String currency;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getAppRegion() {
        return appRegion;
    }

    public void setAppRegion(String appRegion) {
        this.appRegion = appRegion;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getGoodType() {
        return goodType;
    }

    public void setGoodType(int goodType) {
        this.goodType = goodType;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * No check: zero or negative amounts pass through unchanged.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}

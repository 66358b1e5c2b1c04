/*
 * Holds one set of string values for an analytics event: user, zone, order and purchase details,
 * step markers and a custom event name. Fields are public and also reachable through getters and
 * setters, so a caller can fill the object either way. Fields without an initialiser stay null
 * until they are set.
 */
package com.peltetra.framework.controller.info;

public class AnalyticsInfo  {
    public String mOrderID;
    public String mSubAppId;
    public String mGameUserID;
    public String mGameUserName;
    public String mPlatformUserID;
    public String abChannelId;
    public String mRegistTimestamp;
    /**
     * Level, VIP level, zone name, currency, product count and product type start with defaults
     * ("1", "0", empty, "CNY", "1", "gold"). An event built without setting them still carries
     * these values.
     */
    public String mRoleLevel = "1";
    public String mRoleVipLevel = "0";
    public String mZoneID;
    public String mZoneName = "";
    /**
     * Price, coin count and the other numeric-looking values are kept as strings, so no parsing or
     * range check happens here.
     */
    public String mPrice;
    public String mCurrency = "CNY";
    public String mProductCount = "1";
    public String mProductType = "gold";
    public String mCoinNum;
    /**
     * Step and sub-step are independent strings with no default; setting one does not touch the
     * other.
     */
    public String mStep;
    public String mSubStep;
    public String mOther;
    public String mCustomEventName;
    public String mCastleLevel;


    public String getSubAppId() {
        return mSubAppId;
    }

    public void setSubAppId(String mSubAppId) {
        this.mSubAppId = mSubAppId;
    }

    public String getGameUserID() {
        return mGameUserID;
    }

    public void setGameUserID(String mGameUserID) {
        this.mGameUserID = mGameUserID;
    }

    public String getGameUserName() {
        return mGameUserName;
    }

    public void setGameUserName(String mGameUserName) {
        this.mGameUserName = mGameUserName;
    }

    public String getPlatformUserID() {
        return mPlatformUserID;
    }

    public void setPlatformUserID(String mPlatformUserID) {
        this.mPlatformUserID = mPlatformUserID;
    }

    public String getRegistTimestamp() {
        return mRegistTimestamp;
    }

    public void setRegistTimestamp(String mRegistTimestamp) {
        this.mRegistTimestamp = mRegistTimestamp;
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

    public String getZoneID() {
        return mZoneID;
    }

    public void setZoneID(String mZoneID) {
        this.mZoneID = mZoneID;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public void setZoneName(String mZoneName) {
        this.mZoneName = mZoneName;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getOrderID() {
        return mOrderID;
    }

    public void setOrderID(String mOrderID) {
        this.mOrderID = mOrderID;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String mCurrency) {
        this.mCurrency = mCurrency;
    }

    public String getCoinNum() {
        return mCoinNum;
    }

    public void setCoinNum(String mCoinNum) {
        this.mCoinNum = mCoinNum;
    }

    public String getProductCount() {
        return mProductCount;
    }

    public void setProductCount(String mProductCount) {
        this.mProductCount = mProductCount;
    }

    public String getProductType() {
        return mProductType;
    }

    public void setProductType(String mProductType) {
        this.mProductType = mProductType;
    }

    public String getStep() {
        return mStep;
    }

    public String getSubStep() {
        return mSubStep;
    }

    public void setStep(String mStep) {
        this.mStep = mStep;
    }

    public void setSubStep(String mSubStep) {
        this.mSubStep = mSubStep;
    }

    public String getOther() {
        return mOther;
    }

    public void setOther(String mOther) {
        this.mOther = mOther;
    }

    public String getCustomEventName() {
        return mCustomEventName;
    }

    public void setCustomEventName(String mCustomEventName) {
        this.mCustomEventName = mCustomEventName;
    }

    /**
     * Assigns the castle level and returns the value just stored, which is the same reference that
     * was passed in.
     */
    public String setCastleLevel(String castleLevel) {
        this.mCastleLevel = castleLevel;
        return mCastleLevel;

    }
    /**
     * Assigns castleLevel to mCastleLevel and returns nothing, the same as setCastleLevel without
     * the return value. Reading the stored level goes through the public field.
     */
    public void getCastleLevel(String castleLevel) {
        this.mCastleLevel = castleLevel;
    }

    public String getAbChannelId() {
        return abChannelId;
    }

    public void setAbChannelId(String abChannelId) {
        this.abChannelId = abChannelId;
    }
}

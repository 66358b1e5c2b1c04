/*
 * Holds the fields of an order-creation request, filling most of them in the constructor from a
 * RocketPayInfo, a channel id, the current time and the device id. Fields are public and also have
 * getters and setters. appId, actuallyPrice, actuallyCurrency, isQrcode, purchaseScene and
 * purchaseId are not set by the constructor, so callers fill them with setters after construction.
 * getActivity is the only accessor that alters what it returns: it substitutes an empty JSON
 * object text for a null activity.
 */
package com.bytedance.ttgame.channel.pay.entity;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;

import org.json.JSONObject;

public class OrderParams {
    /**
     * Not assigned in the constructor; it stays null until setAppId is called or the field is
     * written directly.
     */
    public String appId;
    public String sdkOpenId;
    public String channelId;
    public String productId;
    /**
     * Whole seconds since the epoch. Integer division drops the milliseconds, so 12345678 ms
     * becomes 12345.
     */
    public long ts;
    public String serverId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public int roleVipLevel;
    public String extraInfo;
    public String os;
    public String deviceId;
    public String appRegion;
    public String appLanguage;
    public String activity;
    /**
     * Defaults to 0. actuallyCurrency, purchaseScene and purchaseId below default to an empty
     * string rather than null, unlike the other string fields.
     */
    public long actuallyPrice;
    public String actuallyCurrency = "";
    public boolean isQrcode;
    public String purchaseScene = "";
    public String purchaseId = "";

    public OrderParams(String channelId, RocketPayInfo rocketPayInfo) {
        sdkOpenId = rocketPayInfo.getSdkOpenId();
        this.channelId = channelId;
        this.productId = rocketPayInfo.getProductId();
        this.ts = System.currentTimeMillis() / 1000;
        this.serverId = rocketPayInfo.getServerId();
        this.roleId = rocketPayInfo.getRoleId();
        this.roleName = rocketPayInfo.getRoleName();
        this.roleVipLevel = rocketPayInfo.getRoleVipLevel();
        this.roleLevel = rocketPayInfo.getRoleLevel();
        this.extraInfo = rocketPayInfo.getExtraInfo();
        this.os = "android";
        // The device id is read once, at construction, from the main internal service found
        // through ModuleManager. A later change in that service is not seen unless setDeviceId is
        // called.
        this.deviceId = ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId();
        this.appRegion = rocketPayInfo.getAppRegion();
        this.appLanguage = rocketPayInfo.getAppLanguage();

        // May be null. getActivity covers that case, but direct reads of the public field still
        // see null.
        this.activity = rocketPayInfo.getActivity();

    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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


        // A null activity yields the text of an empty JSONObject, "{}", so callers always receive
        // a JSON object string. The field itself stays null.
        if (activity == null) {
            JSONObject jsonObject = new JSONObject();
            return jsonObject.toString();
        }

        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public long getActuallyPrice() {
        return actuallyPrice;
    }

    public void setActuallyPrice(long actuallyPrice) {
        this.actuallyPrice = actuallyPrice;
    }


    public String getActuallyCurrency() {
        return actuallyCurrency;
    }

    public void setActuallyCurrency(String actuallyCurrency) {
        this.actuallyCurrency = actuallyCurrency;
    }


    public boolean isQrcode() {
        return isQrcode;
    }

    /**
     * The setter is named setQrcode, not setIsQrcode, but it writes the isQrcode field.
     */
    public void setQrcode(boolean qrcode) {
        isQrcode = qrcode;
    }

    public String getPurchaseScene() {
        return purchaseScene;
    }

    public void setPurchaseScene(String purchaseScene) {
        this.purchaseScene = purchaseScene;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }
}

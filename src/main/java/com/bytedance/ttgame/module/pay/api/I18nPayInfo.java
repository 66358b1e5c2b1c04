/*
 * Holds an international order. isLocalSharkBlock compares the ids in bizContent with the current
 * device id and the SDK's last unique id, and returns true unless both match. The ids sit in a
 * nested risk-info JSON string, and its key depends on whether goodType marks a subscription.
 */
package com.bytedance.ttgame.module.pay.api;

import android.text.TextUtils;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class I18nPayInfo extends PayInfo {
    public String merchantId;
    public String sign;
    public long timestamp;
    public String orderId;
    public String productId;
    public String bizContent;
    public int price;
    public int goodType;

    /**
     * The goodType value that isSubscription tests for; any other value counts as
     * non-subscription.
     */
    public static final int SUBSCRIPTION = 3;
    public String getSign() {
        return sign;
    }

    public I18nPayInfo setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public I18nPayInfo setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public I18nPayInfo setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public I18nPayInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getBizContent() {
        return bizContent;
    }

    public I18nPayInfo setBizContent(String bizContent) {
        this.bizContent = bizContent;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public I18nPayInfo setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public I18nPayInfo setPrice(int price) {
        this.price = price;
        return this;
    }

    public int getGoodType() {
        return goodType;
    }

    public I18nPayInfo setGoodType(int goodType) {
        this.goodType = goodType;
        return this;
    }

    public boolean isSubscription() {
        return goodType == SUBSCRIPTION;
    }

    public boolean isLocalSharkBlock() {
        if (TextUtils.isEmpty(bizContent)) {
            return true;
        }
        try {
            JSONObject bizJson = new JSONObject(bizContent);
            // Subscriptions read the "RiskInfo" key and other goods read "risk_info"; the value is
            // a JSON string that is parsed again. A missing key gives "", and new JSONObject("")
            // throws JSONException, which ends in return true.
            JSONObject riskInfoJson = new JSONObject(isSubscription() ? bizJson.optString("RiskInfo") : bizJson.optString("risk_info"));

            // Inside risk info, "uid" is compared with getsUniqueIdLast() and "did" with
            // getDeviceId(). For example, uid "a" and did "d1" on device d1 with last unique id
            // "a" return false, and any other combination returns true.
            String extSDKOpenID = riskInfoJson.optString("uid");
            String extDeviceID = riskInfoJson.optString("did");

            boolean sdkOpenIDEmpty = TextUtils.isEmpty(extSDKOpenID);
            boolean deviceIDEmpty = TextUtils.isEmpty(extDeviceID);
            if (sdkOpenIDEmpty || deviceIDEmpty) {
                return true;
            }

            IMainInternalService mainInternalService =
                ModuleManager.INSTANCE.getService(IMainInternalService.class);
            String currentDeviceID = mainInternalService.getDeviceId();
            boolean deviceIDEqual = TextUtils.equals(currentDeviceID, extDeviceID);

            boolean equal = false;
            if (deviceIDEqual) {
                IGameSdkConfigService config =
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
                String currentSDKOpenID = config.getsUniqueIdLast();
                equal = TextUtils.equals(currentSDKOpenID, extSDKOpenID);
            }
            return !equal;
        } catch (JSONException jsonException) {
            Timber.tag("TTPayDelegate").e(bizContent + " parse to json error:" + jsonException.getLocalizedMessage());
        }
        return true;
    }
}

/*
 * Holds the fields of a payment order, mapped by Gson to snake_case JSON keys through
 * @SerializedName, with setters that return this for chaining. isLocalSharkBlock checks the ids in
 * the exts JSON against the current device id and the SDK's last unique id, and returns true
 * unless both match.
 */
package com.bytedance.ttgame.module.pay.api;

import android.text.TextUtils;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CnPayInfo extends PayInfo {
    @SerializedName("merchant_id")
    public String merchantId;
    @SerializedName("app_id")
    public String appId;

    /**
     * A plain long; the getter and setter pass it through with no unit conversion.
     */
    @SerializedName("total_amount")
    public long totalAmount;
    @SerializedName("currency")
    public String currency;

    @SerializedName("subject")
    public String subject;
    @SerializedName("body")
    public String body;

    @SerializedName("uid")
    public String uid;
    @SerializedName("trade_time")
    public String tradeTime;
    @SerializedName("valid_time")
    public String validTime;
    @SerializedName("out_order_no")
    public String outOrderNo;
    @SerializedName("product_code")
    public String productCode;
    @SerializedName("product_id")
    public String productId;
    @SerializedName("payment_type")
    public String paymentType;
    @SerializedName("trade_type")
    public String tradeType;
    @SerializedName("version")
    public String version;
    @SerializedName("sign_type")
    public String signType;
    @SerializedName("sign")
    public String sign;
    @SerializedName("notify_url")
    public String notifyUrl;
    @SerializedName("risk_info")
    public String riskInfo;

    /**
     * Expected to be a JSON object string; isLocalSharkBlock reads its "sdk_open_id" and
     * "device_id" keys.
     */
    @SerializedName("exts")
    public String exts;


    public String getOutOrderNo() {
        return outOrderNo;
    }

    /**
     * Like every setter here, returns this so calls can be chained, as in new
     * CnPayInfo().setUid(u).setOutOrderNo(o).
     */
    public CnPayInfo setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public CnPayInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public CnPayInfo setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public CnPayInfo setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public CnPayInfo setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public CnPayInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public String getSubject() {
        return subject;
    }

    public CnPayInfo setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public String getBody() {
        return body;
    }

    public CnPayInfo setBody(String body) {
        this.body = body;
        return this;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public CnPayInfo setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
        return this;
    }

    public String getValidTime() {
        return validTime;
    }

    public CnPayInfo setValidTime(String validTime) {
        this.validTime = validTime;
        return this;
    }

    public String getProductCode() {
        return productCode;
    }

    public CnPayInfo setProductCode(String productCode) {
        this.productCode = productCode;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public CnPayInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public CnPayInfo setPaymentType(String paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public String getTradeType() {
        return tradeType;
    }

    public CnPayInfo setTradeType(String tradeType) {
        this.tradeType = tradeType;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public CnPayInfo setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getSignType() {
        return signType;
    }

    public CnPayInfo setSignType(String signType) {
        this.signType = signType;
        return this;
    }

    public String getSign() {
        return sign;
    }

    public CnPayInfo setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public CnPayInfo setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public String getRiskInfo() {
        return riskInfo;
    }

    public CnPayInfo setRiskInfo(String riskInfo) {
        this.riskInfo = riskInfo;
        return this;
    }


    public String getExts() {
        return exts;
    }

    public CnPayInfo setExts(String exts) {
        this.exts = exts;
        return this;
    }

    /**
     * Returns false only when all of these hold: exts parses as a JSON object, its "sdk_open_id"
     * and "device_id" are both non-empty, the device id equals the main internal service's
     * getDeviceId(), and the open id equals getsUniqueIdLast(). Empty exts, a missing key, a
     * mismatch or a parse error all give true.
     */
    public boolean isLocalSharkBlock() {
        if (TextUtils.isEmpty(exts)) {
            return true;
        }
        try {
            JSONObject extJson = new JSONObject(exts);
            // optString yields "" for a missing key, so a missing key is caught by the empty check
            // below.
            String extSDKOpenID = extJson.optString("sdk_open_id");
            String extDeviceID = extJson.optString("device_id");

            boolean sdkOpenIDEmpty = TextUtils.isEmpty(extSDKOpenID);
            boolean deviceIDEmpty = TextUtils.isEmpty(extDeviceID);
            if (sdkOpenIDEmpty || deviceIDEmpty) {
                return true;
            }

            IMainInternalService mainInternalService =
                ModuleManager.INSTANCE.getService(IMainInternalService.class);
            // Services are looked up only once both ids are present, and the config service only
            // when the device ids already match.
            String currentDeviceID = mainInternalService.getDeviceId();
            boolean deviceIDEqual = TextUtils.equals(currentDeviceID, extDeviceID);

            // Worked case: exts {"sdk_open_id":"a","device_id":"d1"} on device d1 with last unique
            // id "a" sets equal to true and returns false. On device d2 the config lookup is
            // skipped, equal stays false, and the result is true.
            boolean equal = false;
            if (deviceIDEqual) {
                IGameSdkConfigService config =
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
                String currentSDKOpenID = config.getsUniqueIdLast();
                equal = TextUtils.equals(currentSDKOpenID, extSDKOpenID);
            }
            return !equal;
        } catch (JSONException jsonException) {
            // Unparseable exts is logged and falls through to return true.
            Timber.tag("TTPayDelegate").e(exts + " parse to json error:" + jsonException.getLocalizedMessage());
        }
        return true;
    }
}

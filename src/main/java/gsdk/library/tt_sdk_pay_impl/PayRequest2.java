/*
 * Collects what one payment attempt needs: signature, merchant, timestamp, business content,
 * device and user ids, the subscription flag, extra payload and free-form parameters, plus the
 * trace id it was started under. PayService fills it through the chained setters, starting from
 * the id returned by PayTrace.start, and hands it to the payment service. The fields are public,
 * so values can also be written directly.
 */
package gsdk.library.tt_sdk_pay_impl;

import java.util.Map;
import java.util.TreeMap;

public class PayRequest2 {
    public long timestamp;
    public boolean isSubscription = false;
    public String productId, merchantId, deviceId, userId, bizContent;
    public String sign;
    /**
     * Defaults to an empty string rather than null, so both extra payload getters return an empty
     * string until a value is set.
     */
    public String extraPayload = "";

    /**
     * A TreeMap keeps parameters sorted by key, so iteration and toString list them in key order
     * whatever the insertion order. With natural ordering, a null key makes put throw
     * NullPointerException, and putting an existing key replaces its value.
     */
    public Map<String, String> payRequestParams = new TreeMap<>();
    public boolean hasCreateOrderOnServer;
    public long startId;

    public PayRequest2(long startId) {
        this.startId = startId;
    }

    public String getProductId() {
        return productId;
    }

    public PayRequest2 setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getSign() {
        return sign;
    }

    public PayRequest2 setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public PayRequest2 setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public PayRequest2 setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public PayRequest2 setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public PayRequest2 setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getBizContent() {
        return bizContent;
    }

    public PayRequest2 setBizContent(String bizContent) {
        this.bizContent = bizContent;
        return this;
    }

    public boolean isSubscription() {
        return isSubscription;
    }

    public PayRequest2 setSubscription(boolean subscription) {
        isSubscription = subscription;
        return this;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller alter this request.
     */
    public Map<String, String> getPayRequestParams() {
        return payRequestParams;
    }

    public PayRequest2 putPayRequestParam(String key, String value) {
        payRequestParams.put(key, value);
        return this;
    }

    public String getExtraPayload() {
        return extraPayload;
    }

    /**
     * Returns the same field as getExtraPayload.
     */
    public String getExtraPayloadValue() {
        return extraPayload;
    }

    /** Whether the store sells the product as a subscription. */
    public boolean getSkuType() {
        return isSubscription;
    }

    public PayRequest2 setExtraPayload(String extraPayload) {
        this.extraPayload = extraPayload;
        return this;
    }

    public long getStartId() {
        return startId;
    }

    public PayRequest2 setStartId(long startId) {
        this.startId = startId;
        return this;
    }

    public boolean hasCreateOrderOnServerFlag() {
        return hasCreateOrderOnServer;
    }

    public PayRequest2 setCreateOrderOnServer(boolean hasCreateOrderOnServer) {
        this.hasCreateOrderOnServer = hasCreateOrderOnServer;
        return this;
    }

    /**
     * Uses the short labels did and uid for the device and user ids, leaves out productId and
     * startId, and inserts values unescaped.
     */
    @Override
    public String toString() {
        return "{" + "\n" +
                "\t\t\"timestamp\":" + timestamp + "\n" +
                "\t\t\"isSubscription\":" + isSubscription + ", " + "\n" +
                "\t\t\"sign\":\"" + sign + "\", " + "\n" +
                "\t\t\"merchantId\":\"" + merchantId + "\", " + "\n" +
                "\t\t\"did\":\"" + deviceId + "\", " + "\n" +
                "\t\t\"uid\":\"" + userId + "\", " + "\n" +
                "\t\t\"bizContent\":\"" + bizContent + "\", " + "\n" +
                "\t\t\"extraPayload\":\"" + extraPayload + "\", " + "\n" +
                "\t\t\"payRequestParams\":" + payRequestParams + ", " + "\n" +
                "\t\t\"hasCreateOrderOnServer\":" + hasCreateOrderOnServer + "\n" +
                "\t}";
    }
}

/*
 * Wraps one product's raw JSON text and reads its fields on demand through org.json's opt getters,
 * which yield an empty string or 0 when a key is missing. The raw text is kept unchanged and
 * defines equality and hashing. PayService reads the id, price, currency and price amount to build
 * subscription product lists.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    public final String mRawJson;
    public JSONObject json = null;

    public SkuDetails(String skuDetailsJson) {
        mRawJson = skuDetailsJson;
        try {
            // A parse failure is ignored, leaving json null while mRawJson keeps the text.
            json = new JSONObject(mRawJson);
        } catch (JSONException e) {
        }
    }

    public String getRawJson() {
        return mRawJson;
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    /**
     * Falls back to the current price when original_price is absent, so a product without that key
     * reports the same value for both.
     */
    public String getOriginalPrice() {
        if (json.has("original_price")) {
            return json.optString("original_price");
        }
        return getPrice();
    }

    /**
     * Applies the same fallback to the amount: without original_price_micros, a
     * price_amount_micros of 990000 is also returned here.
     */
    public long getOriginalPriceAmountMicros() {
        if (json.has("original_price_micros")) {
            return json.optLong("original_price_micros");
        }
        return getPriceAmountMicros();
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }

    public String getFreeTrialPeriod() {
        return json.optString("freeTrialPeriod");
    }

    public String getIntroductoryPrice() {
        return json.optString("introductoryPrice");
    }

    public long getIntroductoryPriceAmountMicros() {
        return json.optLong("introductoryPriceAmountMicros");
    }

    public String getIntroductoryPricePeriod() {
        return json.optString("introductoryPricePeriod");
    }

    public String getIntroductoryPriceCycles() {
        return json.optString("introductoryPriceCycles");
    }

    public String getIconUrl() {
        return json.optString("iconUrl");
    }

    /**
     * Tests only presence, so a rewardToken key with an empty value still counts.
     */
    public boolean hasRewardToken() {
        return json.has("rewardToken");
    }

    public String getSkuDetailsToken() {
        return json.optString("skuDetailsToken");
    }

    public String getRewardToken() {
        return json.optString("rewardToken");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + mRawJson;
    }

    /**
     * Equality compares the raw text exactly, so the same fields in another key order or with
     * different spacing compare unequal. hashCode uses the same text, which keeps the two
     * consistent.
     */
    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(other == null || SkuDetails.class != other.getClass()) {
            return false;
        }

        SkuDetails that = (SkuDetails) other;
        return TextUtils.equals(mRawJson, that.mRawJson);
    }

    @Override
    public int hashCode() {
        return mRawJson.hashCode();
    }

}

// Stand-in for Google Play Billing's Purchase: the store's JSON of one purchase and its signature.
package com.android.billingclient.api;

import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json().optString("purchaseToken");
    }

    public String getProductId() {
        return json().optString("productId");
    }

    /** The order the purchase was made for (set at launch), "" for a pre-registration reward. */
    public String getObfuscatedProfileId() {
        return json().optString("obfuscatedProfileId");
    }

    private JSONObject json() {
        try {
            return new JSONObject(originalJson);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}

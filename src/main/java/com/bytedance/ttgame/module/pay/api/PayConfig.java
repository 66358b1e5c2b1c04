/*
 * Holds the iap key, mapped to the JSON key "iap_key", which PayService.init requires to be
 * non-empty.
 */
package com.bytedance.ttgame.module.pay.api;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PayConfig {
    @SerializedName("iap_key")
    public String iapKey;

    public String getIapKey() {
        return iapKey;
    }

    public void setIapKey(String iapKey) {
        this.iapKey = iapKey;
    }
}

package gsdk.library.tt_sdk_pay_impl;

import com.android.billingclient.api.Purchase;

/** A store purchase: its JSON, signature and token, and the product and order it was made for. */
public class PurchaseInfo {
    public final Purchase purchase;

    public PurchaseInfo(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    public String getSignature() {
        return purchase.getSignature();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public String getProductId() {
        return purchase.getProductId();
    }

    public String getOrderId() {
        return purchase.getObfuscatedProfileId();
    }

    @Override
    public String toString() {
        return purchase.toString();
    }
}

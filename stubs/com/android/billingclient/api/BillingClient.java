// Stand-in for Google Play Billing's client and store (billing is not rebuilt): the store's
// catalogue (the products the stand-in server's catalogue names, priced in the store's currency),
// the purchases the user owns and has not consumed, and the purchase sheet. The user does not pay:
// a purchase ends as USER_CANCELED unless a test's own call sets setUserPays(true). A test may also
// give the user a purchase made before (a pre-registration reward when it names no order).
// Answers come on the main thread, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult result, String purchaseToken);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult result, List<String> productDetailsJson);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
    }

    public static final String CURRENCY = "EUR";

    /** product id -> {type, price in micros}, in the store's currency. */
    private static final Map<String, Object[]> CATALOGUE = new LinkedHashMap<>();

    static {
        CATALOGUE.put("gem_60", new Object[]{ProductType.INAPP, 890_000L});
        CATALOGUE.put("gem_300", new Object[]{ProductType.INAPP, 4_490_000L});
        CATALOGUE.put("vip_month", new Object[]{ProductType.SUBS, 8_990_000L});
    }

    private static boolean userPays;
    private static final List<Purchase> owned = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());

    public BillingClient(Context context) {
    }

    /** The store's product ids with their type ("inapp" or "subs"). */
    public static Map<String, String> catalogue() {
        Map<String, String> types = new LinkedHashMap<>();
        for (Map.Entry<String, Object[]> e : CATALOGUE.entrySet()) {
            types.put(e.getKey(), (String) e.getValue()[0]);
        }
        return types;
    }

    /** A test's own call: whether the user pays on the purchase sheet (else he cancels it). */
    public static synchronized void setUserPays(boolean pays) {
        userPays = pays;
    }

    /**
     * A test's own call: the user owns a purchase made before (for orderId, or a pre-registration
     * reward when orderId is empty), not consumed yet.
     */
    public static synchronized Purchase addPurchase(String productId, String orderId, String accountId) {
        Purchase purchase = newPurchase(productId, orderId, accountId);
        owned.add(purchase);
        return purchase;
    }

    /** The purchases the user owns and has not consumed. */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    public void launchBillingFlow(Activity activity, String productId, String orderId, String accountId,
            PurchasesUpdatedListener listener) {
        BillingResult result;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            if (!CATALOGUE.containsKey(productId)) {
                result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "item unavailable: " + productId);
            } else if (!userPays) {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled");
            } else {
                purchases = new ArrayList<>();
                purchases.add(addPurchase(productId, orderId, accountId));
                result = new BillingResult(BillingResponseCode.OK, "");
            }
        }
        List<Purchase> bought = purchases;
        main.post(() -> listener.onPurchasesUpdated(result, bought));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        boolean removed;
        synchronized (BillingClient.class) {
            removed = owned.removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
        }
        BillingResult result = removed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        main.post(() -> listener.onConsumeResponse(result, purchaseToken));
    }

    public void queryProductDetails(List<String> productIds, String type, ProductDetailsResponseListener listener) {
        List<String> details = new ArrayList<>();
        for (String id : productIds) {
            Object[] product = CATALOGUE.get(id);
            if (product != null && product[0].equals(type)) {
                long micros = (Long) product[1];
                JSONObject json = new JSONObject();
                try {
                    json.put("productId", id).put("type", type).put("price_currency_code", CURRENCY)
                            .put("price_amount_micros", micros)
                            .put("price", String.format(java.util.Locale.ROOT, "€%.2f", micros / 1e6))
                            .put("title", id).put("description", id);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                details.add(json.toString());
            }
        }
        main.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchases(String type, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase p : ownedPurchases()) {
            Object[] product = CATALOGUE.get(p.getProductId());
            if (product != null && product[0].equals(type)) {
                purchases.add(p);
            }
        }
        main.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    private static Purchase newPurchase(String productId, String orderId, String accountId) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "GPA." + UUID.randomUUID()).put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedProfileId", orderId == null ? "" : orderId)
                    .put("obfuscatedAccountId", accountId == null ? "" : accountId);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.toString().getBytes("UTF-8"));
            return new Purchase(json.toString(), android.util.Base64.encodeToString(digest, android.util.Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

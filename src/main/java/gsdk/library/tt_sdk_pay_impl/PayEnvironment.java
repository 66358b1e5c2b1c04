/*
 * Runs the pay flows from static state that init sets up: the config, one PayContext, one
 * GooglePayConsumer and one PayStateFactory sharing both. pay reads the order id and product from
 * the biz content and starts the first state. getStateMachine then gives each state its follow-up,
 * either a Billing step or the factory's next state bound to the same PayRequest. restore is
 * posted to the main looper after a delay. It joins the store's INAPP and SUBS purchases with the
 * two saved order lists and starts extra flows for orders not already running. queryProducts and
 * queryRewards only report store details to the listener.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The pay SDK's order flows, from its config: each order runs its states one after the other, the
 * next one given by getStateMachine.
 * <ul>
 * <li>a purchase: create order, the store's purchase sheet, upload token, query order, consume;
 * <li>a pre-registration reward: create order, the reward the store holds, upload token, query
 * order, consume;
 * <li>an extra order (restored at start): the store's purchase not consumed yet goes upload token,
 * query order, consume; an order saved at its query whose purchase is gone is queried again.
 * </ul>
 * Results reach the config's listener through PayStateFactory; the store's answers come on the main
 * thread.
 */
public class PayEnvironment {
    /**
     * These fields are set only by init and are null before it, so init has to run before pay,
     * queryProducts, queryRewards or restore.
     */
    public static PipoPayConfig config;
    public static PayContext payContext;
    public static GooglePayConsumer consumer;
    public static PayStateFactory factory;
    /**
     * Main-looper handler; restore uses it to run restoreOrders later on the main thread.
     */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * synchronized only orders calls to init. A second call replaces consumer, payContext and
     * factory, so hasOrder no longer sees orders held by the earlier PayContext.
     */
    public static synchronized void init(PipoPayConfig payConfig) {
        PipoInitTracker tracker = new PipoInitTracker();
        tracker.start();
        config = payConfig;
        PipoNetwork.setClient(payConfig.httpClient);
        PipoNetwork.setDeviceId(payConfig.deviceId);
        PipoEventReporter.setSink(payConfig.eventSink);
        PayEventLogger.getInstance().setListener(payConfig.logger);
        PayServiceImpl.getDefault().setConfig(new PayConfig(payConfig.application));
        consumer = new GooglePayConsumer(payConfig.application);
        payContext = new PayContext(payConfig.application);
        // The factory shares this PayContext and consumer and delivers results to the config's
        // listener.
        factory = new PayStateFactory(payContext, consumer, payConfig.pipoPayListener);
        // These lines are reached only when nothing above threw. onInit always reports code 0
        // here, and an earlier exception goes to the caller with no onInit call.
        tracker.finish(true, 0);
        payConfig.pipoPayListener.onInit(new PayOutcome(0, 0, "pipo pay init success"));
    }

    public static PipoPayConfig getConfig() {
        return config;
    }

    public static Context getContext() {
        return payContext == null ? null : payContext.getContext();
    }

    /** The order id and product come in the signed biz content of the server's pay info. */
    public static void pay(Activity activity, PayRequest2 request, PayType payType) {
        // Stays empty when the biz content is not JSON; the order still starts, with this empty id
        // and no product id set.
        String orderId = "";
        try {
            // A null biz content becomes the text "null", which is not a JSON object, so the catch
            // below logs it.
            JSONObject bizContent = new JSONObject(String.valueOf(request.getBizContent()));
            orderId = bizContent.optString("order_id");
            // goods_detail may be a nested object or a string holding JSON, since optString
            // returns the object's text either way. For example,
            // {"order_id":"A1","goods_detail":{"product_id":"p1"}} gives order A1 and product p1.
            request.setProductId(new JSONObject(bizContent.optString("goods_detail")).optString("product_id"));
        } catch (JSONException e) {
            // The message is concatenated and no format arguments are passed, so a '%' in the biz
            // content is logged as written.
            PayLogger.error("{PipoPay}", "PayEnvironment: biz content is not json: " + request.getBizContent());
        }
        PayRequest order = new PayRequest(request, payType, orderId, activity);
        // Only PRE starts from PreregisterCreateOrder; every other pay type starts from
        // CreateOrder.
        start(order, payType == PayType.PRE ? PayStateType.PreregisterCreateOrder : PayStateType.CreateOrder);
    }

    private static void start(PayRequest order, PayStateType first) {
        // The order is registered in payContext before its first state binds. As a result,
        // hasOrder already sees it while a restore runs.
        PayEventLogger.getInstance().reportPayStart(order);
        payContext.addOrder(order);
        factory.create(first).bindOrder(order);
    }

    /** The step after the state's, or null where its flow ends. */
    public static StateMachine getStateMachine(BaseState state) {
        // States without a case here, such as the consume states, get null, which ends their flow.
        switch (state.getType()) {
            case CreateOrder:
                // The lambda keeps the state so that a store failure can finish that state.
                return request -> launchBilling(state, request);
            case PreregisterCreateOrder:
                return request -> findReward(state, request);
            case UploadToken:
                return next(PayStateType.QueryOrder);
            case QueryOrder:
                return next(PayStateType.Consume);
            case PreregisterUploadToken:
                return next(PayStateType.PreregisterQueryOrder);
            case PreregisterQueryOrder:
                return next(PayStateType.PreregisterConsume);
            case ExtraUploadToken:
                return next(PayStateType.ExtraQueryOrder);
            case ExtraQueryOrder:
                return next(PayStateType.ExtraConsume);
            default:
                return null;
        }
    }

    private static StateMachine next(PayStateType type) {
        // Each execute creates a fresh state of the given type and binds the same PayRequest to
        // it.
        return request -> factory.create(type).bindOrder(request);
    }

    private static String productType(boolean subscription) {
        return subscription ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
    }

    /**
     * The store's purchase sheet for the order's product; the user's cancel fails the order with
     * 206, any other store failure with 203, the store's code as detail.
     */
    private static void launchBilling(BaseState state, PayRequest request) {
        String productId = request.getProductId();
        consumer.client.queryProductDetails(Collections.singletonList(productId),
                productType(request.getPayOrder().isSubscription()), (detailsResult, details) -> {
                    // An unknown product gives an empty list; the purchase sheet is still
                    // launched, with productDetails left unset.
                    if (!details.isEmpty()) {
                        request.productDetails = new ProductDetails(details.get(0));
                    }
                    consumer.client.launchBillingFlow(request.activity, productId, request.getOrderId(),
                            request.getUserId(), (result, purchases) -> {
                                ConsumeResult answer = new ConsumeResult(result.getResponseCode(), result.getDebugMessage());
                                PayEventLogger.getInstance().reportPurchaseUpdated(answer, purchases);
                                if (answer.getCode() == BillingClient.BillingResponseCode.OK
                                        && purchases != null && !purchases.isEmpty()) {
                                    request.purchaseInfo = new PurchaseInfo(purchases.get(0));
                                    // Only the first purchase is used. The CreateOrder state is
                                    // not finished here; the flow goes on in a new UploadToken
                                    // state.
                                    next(PayStateType.UploadToken).execute(request);
                                } else {
                                    // For example, USER_CANCELED gives 206, while ITEM_UNAVAILABLE
                                    // or any other non-OK store code gives 203; the store's code
                                    // is the detail either way.
                                    int code = answer.getCode() == BillingClient.BillingResponseCode.USER_CANCELED ? 206 : 203;
                                    state.finishState(new PayOutcome(code, answer.getCode(),
                                            "google pay failed: " + answer.getMessage()));
                                }
                            });
                });
    }

    /** The reward the store holds for the order's product (a purchase made for no order). */
    private static void findReward(BaseState state, PayRequest request) {
        // The query's result code is not read; only the returned list decides whether a reward is
        // found.
        consumer.client.queryPurchases(BillingClient.ProductType.INAPP, (result, purchases) -> {
            for (Purchase purchase : purchases) {
                if (purchase.getProductId().equals(request.getProductId())
                        && TextUtils.isEmpty(purchase.getObfuscatedProfileId())) {
                    PayEventLogger.getInstance().reportBillingQuery(purchase);
                    request.purchaseInfo = new PurchaseInfo(purchase);
                    next(PayStateType.PreregisterUploadToken).execute(request);
                    return;
                }
            }
            // With no match the state fails with 203, using the store's ITEM_NOT_OWNED as detail.
            state.finishState(new PayOutcome(203, BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
                    "no reward of " + request.getProductId() + " in google play"));
        });
    }

    /** The store's details of the products, to onProductsCallback or onSubsProductsCallback. */
    public static void queryProducts(List<String> productIds, boolean subscription) {
        consumer.client.queryProductDetails(productIds, productType(subscription), (result, details) -> {
            // A non-OK query gives 301 with the store code as detail, and the details list is
            // still delivered to the listener.
            PayOutcome outcome = result.getResponseCode() == BillingClient.BillingResponseCode.OK
                    ? new PayOutcome(0, 0, "success") : new PayOutcome(301, result.getResponseCode(), result.getDebugMessage());
            if (subscription) {
                // Subscriptions go out as SkuDetails. In-app products go through SkuInfo and
                // PurchaseConverter as order infos.
                List<SkuDetails> skus = new ArrayList<>();
                for (String json : details) {
                    skus.add(new SkuDetails(json));
                }
                config.pipoPayListener.onSubsProductsCallback(outcome, skus);
            } else {
                config.pipoPayListener.onProductsCallback(outcome, PurchaseConverter.toOrderInfoList(skuInfos(details)));
            }
        });
    }

    private static List<SkuInfo> skuInfos(List<String> details) {
        List<SkuInfo> skus = new ArrayList<>();
        for (String json : details) {
            skus.add(new SkuInfo(json));
        }
        return skus;
    }

    /** The pre-registration rewards the store holds, as products, to onExtraTokenCallback. */
    public static void queryRewards() {
        consumer.client.queryPurchases(BillingClient.ProductType.INAPP, (result, purchases) -> {
            List<String> rewards = new ArrayList<>();
            for (Purchase purchase : purchases) {
                // This uses the same reward rule as findReward: a purchase without a profile id
                // counts.
                if (TextUtils.isEmpty(purchase.getObfuscatedProfileId())) {
                    rewards.add(purchase.getProductId());
                }
            }
            // Details are queried even for an empty reward list. Neither query's result code is
            // read, so the listener always gets code 0.
            consumer.client.queryProductDetails(rewards, BillingClient.ProductType.INAPP, (detailsResult, details) ->
                    config.pipoPayListener.onExtraTokenCallback(new PayOutcome(0, 0, "success"), false,
                            PurchaseConverter.toOrderInfoList(skuInfos(details))));
        });
    }

    /** Restores the pending orders after the restore settings' delay, when they ask for it. */
    public static void restore() {
        Context context = getContext();
        // Before init there is no context, and restore does nothing.
        if (context == null) {
            return;
        }
        RestoreSettings settings = new RestoreSettingsImpl(context);
        if (settings.useNewRestoreOrder()) {
            // The delay is in milliseconds, as postDelayed takes it, and nothing is scheduled
            // unless the settings enable the new restore.
            MAIN.postDelayed(() -> restoreOrders(context, settings.getMaxRestoreOrderTime()), settings.getRestoreStartDelay());
        }
    }

    private static void restoreOrders(Context context, long maxRestoreTime) {
        // The SUBS query starts only after the INAPP answer, and both lists are joined before any
        // order is restored.
        consumer.client.queryPurchases(BillingClient.ProductType.INAPP, (result, inapp) ->
                consumer.client.queryPurchases(BillingClient.ProductType.SUBS, (subsResult, subs) -> {
                    List<Purchase> purchases = new ArrayList<>(inapp);
                    purchases.addAll(subs);
                    restoreOrders(context, maxRestoreTime, purchases);
                }));
    }

    private static void restoreOrders(Context context, long maxRestoreTime, List<Purchase> purchases) {
        // Each list is read once; getOrders also deletes entries that are not valid JSON.
        Map<String, JSONObject> saved = OrderReporter.getOrders(context, OrderReporter.ORDERS);
        Map<String, JSONObject> queryOrders = OrderReporter.getOrders(context, OrderReporter.QUERY_ORDERS);
        for (Purchase purchase : purchases) {
            String orderId = purchase.getObfuscatedProfileId();
            // Every purchase, even one skipped below, takes its order out of this local copy of
            // the query list. Only saved orders whose purchase is gone are queried again; the
            // preferences themselves are untouched.
            queryOrders.remove(orderId);
            // Rewards (no order id) and orders whose flow already runs are skipped.
            if (TextUtils.isEmpty(orderId) || payContext.hasOrder(orderId)) {
                continue;
            }
            // The saved order may be missing. In that case the user id comes from the purchase's
            // own JSON and the extra payload is empty.
            JSONObject order = saved.get(orderId);
            PayRequest2 payOrder = new PayRequest2(SystemClock.uptimeMillis())
                    .setProductId(purchase.getProductId())
                    .setUserId(order != null ? order.optString("user_id") : purchaseAccount(purchase))
                    .setSubscription(BillingClient.ProductType.SUBS.equals(BillingClient.catalogue().get(purchase.getProductId())))
                    .setExtraPayload(order != null ? order.optString("extra_payload") : "");
            // Restored flows have no Activity; they start at ExtraUploadToken with the store's
            // purchase already attached.
            PayRequest request = new PayRequest(payOrder, PayType.EXTRA_TOKEN, orderId, null);
            request.purchaseInfo = new PurchaseInfo(purchase);
            start(request, PayStateType.ExtraUploadToken);
        }
        for (Map.Entry<String, JSONObject> entry : queryOrders.entrySet()) {
            JSONObject order = entry.getValue();
            if (payContext.hasOrder(entry.getKey())) {
                continue;
            }
            // A missing time reads as 0 and is always too old. For example, with a maximum of
            // 86400000 an order saved 25 hours ago is deleted from both lists and not restarted.
            if (System.currentTimeMillis() - order.optLong("time") > maxRestoreTime) {
                OrderReporter.removeQueryOrder(context, entry.getKey());
                OrderReporter.removeOrder(context, entry.getKey());
                continue;
            }
            PayRequest2 payOrder = new PayRequest2(SystemClock.uptimeMillis())
                    .setProductId(order.optString("product_id"))
                    .setSign(order.optString("signature"))
                    .setUserId(order.optString("user_id"))
                    .setSubscription(order.optBoolean("is_subscription"))
                    .setExtraPayload(order.optString("extra_payload"));
            // Orders saved at their query restart at ExtraQueryOrder with their saved signature,
            // skipping create order and upload.
            start(new PayRequest(payOrder, PayType.EXTRA_QUERY, entry.getKey(), null), PayStateType.ExtraQueryOrder);
        }
    }

    private static String purchaseAccount(Purchase purchase) {
        try {
            // An empty string is returned when the field is absent or the JSON does not parse.
            return new JSONObject(purchase.getOriginalJson()).optString("obfuscatedAccountId");
        } catch (JSONException e) {
            return "";
        }
    }
}

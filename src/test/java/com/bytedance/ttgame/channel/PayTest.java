/*
 * Drives pay flows end to end through Rocket's public calls. The test server keeps orders, events
 * and token uploads, and the billing client holds the store's purchases. Each test steps
 * Robolectric's main looper in small simulated increments while sleeping briefly in real time, so
 * main-thread callbacks and background network work both advance. Results are checked against
 * server records, store ownership and the orders OrderReporter keeps.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channel.pay.PayInnerTools;
import com.bytedance.ttgame.module.account.AccountServiceTest;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.pay.Goods;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.pay.RocketProductInfo;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import example.GameActivity;
import example.HostRun;
import gsdk.library.tt_sdk_pay_impl.OrderReporter;
import gsdk.library.tt_sdk_pay_impl.PayEnvironment;
import standin.WithStandInServer;

/** Pay as the game calls it through Rocket, against the stand-in server and the store stand-in. */
public class PayTest extends WithStandInServer {
    /**
     * Static because item builds requests in a static context; every startGame sets it before use.
     */
    private static String user;
    private GameActivity activity;

    @Before
    public void startGame() throws Exception {
        activity = HostRun.startGame();
        HostRun.settle(1000);
        // A purchase is the signed-in user's: a guest here.
        AccountServiceTest.Answer<UserInfoResult> login = new AccountServiceTest.Answer<>();
        Rocket.getInstance().guestLogin(activity, login);
        // Blocks until the login answers, so the open id read next is the guest's.
        login.await();
        user = Rocket.getInstance().getSdkOpenId(activity);
        assertFalse(user.isEmpty());
        // Resets both switches an earlier test may have turned on: purchases are not paid and
        // delivery is not held unless a test says so.
        BillingClient.setUserPays(false);
        server.pay().setDeliveryHeld(false);
        // Past the pay throttle (wall clock) of an earlier call.
        Thread.sleep(1000);
    }

    /** Lets the main thread run stepping its clock, while the servers answer, until done. */
    private static void until(String what, BooleanSupplier done, Duration step) throws InterruptedException {
        // At most 400 steps, which is 20 simulated seconds with 50 ms steps or 400 with 1 s steps;
        // then the assertion fails with the message what.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            step(step);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static void step(Duration step) throws InterruptedException {
        // idleFor runs the main-looper tasks that fall due within step of simulated time. The 15
        // ms real sleep lets threads outside the looper progress between steps.
        shadowOf(Looper.getMainLooper()).idleFor(step);
        Thread.sleep(15);
    }

    /**
     * One product for the signed-in guest with a fixed server and role; rewards pass an empty
     * product id.
     */
    private static RocketPayInfo item(String productId) {
        RocketPayInfo info = new RocketPayInfo();
        info.setProductId(productId);
        info.setSdkOpenId(user);
        info.setServerId("s1");
        info.setRoleId("role_1");
        info.setRoleName("Hero");
        return info;
    }

    /**
     * Callbacks may arrive off the test thread, hence the copy-on-write lists. size counts both
     * outcomes, so a wait can stop at the first result of either kind.
     */
    private static class Results implements IPayCallback<RocketPayResult> {
        final List<RocketPayResult> paid = new CopyOnWriteArrayList<>();
        final List<RocketPayResult> failed = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(RocketPayResult result) {
            paid.add(result);
        }

        @Override
        public void onFailed(RocketPayResult result) {
            failed.add(result);
        }

        int size() {
            return paid.size() + failed.size();
        }
    }

    /**
     * A store purchase belongs to an order when its profile id field equals the order id; once
     * consumed, it is no longer owned.
     */
    private static boolean owned(String orderId) {
        return BillingClient.ownedPurchases().stream().anyMatch(p -> p.getObfuscatedProfileId().equals(orderId));
    }

    @Test
    public void anUnpaidPurchaseFailsAsCanceledACallWithinASecondIsIgnoredAndTheNextIsPricedFromTheCatalogue() throws Exception {
        Results results = new Results();
        // Counted before paying, so the check below proves that the two calls made exactly one
        // order.
        int orders = server.pay().orders().size();
        Rocket.getInstance().pay(activity, item("gem_60"), results);
        // Issued right after the first call, inside the throttle window, so it should give no
        // order and no callback; the extra half second below lets a late result show.
        Rocket.getInstance().pay(activity, item("gem_300"), results);
        until("the purchase's result", () -> results.size() == 1, Duration.ofMillis(50));
        step(Duration.ofMillis(500));

        assertEquals(0, results.paid.size());
        RocketPayResult result = results.failed.get(0);
        // The unpaid store answer comes back as a pay error with extra code 206.
        assertEquals(PayInnerTools.PAY_ERROR, result.gsdkError.getCode());
        assertEquals(206, result.gsdkError.getExtraErrorCode());
        assertEquals("gem_60", result.getGameProductId());
        assertEquals(orders + 1, server.pay().orders().size());
        assertEquals(1, server.pay().orders().get(result.getGameOrderId()).get("status").getAsInt());
        assertFalse(owned(result.getGameOrderId()));
        // The failure event arrives asynchronously; a match needs both the event name and this
        // order id.
        until("the purchase's events", () -> server.events().stream().anyMatch(e -> e.get("event").getAsString().equals("mgame_purchase_fail")
                && e.getAsJsonObject("params").get("order_id").getAsString().equals(result.getGameOrderId())), Duration.ofSeconds(1));

        // The first call fetched the catalogue and the store's prices: the next order has the real price.
        Thread.sleep(1000);
        // A second gem_60 purchase after the throttle; it also fails unpaid, but its order now
        // carries the price and currency the first call fetched.
        Rocket.getInstance().pay(activity, item("gem_60"), results);
        until("the second purchase's result", () -> results.size() == 2, Duration.ofMillis(50));
        JsonObject order = server.pay().orders().get(results.failed.get(1).getGameOrderId());
        assertEquals(89, order.get("actuallyPrice").getAsLong());
        assertEquals("EUR", order.get("actuallyCurrency").getAsString());
    }

    @Test
    public void aPaidPurchaseGoesThroughEveryStateDownToConsume() throws Exception {
        // The store now reports the purchase as paid, so the flow goes on to delivery queries and
        // consumption.
        BillingClient.setUserPays(true);
        Results results = new Results();
        Rocket.getInstance().pay(activity, item("gem_300"), results);
        until("the purchase's result", () -> results.size() == 1, Duration.ofMillis(50));
        String orderId = results.paid.get(0).getGameOrderId();
        // The paid callback can come before consumption, so the test waits separately for the
        // purchase to leave the store.
        until("the purchase consumed", () -> !owned(orderId), Duration.ofMillis(50));

        assertEquals(0, results.paid.get(0).gsdkError.getCode());
        assertEquals("gem_300", results.paid.get(0).getGameProductId());
        JsonObject order = server.pay().orders().get(orderId);
        // Status 2 here against 1 for the unpaid order; the server also kept the token and counted
        // at least one query.
        assertEquals(2, order.get("status").getAsInt());
        assertFalse(order.get("purchase_token").getAsString().isEmpty());
        assertTrue(order.get("queries").getAsInt() >= 1);
        assertNull(OrderReporter.getOrders(PayEnvironment.getContext(), OrderReporter.ORDERS).get(orderId));
        assertNull(OrderReporter.getOrders(PayEnvironment.getContext(), OrderReporter.QUERY_ORDERS).get(orderId));
    }

    @Test
    public void anOrderStillUndeliveredAfterEightQueriesFailsStaysPendingAndIsRestoredAtTheNextForeground() throws Exception {
        Results extra = new Results();
        // Only this extra callback sees the later restored result; the pay call's own callback
        // sees just the timeout.
        Rocket.getInstance().registerExtraPayCallback(extra);
        BillingClient.setUserPays(true);
        server.pay().setDeliveryHeld(true);
        Results results = new Results();
        Rocket.getInstance().pay(activity, item("gem_60"), results);
        // One-second steps, because the eight queries are spread over simulated time.
        until("the purchase's result", () -> results.size() == 1, Duration.ofSeconds(1));

        RocketPayResult result = results.failed.get(0);
        String orderId = result.getGameOrderId();
        assertEquals(204, result.gsdkError.getExtraErrorCode());
        assertTrue(result.gsdkError.getExtraErrorMessage(), result.gsdkError.getExtraErrorMessage().contains("timeout"));
        // Exactly eight queries before giving up with extra code 204, and the order stays in
        // QUERY_ORDERS for a later retry.
        assertEquals(8, server.pay().orders().get(orderId).get("queries").getAsInt());
        assertTrue(OrderReporter.getOrders(PayEnvironment.getContext(), OrderReporter.QUERY_ORDERS).containsKey(orderId));

        // The server delivers at last; the store also holds a purchase for an order the server never made.
        server.pay().setDeliveryHeld(false);
        // A purchase by the same user whose order id the server never issued.
        Purchase stranger = BillingClient.addPurchase("gem_300", "PO-unknown", user);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Stopping and then starting the process lifecycle is a return to the foreground, which
        // starts the restore.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        until("the restored order's result", () -> extra.size() == 1, Duration.ofSeconds(1));
        // Nine uploads of the unknown order's token are awaited, and all must be refused with code
        // -2013.
        until("the unknown order's token refused", () -> server.pay().tokenUploads().stream().filter(
                u -> u.get("order_id").getAsString().equals("PO-unknown")).count() == 9, Duration.ofSeconds(1));

        assertEquals(orderId, extra.paid.get(0).getGameOrderId());
        assertFalse(OrderReporter.getOrders(PayEnvironment.getContext(), OrderReporter.QUERY_ORDERS).containsKey(orderId));
        assertTrue(server.pay().tokenUploads().stream().filter(u -> u.get("order_id").getAsString().equals("PO-unknown"))
                .allMatch(u -> u.get("code").getAsInt() == -2013));
        // The refused purchase stays in the store unconsumed and gives no extra callback, as the
        // final size check confirms.
        assertTrue(BillingClient.ownedPurchases().stream().anyMatch(p -> p.getPurchaseToken().equals(stranger.getPurchaseToken())));
        assertEquals(1, extra.size());
    }

    @Test
    public void theStoreGivesOneTimeProductsItsPrices() throws Exception {
        List<RocketProductInfo> products = new ArrayList<>();
        // Three ids are asked and two come back, gem_60 then gem_300.
        Rocket.getInstance().queryProductDetails(Arrays.asList("gem_60", "gem_300", "vip_month"), new IQueryProductsCallback() {
            @Override
            public void onSuccess(List<RocketProductInfo> list) {
                products.addAll(list);
            }

            @Override
            public void onFailed(GSDKError error) {
            }
        });
        until("the products", () -> !products.isEmpty(), Duration.ofMillis(50));
        assertEquals(2, products.size());
        assertEquals("gem_60", products.get(0).productId);
        assertEquals("EUR", products.get(0).currency);
        // Micros are the billing library's unit: 890,000 is 0.89 EUR, the 89 that priced the order
        // in the first test.
        assertEquals(890_000L, products.get(0).priceAmountMicros);
        assertEquals(4_490_000L, products.get(1).priceAmountMicros);
    }

    @Test
    public void goodsWithActivityArePricedInTheStoresCurrencyWhenAsked() throws Exception {
        List<RocketGoods> answers = new CopyOnWriteArrayList<>();
        IPayCallback<RocketGoods> callback = new IPayCallback<RocketGoods>() {
            @Override
            public void onSuccess(RocketGoods goods) {
                answers.add(goods);
            }

            @Override
            public void onFailed(RocketGoods goods) {
            }
        };
        QueryGoodsParams params = new QueryGoodsParams();
        Rocket.getInstance().queryGoodsWithActivity(activity, params, callback);
        until("the goods", () -> answers.size() == 1, Duration.ofMillis(50));
        // The same params object is reused, now with currency adaptation on.
        params.setDoCurrencyAdapt(true);
        Rocket.getInstance().queryGoodsWithActivity(activity, params, callback);
        until("the adapted goods", () -> answers.size() == 2, Duration.ofMillis(50));

        Goods plain = answers.get(0).getRocketGoods().getGoods().get(2);
        // Without adaptation the third item keeps the server's USD 999; with it, the store's EUR
        // prices apply, 89 for the first item and 899 for vip_month.
        assertEquals("USD", plain.getCurrencyType());
        assertEquals(999, plain.getPrice());
        List<Goods> adapted = answers.get(1).getRocketGoods().getGoods();
        assertEquals("EUR", adapted.get(0).getCurrencyType());
        assertEquals(89, adapted.get(0).getPrice());
        assertEquals("vip_month", adapted.get(2).getProductId());
        assertEquals("EUR", adapted.get(2).getCurrencyType());
        assertEquals(899, adapted.get(2).getPrice());
    }

    @Test
    public void aPreRegistrationRewardIsReceivedOnceTheStoreHoldsOne() throws Exception {
        Results results = new Results();
        // With no reward purchase in the store, the call fails with extra code 1001.
        Rocket.getInstance().receiveRewards(activity, item(""), results);
        until("no reward", () -> results.size() == 1, Duration.ofMillis(50));
        assertEquals(1001, results.failed.get(0).gsdkError.getExtraErrorCode());
        assertEquals("No reward.", results.failed.get(0).gsdkError.getExtraErrorMessage());

        // An owned gem_60 purchase with an empty order id, which the next call receives as the
        // reward.
        Purchase reward = BillingClient.addPurchase("gem_60", "", user);
        Rocket.getInstance().receiveRewards(activity, item(""), results);
        until("the reward", () -> results.paid.size() == 1, Duration.ofMillis(50));
        until("the reward consumed", () -> BillingClient.ownedPurchases().stream()
                .noneMatch(p -> p.getPurchaseToken().equals(reward.getPurchaseToken())), Duration.ofMillis(50));
        Map<String, JsonObject> orders = server.pay().orders();
        JsonObject order = orders.get(results.paid.get(0).getGameOrderId());
        assertEquals("gem_60", results.paid.get(0).getGameProductId());
        // The reward is recorded as an order with purchase scene redeem_code and status 2.
        assertEquals("redeem_code", order.get("purchaseScene").getAsString());
        assertEquals(2, order.get("status").getAsInt());
    }
}

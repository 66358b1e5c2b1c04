/*
 * Drives in-app purchases through a pluggable IChannelPay: pay creates a server order with
 * OrderDataSource, CreateOrderCallback hands the order to the channel, and the channel's staged
 * results become a RocketPayResult for the caller's IPayCallback. Product details are prefetched
 * into mProductInfoMap so that order parameters and success logs can carry the store price and
 * currency. receiveRewards runs a parallel redeem flow through RewardCreateOrderCallback and
 * IPayService, while goods and product queries are relayed to their data sources or to the
 * channel. The flows share mutable fields: mIsPaying and mRequestingCreateOrder gate new payments,
 * mContext and mPayResultCallback hold the pending payment, mStartTime times whichever pay step
 * started last, and mPurchaseId or mPreRegisterPurchaseId tag the analytics events of a normal or
 * redeem purchase.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channel.event.PayLogEventUtils;
import com.bytedance.ttgame.channel.pay.ActivityGoodsDataSource;
import com.bytedance.ttgame.channel.pay.OrderDataSource;
import com.bytedance.ttgame.channel.adapter.PayInfoMapper;
import com.bytedance.ttgame.channel.pay.PayInnerTools;
import com.bytedance.ttgame.channel.pay.ProductsDataSource;
import com.bytedance.ttgame.channel.pay.entity.OrderParams;
import com.bytedance.ttgame.channel.pay.entity.OrderResponse;
import com.bytedance.ttgame.channel.pay.entity.ProductsResponse;
import com.bytedance.ttgame.channel.pay.model.Product;
import com.bytedance.ttgame.channel.pay.monitor.CreateOrderMonitor;
import com.bytedance.ttgame.channel.pay.monitor.GooglePayMonitor;
import com.bytedance.ttgame.channelapi.ChannelPayResult;
import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.channelapi.IChannelPay;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.pay.api.I18nPayInfo;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.pay.api.PayCallback;
import com.bytedance.ttgame.module.pay.api.PayResult;
import com.bytedance.ttgame.module.pay.api.ProductInfo;
import com.bytedance.ttgame.module.pay.api.ProductList;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.pay.RocketProductInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 支付流程：
 * 1、调用方调用支付的时候，会调用 pay 接口
 * 2、pay 接口里面会请求创建订单接口，如果目前已经有创建订单的请求了，会不生效
 * 3、如果成功获取到订单了，则交给渠道支付
 * 4、通知调用方支付结果
 */
public class TTPayDelegate {

    /**
     * Log tag shared by this class and its inner callbacks; the throttle and already-paying
     * messages in pay use a separate tag instead.
     */
    public static final String TAG = "{PayService}";

    /**
     * 创建订单数据源
     */
    public OrderDataSource mOrderDataSource;

    /**
     * Channel implementation that receives initialization, the created order, product queries,
     * goods currency adaptation and extra-purchase registration; it is set once in the constructor
     * and never replaced.
     */
    public IChannelPay realChannel;

    /**
     * 挂起的支付上下文
     */
    public Context mContext;

    /**
     * 是否正在请求创建订单
     */
    public volatile boolean mRequestingCreateOrder;

    /**
     * 支付结果回调
     */
    public IPayCallback<RocketPayResult> mPayResultCallback;

    /**
     * 查询商品回调
     */
    public IPayCallback<RocketGoods> mQueryGoodsCallback;

    /**
     * Current product-list source; fetchProducts releases the previous one before replacing it,
     * and release clears it.
     */
    public ProductsDataSource mProductsDataSource;

    /**
     * Current source for activity goods queries; it is replaced on each queryGoodsWithActivity
     * call after the old one is released, so only one query stays attached.
     */
    public ActivityGoodsDataSource mActivityGoodsDataSource;

    /**
     * Store details keyed by product id, filled by both detail queries in fetchProductsInternal; a
     * later entry for the same id overwrites the earlier one. pay, receiveRewards and the success
     * logs read it, and a missing entry only means no actual price or currency is sent.
     */
    public Map<String, ProductInfo> mProductInfoMap = new HashMap<>();

    /**
     * Set by pay once an attempt passes the throttle, and cleared together with delivering a final
     * result to mPayResultCallback; while it is set, further pay calls are logged as
     * exist_unfinished and dropped.
     */
    public volatile boolean mIsPaying = false;

    /**
     * Random UUID created for each pay attempt that is not rejected as a duplicate; it is attached
     * as purchase_id to the normal-scene events so that all events of one attempt can be joined.
     */
    public String mPurchaseId = "";

    /**
     * Counterpart of mPurchaseId for the redeem_code scene, renewed each time receiveRewards finds
     * a reward to claim.
     */
    public String mPreRegisterPurchaseId = "";

    /**
     * Wall-clock time of the last accepted pay call, used for the one-second throttle.
     */
    public long mLastPayMillis = 0;

    /**
     * Uptime at which the current channel or store payment step started; the normal and reward
     * flows share it, each setting it just before starting and reading it when computing the
     * duration.
     */
    public long mStartTime;

    /**
     * Caller callback for receiveRewards; it is read when results arrive, so a newer
     * receiveRewards call redirects the results of an older one.
     */
    public IPayCallback<RocketPayResult> mRewardResultCallback;

    /**
     * Initializes the channel right away with the channel config serialized to JSON by Gson; the
     * init result is only logged, so callers are not told about a failed initialization and later
     * calls go to the channel regardless.
     */
    public TTPayDelegate(Context context, IChannelPay pay) {
        this.realChannel = pay;
        this.realChannel.init(context, new Gson().toJson(ModuleManager.INSTANCE.getService(IMainInternalService.class)
                .getChannelConfig()), new IChannelCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                Timber.tag(TAG).d("渠道 pay 初始化结果: code: " + code);
            }
        });
    }

    public IChannelPay getChannelPay() {
        return realChannel;
    }

    /**
     * Refreshes mProductInfoMap. The server product list is split so that subscriptions are
     * queried separately from one-time products, and a failed or empty response leaves the map as
     * it was. pay also calls this when a price lookup misses.
     */
    public void fetchProducts() {
        if (this.mProductsDataSource != null) {
            this.mProductsDataSource.release();
        }
        this.mProductsDataSource = new ProductsDataSource();
        this.mProductsDataSource.fetchProducts(new ICallback<ProductsResponse>() {
            @Override
            public void onSuccess(@Nullable ProductsResponse data) {
                // Example: products A (one-time), S (subscription) and B (one-time) give list [A,
                // B] and subscribeProducts [S].
                if (data != null && data.products != null && !data.products.isEmpty()) {
                    ArrayList<Product> list = new ArrayList<>();
                    ArrayList<Product> subscribeProducts = new ArrayList<>();
                    for (Product product : data.products) {
                        if (product.isSubscription()) {
                            subscribeProducts.add(product);
                            continue;
                        }
                        list.add(product);
                    }
                    fetchProductsInternal(list, subscribeProducts);
                }
            }

            @Override
            public void onFailed(@Nullable ProductsResponse errorData) {

            }
        });
    }

    /**
     * Collects the ids, skipping null products, and fires both store detail queries without
     * waiting for either; each success merges into mProductInfoMap and failures are ignored, so
     * the map can hold a partial result.
     */
    private void fetchProductsInternal(List<Product> list, ArrayList<Product> subscribeProducts) {
        final ArrayList<String> productIds = new ArrayList<>(list.size());
        final ArrayList<String> subscribeIds = new ArrayList<>(list.size());

        for (Product product : list) {
            if (product != null) {
                productIds.add(product.getProductId());
            }
        }

        for (Product product : subscribeProducts) {
            if (product != null) {
                subscribeIds.add(product.getProductId());
            }
        }

        // Both detail queries go through IPayService, not through realChannel.
        IPayService iPayService = ModuleManager.INSTANCE.getService(IPayService.class);

        iPayService.queryProductDetails(productIds, new ICallback<ProductList>() {
            @Override
            public void onSuccess(@Nullable ProductList productList) {
                if (productList != null && productList.getProductInfoList() != null
                        && !productList.getProductInfoList().isEmpty()) {
                    for (ProductInfo productInfo : productList.getProductInfoList()) {
                        if (productInfo != null) {
                            mProductInfoMap.put(productInfo.getProductId(), productInfo);
                        }
                    }
                }
            }

            @Override
            public void onFailed(@Nullable ProductList errorData) {

            }
        });

        // Subscription details use a separate query; both callbacks write the same map and may
        // arrive in either order.
        iPayService.querySubscriptionDetails(subscribeIds, new ICallback<ProductList>() {
            @Override
            public void onSuccess(@Nullable ProductList productList) {
                if (productList != null && productList.getProductInfoList() != null
                        && !productList.getProductInfoList().isEmpty()) {
                    for (ProductInfo productInfo : productList.getProductInfoList()) {
                        if (productInfo != null) {
                            mProductInfoMap.put(productInfo.getProductId(), productInfo);
                        }
                    }
                }
            }

            @Override
            public void onFailed(@Nullable ProductList errorData) {

            }
        });
    }


    /**
     * 发起支付
     */
    public void pay(final Activity context, final RocketPayInfo rocketPayInfo, IPayCallback<RocketPayResult> callback) {

        // Throttle on wall-clock time: with mLastPayMillis = 10,000, a call at 10,600 gives 600 <
        // 1000 and is dropped without calling the callback or logging a pay-call event, while a
        // call at 11,000 passes.
        if (System.currentTimeMillis() - mLastPayMillis < 1000) {
            Timber.tag("GSDK_PAY").i("you are pay too frequently.");
            return;
        }
        // A payment is still waiting for its final result, so this call only logs exist_unfinished
        // 1 with the running attempt's purchase id and returns; the callback passed in is never
        // invoked.
        if (mIsPaying) {
            Timber.tag("GSDK_PAY").e("The last is paying");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("exist_unfinished", "1");
                jsonObject.put("purchase_id", mPurchaseId);
                jsonObject.put("purchase_scene", "normal");
                logPayCall(rocketPayInfo, jsonObject);
            } catch (Exception ignored) {

            }
            return;
        } else {
            // The new purchase id is made before the pay-call event, so that event and every later
            // event of this attempt carry the same id.
            mPurchaseId = UUID.randomUUID().toString();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("exist_unfinished", "0");
                jsonObject.put("purchase_id", mPurchaseId);
                jsonObject.put("purchase_scene", "normal");
                logPayCall(rocketPayInfo, jsonObject);
            } catch (Exception ignored) {

            }
        }
        // From here the attempt counts as running: mIsPaying blocks further pay calls, and the
        // throttle timestamp and a cached start time are recorded.
        mIsPaying = true;
        mLastPayMillis = System.currentTimeMillis();
        putStartTime("tt_start_pay", SystemClock.uptimeMillis());
        // Second gate, for order creation: mRequestingCreateOrder stays set from here until the
        // order callback hands off to the channel or reports failure.
        if (mRequestingCreateOrder) {
            Timber.tag(TAG).i("current is requesting create order, ignore current request..");
            return;
        }
        mRequestingCreateOrder = true;
        // Context and callback are kept in fields because CreateOrderCallback reads them later;
        // mContext is cast back to Activity when the order arrives.
        this.mContext = context;
        this.mPayResultCallback = callback;
        // Releasing the previous source before replacing it keeps only one order request tied to
        // this delegate.
        if (mOrderDataSource != null) {
            mOrderDataSource.release();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("purchase_id", mPurchaseId);
            jsonObject.put("purchase_scene", "normal");
            PayLogEventUtils.payStartCreateOrder(rocketPayInfo, jsonObject);
        } catch (Exception e) {

        }

        this.mOrderDataSource = new OrderDataSource();

        // The channel type comes from the SDK config and goes into the order parameters together
        // with the purchase id and the normal scene.
        String channelType = ModuleManager.INSTANCE.getService(IMainInternalService.class)
                .getSdkConfig().getPayChannelOp();

        // 创建订单需要的参数
        OrderParams orderParams = new OrderParams(channelType, rocketPayInfo);
        orderParams.setPurchaseId(mPurchaseId);
        orderParams.setPurchaseScene("normal");

        // The store price is attached only for isBsdkPay channels. The micros amount is divided
        // with integer division, so 1,990,000 gives 199 and 1,995,000 also gives 199. On a cache
        // miss fetchProducts is started for later calls, and this order is still created without
        // an actual price or currency.
        if (realChannel.isBsdkPay()) {
            ProductInfo product = this.mProductInfoMap.get(rocketPayInfo.getProductId());
            if (product != null) {
                Timber.tag(TAG).i("ProductInfo is not null");
                orderParams.setActuallyPrice(product.getPriceAmountMicros()/10000L);
                orderParams.setActuallyCurrency(product.getCurrency());
            } else {
                Timber.tag(TAG).e("ProductInfo is null");
                fetchProducts();
            }
        }

        // The monitor is begun before the request, and CreateOrderCallback finishes it with
        // success or failure.
        CreateOrderMonitor monitor = new CreateOrderMonitor(orderParams.getProductId(), orderParams.getSdkOpenId());
        monitor.beginMonitorCreateOrder();
        this.mOrderDataSource.createOrder(context, orderParams, new CreateOrderCallback(monitor, rocketPayInfo));
        // 调用风控上报
        ModuleManager.INSTANCE.getService(ISecureService.class).reportNow("pay");
    }

    /**
     * Stores a timestamp under key in the gsdk_cache_repo space of ICacheService; callers pass
     * SystemClock.uptimeMillis readings, which do not advance in deep sleep and restart on reboot.
     * A missing cache service only logs an error.
     */
    public void putStartTime(String key, long startTime) {
        ICacheService cache = ModuleManager.INSTANCE.getService(ICacheService.class);
        if(cache != null) {
            Timber.d("put " + key + " time: " + startTime);
            cache.putLong("gsdk_cache_repo", key, startTime);
        } else {
            Timber.e("ICacheService is null in [putStartTime], save time failed.");
        }
    }

    /**
     * Runs a payment through IPayService for an already created order, and a null pay info returns
     * without any callback. The product info is looked up once before paying, so the success log
     * uses the price cached at the start.
     */
    private void payInternal(Context context, final RocketPayInfo rocketPayInfo, I18nPayInfo i18nPayInfo) {
        if (i18nPayInfo == null) {
            Timber.tag(TAG).d("payinfo is null, ignore to pay.");
            return;
        }
        logStartPay(rocketPayInfo, i18nPayInfo.getOrderId(), "normal");
        mStartTime = SystemClock.uptimeMillis();
        IPayService payService = ModuleManager.INSTANCE.getService(IPayService.class);
        GooglePayMonitor payMonitor = new GooglePayMonitor(i18nPayInfo.getProductId(), i18nPayInfo.getOrderId());
        payMonitor.beginMonitorGooglePay();
        final ProductInfo product = this.mProductInfoMap.get(i18nPayInfo.getProductId());
        payService.pay(context, i18nPayInfo, new ICallback<PayResult>() {
            @Override
            public void onSuccess(@Nullable PayResult data) {
                // Duration runs from mStartTime to now: a step started at 5,000 and finished at
                // 8,250 gives 3,250 ms.
                rocketPayInfo.setDuration((int) (SystemClock.uptimeMillis() - mStartTime));
                payMonitor.monitorGooglePaySuccess();
                RocketPayResult payResult = RocketPayResult.newSuccessPayResult();
                // Order id, product id and the success event are only set when data is present;
                // the caller still gets a success result either way.
                if (data != null) {
                    payResult.setGameOrderId(data.getOrderId());
                    payResult.setGameProductId(data.getProductId());
                    logPaySuccess(i18nPayInfo.getOrderId(), product, rocketPayInfo, "normal");
                }
                // Clearing mIsPaying before onSuccess lets the caller start a new pay from inside
                // the callback, subject to the one-second throttle.
                if (mPayResultCallback != null) {
                    mIsPaying = false;
                    mPayResultCallback.onSuccess(payResult);
                }
            }

            @Override
            public void onFailed(PayResult errorData) {
                // The store error becomes a channel-error result that keeps the error code,
                // message, order id and product id; the detail code only goes into the fail event.
                rocketPayInfo.setDuration((int) (SystemClock.uptimeMillis() - mStartTime));
                /* Convert PayResult.class to the RocketPayResult.class */
                RocketPayResult payResult = RocketPayResult.newChannelErrorPayResult(errorData.getCode(), errorData.getMsg());
                payResult.setGameOrderId(errorData.getOrderId());
                payResult.setGameProductId(errorData.getProductId());
                logPayFail(errorData.getCode(), errorData.getDetailCode(), errorData.getMsg(), i18nPayInfo.getOrderId(), rocketPayInfo, "normal");
                int errorCode = errorData.getCode();
                // 206 表示用户取消
                if (errorCode == 206) {
                    payMonitor.monitorGooglePayCancel();
                } else {
                    payMonitor.monitorGooglePayFail(errorCode, errorData.getMsg());
                }

                if (mPayResultCallback != null) {
                    mIsPaying = false;
                    mPayResultCallback.onFailed(payResult);
                }
            }
        });
    }

    /**
     * Null-tolerant wrapper so that payCall always receives a JSON object.
     */
    private void logPayCall(RocketPayInfo rocketPayInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        PayLogEventUtils.payCall(rocketPayInfo, jsonObject);
    }

    /**
     * Builds the pay-fail event with a fixed pay_type and is_replacement_order 0. purchaseScene
     * must be non-null: normal picks mPurchaseId and any other scene picks mPreRegisterPurchaseId,
     * so the id is that of the latest attempt of the scene at logging time.
     */
    private void logPayFail(int code, int detailCode, String message, String orderId, RocketPayInfo
        rocketPayInfo, String purchaseScene) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", orderId);
            jsonObject.put("amount", rocketPayInfo.getAmount());
            jsonObject.put("pay_type", "google_play");
            jsonObject.put("error_code", code);
            jsonObject.put("detail_code", detailCode);
            jsonObject.put("error_msg", message);
            jsonObject.put("is_replacement_order", "0");
            if (purchaseScene.equals("normal")) {
                jsonObject.put("purchase_id", mPurchaseId);
            } else {
                jsonObject.put("purchase_id", mPreRegisterPurchaseId);
            }
            jsonObject.put("purchase_scene", purchaseScene);
            PayLogEventUtils.payFailed(rocketPayInfo, jsonObject);
        } catch (JSONException e) {
            Timber.tag(TAG).e(e.getLocalizedMessage());
        }
    }

    /**
     * Logs the start of the store payment step with its order id, using the same
     * scene-to-purchase-id rule as the other loggers.
     */
    private void logStartPay(RocketPayInfo rocketPayInfo, String orderId, String purchaseScene) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", rocketPayInfo.getAmount());
            jsonObject.put("order_id", orderId);
            jsonObject.put("purchase_scene", purchaseScene);
            if (purchaseScene.equals("normal")) {
                jsonObject.put("purchase_id", mPurchaseId);
            } else {
                jsonObject.put("purchase_id", mPreRegisterPurchaseId);
            }
            PayLogEventUtils.payStart(rocketPayInfo, jsonObject);
        } catch (JSONException e) {
            Timber.tag(TAG).e(e.getLocalizedMessage());
        }
    }

    /**
     * real_pay_amount uses the same integer division as the order price, so 4,990,000 micros logs
     * 499; without product info it logs 0 and an empty currency.
     */
    private void logPaySuccess(String orderId, ProductInfo productInfo, RocketPayInfo rocketPayInfo, String
        purchaseScene) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", orderId);
            jsonObject.put("amount", rocketPayInfo.getAmount());
            jsonObject.put("pay_type", "google_play");
            jsonObject.put("real_pay_amount", productInfo == null ? 0L : productInfo.getPriceAmountMicros()/10000L);
            jsonObject.put("real_pay_currency", productInfo == null ? "" : productInfo.getCurrency());
            jsonObject.put("is_replacement_order", "0");
            if (purchaseScene.equals("normal")) {
                jsonObject.put("purchase_id", mPurchaseId);
            } else {
                jsonObject.put("purchase_id", mPreRegisterPurchaseId);
            }
            jsonObject.put("purchase_scene", purchaseScene);
            PayLogEventUtils.paySuccess(rocketPayInfo, jsonObject);
        } catch (JSONException e) {
            Timber.tag(TAG).e(e.getLocalizedMessage());
        }
    }

    /**
     * Success event for purchases reported through registerExtraPayCallback. It is marked
     * is_replacement_order 1 and logged against a new RocketPayInfo that carries only the product
     * id, with no purchase id or scene.
     */
    private void logExtraPaySuccess(String orderId, String productId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", orderId);
            jsonObject.put("pay_type", "google_play");
            jsonObject.put("is_replacement_order", "1");
            RocketPayInfo info = new RocketPayInfo();
            info.setProductId(productId);
            PayLogEventUtils.paySuccess(info, jsonObject);
        } catch (JSONException e) {
            Timber.tag(TAG).e(e.getLocalizedMessage());
        }
    }



    /**
     * 查询商品
     *
     * @param productIds 商品 id 列表
     * @param callback   回调
     */
    public void queryProductDetails(List<String> productIds, final IQueryProductsCallback callback) {
        Timber.tag(TAG).i("queryProductDetails, productIds: %s", productIds);
        // Relays the query to the channel and converts its map: code 0 passes the data entry as
        // the list, and other codes build a GSDKError from the code and message entries. When the
        // map is null neither callback method runs, and a null callback only logs.
        realChannel.queryProductDetails(productIds, new IChannelCallback<Map<String, Object>>() {
            @Override
            public void onResult(int code, Map<String, Object> result) {

                if (callback == null) {
                    Timber.tag(TAG).i("callback is null");
                    return;
                }

                if (code == 0 && result != null) {
                    callback.onSuccess((List) result.get("data"));
                } else if (result != null) {
                    callback.onFailed(new GSDKError((Integer) result.get("code"), (String) result.get("message")));
                }
            }
        });
    }

    /**
     * Handles the server's create-order answer for a normal payment. On success it passes the
     * order to realChannel.payOnSuccess and maps the channel's staged results; on failure it
     * reports a converted order error. mMonitor and mRocketPayInfo belong to one attempt.
     */
    public class CreateOrderCallback implements ICallback<OrderResponse> {

        public CreateOrderMonitor mMonitor;
        public RocketPayInfo mRocketPayInfo;

        public CreateOrderCallback(CreateOrderMonitor monitor, RocketPayInfo rocketPayInfo) {
            this.mMonitor = monitor;
            this.mRocketPayInfo = rocketPayInfo;
        }

        @Override
        public void onSuccess(@Nullable OrderResponse data) {
            // A null body is treated as a failure with -397000, and onFailed then resets the
            // shared order state, so the clean-up at the end of this method is not needed on this
            // path.
            if (data == null) {
                onFailed(new OrderResponse().setCode(-397000).setMessage("success, but OrderResponse is null"));
                return;
            }

            // The four fields of the anonymous callback carry values between its calls: the call
            // with code 103 sets them, and the final success or failure call reads them. On the
            // isBsdkPay path the failure branch uses payMonitor, so that path relies on a 103 call
            // coming first.
            realChannel.payOnSuccess((Activity) mContext, data.data, mRocketPayInfo, new IChannelCallback<ChannelPayResult>() {
                String orderId = "";
                String productId = "";
                GooglePayMonitor payMonitor = null;
                ProductInfo productInfo = null;

                @Override
                public void onResult(final int code, ChannelPayResult channelPayResult) {
                    RocketPayResult payResult = channelPayResult.rocketPayResult;
                    // Code 101 is reported as an order failure with -40001 and the message through
                    // onFailed, which also notifies the caller and clears mIsPaying.
                    if (code == 101) {
                        String message = "shark local blocking";
                        OrderResponse response = new OrderResponse().setCode(-40001).setMessage(message);
                        Timber.tag(TAG).e(message);
                        onFailed(response);
                    } else if (code == 102) {
                        mMonitor.monitorCreateOrderSuccess();
                        logCreateOrderSuccess(payResult.getGameOrderId());
                    } else if (code == 103) {
                        orderId = payResult.getGameOrderId();
                        productId = payResult.getGameProductId();
                        logStartPay(mRocketPayInfo, orderId, "normal");
                        mStartTime = SystemClock.uptimeMillis();

                        if (realChannel.isBsdkPay()) {
                            payMonitor = new GooglePayMonitor(productId, orderId);
                            payMonitor.beginMonitorGooglePay();
                            productInfo = mProductInfoMap.get(productId);
                        }

                    } else if (code == 0) {
                        // Code 0 is the final success. The isBsdkPay path logs with the ids and
                        // product info kept from code 103. Other channels take the order id from
                        // this result when it is non-empty and log without product info against a
                        // new RocketPayInfo, so real_pay_amount is 0.
                        mRocketPayInfo.setDuration((int) (SystemClock.uptimeMillis() - mStartTime));

                        if (realChannel.isBsdkPay()) {
                            logPaySuccess(orderId, productInfo, mRocketPayInfo, "normal");
                        } else {
                            if (!TextUtils.isEmpty(payResult.getGameOrderId())) {
                                orderId = payResult.getGameOrderId();
                            }
                            logPaySuccess(orderId, null, new RocketPayInfo(), "normal");
                        }
                        if (mPayResultCallback != null) {
                            mIsPaying = false;
                            // The result's error is replaced with code 0 and a fixed message
                            // before delivery.
                            payResult.gsdkError = new GSDKError(code, "pay success.");
                            mPayResultCallback.onSuccess(payResult);
                        }
                    } else {
                        // Any other code is a final failure. Both paths log the channel's code,
                        // detail code and message, and only the isBsdkPay path finishes the pay
                        // monitor, as a cancel or a failure.
                        if (realChannel.isBsdkPay()) {
                            logPayFail(channelPayResult.code, channelPayResult.detailCode, channelPayResult.message, orderId, mRocketPayInfo, "normal");
                            int errorCode = payResult.gsdkError.getCode();
                            // 206 表示用户取消
                            if (errorCode == 206) {
                                payMonitor.monitorGooglePayCancel();
                            } else {
                                payMonitor.monitorGooglePayFail(errorCode, payResult.gsdkError.getMessage());
                            }
                        } else {
                            if (!TextUtils.isEmpty(payResult.getGameOrderId())) {
                                orderId = payResult.getGameOrderId();
                            }
                            logPayFail(channelPayResult.code, channelPayResult.detailCode, channelPayResult.message, orderId, new RocketPayInfo(), "normal");
                        }

                        // The channel's inner error is converted by PayInnerTools.convertPayError
                        // before the caller sees it; this read needs gsdkError to be set on
                        // failure results.
                        if (mPayResultCallback != null) {
                            mIsPaying = false;
                            GSDKError innerError = payResult.gsdkError;
                            payResult.gsdkError = PayInnerTools.convertPayError(innerError.getCode(), innerError.getMessage());
                            mPayResultCallback.onFailed(payResult);
                        }
                    }
                }
            });


            // Runs as soon as payOnSuccess returns, not after the final result: the order-creation
            // gate reopens and mContext is dropped while the payment may still be running, and
            // only mIsPaying keeps new pay calls out until a result arrives. mContext must still
            // be set above, where it is cast to Activity.
            mContext = null;
            mRequestingCreateOrder = false;
        }

        /**
         * Create-order success event tagged with mPurchaseId and the normal scene;
         * RewardCreateOrderCallback reuses it, so reward orders are also logged here with
         * mPurchaseId and the normal scene.
         */
        public void logCreateOrderSuccess(String orderId) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("order_id", orderId);
                jsonObject.put("purchase_id", mPurchaseId);
                jsonObject.put("purchase_scene", "normal");
                PayLogEventUtils.payCreateOrder(mRocketPayInfo, jsonObject);
            } catch (JSONException e) {
                Timber.tag(TAG).e(e.getLocalizedMessage());
            }
        }

        @Override
        public void onFailed(@Nullable OrderResponse errorData) {

            // A null response maps to -390001 and Unknown; the code and message are converted into
            // the caller-facing error, finish the monitor and go into the fail event.
            int errorCode = errorData == null ? -390001 : errorData.code;
            String errorMsg = errorData == null ? "Unknown" : errorData.msg;

            RocketPayResult rocketPayResult = new RocketPayResult();
            // 错误信息转换
            rocketPayResult.gsdkError = PayInnerTools.convertOrderError(errorCode, errorMsg);
            if (mRocketPayInfo != null) {
                rocketPayResult.setGameProductId(mRocketPayInfo.getProductId());
            }

            mMonitor.monitorCreateOrderFail(errorCode, errorMsg);

            // The caller is notified before mContext and mRequestingCreateOrder are cleared; a
            // reward order leaves them to the normal pay flow.
            onCreateOderFailed(rocketPayResult);
            if (!(this instanceof RewardCreateOrderCallback)) {
                mContext = null;
                mRequestingCreateOrder = false;
            }
            // The fail event always uses mPurchaseId and the normal scene, including for reward
            // orders.
            JSONObject params = new JSONObject();
            try {
                params.put("error_code", String.valueOf(errorCode));
                params.put("error_msg", errorMsg);
                params.put("purchase_id", mPurchaseId);
                params.put("purchase_scene", "normal");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PayLogEventUtils.payCreateOrderFail(mRocketPayInfo, params);
        }

        /**
         * Delivery hook that RewardCreateOrderCallback overrides; this version clears mIsPaying
         * together with notifying the normal pay callback.
         */
        public void onCreateOderFailed(RocketPayResult rocketPayResult) {
            if (mPayResultCallback != null) {
                mIsPaying = false;
                mPayResultCallback.onFailed(rocketPayResult);
            }
        }

    }

    /**
     * Registers a listener with the channel for purchases not started by pay. Code 0 logs a
     * replacement-order success and forwards the result. Other codes forward a failure: a result
     * with -390001 is created when none is given, and the channel's code and message are wrapped
     * only when both keys are present; otherwise the result keeps its own error.
     */
    public void registerExtraPayCallback(final IPayCallback<RocketPayResult> payResultICallback) {
        realChannel.registerExtraPayCallback(new IChannelCallback<Map<String, Object>>() {
            @Override
            public void onResult(int code, Map<String, Object> extraResult) {
                if (payResultICallback == null) {
                    return;
                }

                // The result is read from the data entry of the map before the code is checked.
                RocketPayResult payResult = (RocketPayResult)extraResult.get("data");

                if (code == 0) {
                    logExtraPaySuccess(payResult.getGameOrderId(), payResult.getGameProductId());
                    payResultICallback.onSuccess(payResult);
                } else {
                    if (payResult == null) {
                        payResult = new RocketPayResult();
                        payResult.gsdkError = new GSDKError(-390001, "Result is null in Registering Extra Pay");
                    } else if (extraResult.containsKey("code") && extraResult.containsKey("message")) {
                        payResult.gsdkError = new GSDKError(-390001, "Register Extra Pay Error", (Integer) extraResult.get("code"), (String) extraResult.get("message"));
                    }
                    payResultICallback.onFailed(payResult);
                }
            }
        });
    }

    /**
     * Drops the pending callbacks and context and releases all three data sources. mIsPaying,
     * mProductInfoMap, the purchase ids, mRewardResultCallback and the channel are left as they
     * are.
     */
    public void release() {
        mContext = null;
        mRequestingCreateOrder = false;
        mPayResultCallback = null;
        mQueryGoodsCallback = null;
        if (mOrderDataSource != null) {
            mOrderDataSource.release();
            mOrderDataSource = null;
        }

        if (mProductsDataSource != null) {
            mProductsDataSource.release();
            mProductsDataSource = null;
        }

        if (mActivityGoodsDataSource != null) {
            mActivityGoodsDataSource.release();
            mActivityGoodsDataSource = null;
        }
    }

    /**
     * Maps store details to RocketProductInfo with id, price, currency and micros amount. Null or
     * empty input gives a new empty list, and null entries are skipped, so the output can be
     * shorter than the input.
     */
    private List<RocketProductInfo> transform(List<ProductInfo> productInfoList) {
        if (productInfoList == null || productInfoList.isEmpty()) {
            return new ArrayList<>();
        }

        List<RocketProductInfo> list = new ArrayList<>(productInfoList.size());
        for (ProductInfo productInfo : productInfoList) {
            if (productInfo != null) {
                list.add(new RocketProductInfo(productInfo.getProductId(), productInfo.getPrice(),
                        productInfo.getCurrency(), productInfo.getPriceAmountMicros()));
            }
        }
        return list;
    }

    /**
     * Results are delivered through the mQueryGoodsCallback field, which is read when they arrive,
     * so a later query or release redirects or silences an earlier one. A null context returns
     * without calling back.
     */
    public void queryGoodsWithActivity(Context context, final QueryGoodsParams queryGoodsParams, final IPayCallback<RocketGoods> callback) {
        if (context == null) {
            Timber.tag(TAG).w("context = null, ignore queryGoodsWithActivity.");
            return;
        }
        mQueryGoodsCallback = callback;
        if (mActivityGoodsDataSource != null) {
            mActivityGoodsDataSource.release();
        }
        mActivityGoodsDataSource = new ActivityGoodsDataSource();
        mActivityGoodsDataSource.queryActivityGoods(context, queryGoodsParams, null, new ICallback<RocketGoods>() {
            @Override
            public void onSuccess(@Nullable RocketGoods data) {
                // Null data, a non-success flag and missing goods are all reported as failures
                // with data itself as the payload, which may be null.
                if (data == null || !data.isSuccess() || data.getRocketGoods() == null) {
                    if (mQueryGoodsCallback != null) {
                        mQueryGoodsCallback.onFailed(data);
                    }
                } else {
                    // With currency adaptation the channel rewrites the goods, and a non-zero code
                    // reports the unadapted data as the failure payload.
                    if (queryGoodsParams.isDoCurrencyAdapt()) {
                         realChannel.adaptGoodsForCurrency(data, new IChannelCallback<RocketGoods>() {
                            @Override
                            public void onResult(int code, RocketGoods result) {
                                if (code == 0) {
                                    if (mQueryGoodsCallback != null) {
                                        mQueryGoodsCallback.onSuccess(result);
                                    }
                                } else {
                                    if (mQueryGoodsCallback != null) {
                                        mQueryGoodsCallback.onFailed(data);
                                    }
                                }
                            }
                        });
                    } else {
                        if (mQueryGoodsCallback != null) {
                            mQueryGoodsCallback.onSuccess(data);
                        }
                    }
                }
            }

            @Override
            public void onFailed(@Nullable RocketGoods errorData) {
                if (mQueryGoodsCallback != null) {
                    mQueryGoodsCallback.onFailed(errorData);
                }
            }
        });
    }


    /**
     * Create-order callback for redeemed rewards: the order is mapped to I18nPayInfo and claimed
     * through IPayService rather than payOnSuccess, and results go to mRewardResultCallback. The
     * inherited onFailed leaves the normal flow's shared fields alone for this subclass.
     */
    public class RewardCreateOrderCallback extends CreateOrderCallback {

        public RewardCreateOrderCallback(CreateOrderMonitor monitor, RocketPayInfo rocketPayInfo) {
            super(monitor, rocketPayInfo);
        }

        @Override
        public void onSuccess(@Nullable OrderResponse data) {
            if (data == null) {
                // A null response uses -1 here rather than the -397000 of the base class.
                onFailed(new OrderResponse().setCode(-1).setMessage("success, but OrderResponse is null"));
                return;
            }
            I18nPayInfo payInfo = PayInfoMapper.transfrom(data.data, mRocketPayInfo);
            // A missing mapping and a local block flag on the pay info are both reported as -40001
            // through onFailed.
            if (payInfo == null || payInfo.isLocalSharkBlock()) {
                String message = "shark local blocking";
                OrderResponse response = new OrderResponse().setCode(-40001).setMessage(message);
                Timber.tag(TAG).e(message);
                onFailed(response);
            } else {
                mMonitor.monitorCreateOrderSuccess();
                logCreateOrderSuccess(payInfo.getOrderId());
                // The amount is replaced with the order's price before claiming, so the later
                // start, success and fail events log the server price.
                mRocketPayInfo.setAmount(payInfo.getPrice());
                onCreateOrderSuccess(mRocketPayInfo, payInfo);
            }
            // mContext and mRequestingCreateOrder belong to the normal pay flow, so finishing a
            // reward order leaves them as they are.
        }

        private void onCreateOrderSuccess(RocketPayInfo rocketPayInfo, I18nPayInfo payInfo) {
            receiveRewardsInternal(rocketPayInfo, payInfo);
        }

        @Override
        public void onCreateOderFailed(RocketPayResult rocketPayResult) {
            if (mRewardResultCallback != null) {
                mRewardResultCallback.onFailed(rocketPayResult);
            }
        }
    }


    /**
     * Claims pending rewards: IPayService lists reward product ids, only the first is ordered, and
     * the order goes through RewardCreateOrderCallback and receiveRewardsInternal. The start time
     * is cached before the service check, and without IPayService the method only logs and the
     * callback is not invoked. It uses neither mIsPaying nor the throttle of pay.
     */
    public void receiveRewards(final Context context, final RocketPayInfo rocketPayInfo, IPayCallback<RocketPayResult> callback){
        mRewardResultCallback = callback;
        putStartTime("tt_receive_rewards_pay", SystemClock.uptimeMillis());

        IPayService payService = ModuleManager.INSTANCE.getService(IPayService.class);
        if (payService == null) {
            Timber.tag(TAG).e("该功能只有字节支付才有");
            return;
        }

        payService.queryRewards(new PayCallback<List<String>>() {
            @Override
            public void onFailed(int code, String message) {
                // A query failure is converted as an order error and tagged with the requested
                // product id when an info is given.
                if (callback != null) {
                    RocketPayResult rocketPayResult = new RocketPayResult();
                    // 错误信息转换
                    rocketPayResult.gsdkError = PayInnerTools.convertOrderError(code, message);
                    if (rocketPayInfo != null) {
                        rocketPayResult.setGameProductId(rocketPayInfo.getProductId());
                    }
                    callback.onFailed(rocketPayResult);
                }
            }

            @Override
            public void onSuccess(@Nullable List<String> productIds) {
                Timber.tag(TAG).v("query rewards, result:%s", productIds);
                // A null or empty reward list is reported through convertOtherError with 1001.
                if (productIds == null || productIds.isEmpty()) {
                    if (callback != null) {
                        RocketPayResult rocketPayResult = new RocketPayResult();
                        // 错误信息转换
                        rocketPayResult.gsdkError = PayInnerTools.convertOtherError(1001, "No reward.");
                        if (rocketPayInfo != null) {
                            rocketPayResult.setGameProductId(rocketPayInfo.getProductId());
                        }
                        callback.onFailed(rocketPayResult);
                    }
                    return;
                }

                // Only the first reward id is claimed: with [r1, r2] the order is for r1 and r2
                // waits for another call. rocketPayInfo is overwritten with that id, so the
                // caller's product id is replaced.
                rocketPayInfo.setProductId(productIds.get(0));
                // A fresh redeem purchase id tags the pay-call event and every later redeem_code
                // event of this claim.
                mPreRegisterPurchaseId = UUID.randomUUID().toString();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("purchase_id", mPreRegisterPurchaseId);
                    jsonObject.put("purchase_scene", "redeem_code");
                    logPayCall(rocketPayInfo, jsonObject);
                } catch (Exception ignored) {

                }

                // A new local OrderDataSource is used instead of mOrderDataSource, so a running
                // normal order is not released; the channel type is the fixed bsdkintl string and
                // the application context is passed.
                OrderDataSource source = new OrderDataSource();
                OrderParams orderParams = new OrderParams("bsdkintl", rocketPayInfo);
                ProductInfo product = mProductInfoMap.get(rocketPayInfo.getProductId());
                orderParams.setPurchaseId(mPreRegisterPurchaseId);
                orderParams.setPurchaseScene("redeem_code");
                // Same price rule as pay, but a cache miss does not trigger fetchProducts.
                if (product != null) {
                    Timber.tag(TAG).i("ProductInfo is not null");
                    orderParams.setActuallyPrice(product.getPriceAmountMicros()/10000L);
                    orderParams.setActuallyCurrency(product.getCurrency());
                }

                String productId = orderParams.getProductId();
                String sdkOpenId = orderParams.getSdkOpenId();
                CreateOrderMonitor monitor = new CreateOrderMonitor(productId, sdkOpenId);
                monitor.beginMonitorCreateOrder();
                source.createOrder(context.getApplicationContext(), orderParams, new RewardCreateOrderCallback(monitor, rocketPayInfo));
                // 调用风控上报
                ModuleManager.INSTANCE.getService(ISecureService.class).reportNow("pay");
            }
        });
    }

    /**
     * Claims the ordered reward through IPayService.receiveRewards, mirroring payInternal for the
     * redeem_code scene; results go to mRewardResultCallback and never touch mIsPaying.
     */
    private void receiveRewardsInternal(final RocketPayInfo rocketPayInfo, I18nPayInfo i18nPayInfo) {
        if (i18nPayInfo == null) {
            Timber.tag(TAG).d("i18nPayInfo is null, ignore to pay.");
            return;
        }
        logStartPay(rocketPayInfo, i18nPayInfo.getOrderId(), "redeem_code");
        mStartTime = SystemClock.uptimeMillis();
        IPayService payService = ModuleManager.INSTANCE.getService(IPayService.class);
        GooglePayMonitor payMonitor = new GooglePayMonitor(i18nPayInfo.getProductId(), i18nPayInfo.getOrderId());
        payMonitor.beginMonitorGooglePay();
        final ProductInfo product = this.mProductInfoMap.get(i18nPayInfo.getProductId());
        payService.receiveRewards(i18nPayInfo, new ICallback<PayResult>() {
            @Override
            public void onSuccess(PayResult data) {
                rocketPayInfo.setDuration((int) (SystemClock.uptimeMillis() - mStartTime));
                payMonitor.monitorGooglePaySuccess();
                RocketPayResult payResult = RocketPayResult.newSuccessPayResult();
                payResult.setGameOrderId(data.getOrderId());
                payResult.setGameProductId(data.getProductId());
                logPaySuccess(i18nPayInfo.getOrderId(), product, rocketPayInfo, "redeem_code");
                if (mRewardResultCallback != null) {
                    mRewardResultCallback.onSuccess(payResult);
                }
            }


            @Override
            public void onFailed(PayResult errorData) {
                rocketPayInfo.setDuration((int) (SystemClock.uptimeMillis() - mStartTime));
                RocketPayResult rocketPayResult = new RocketPayResult();
                // Failures are wrapped as -399000, with the store's code and message kept as inner
                // details. Unlike the normal flow, every failure code, the cancel code included,
                // is recorded as a failure on the monitor.
                rocketPayResult.gsdkError = new GSDKError(-399000,
                        "pipo receive rewards error.", errorData.getCode(), errorData.getMsg());
                rocketPayResult.setGameOrderId(errorData.getOrderId());
                rocketPayResult.setGameProductId(errorData.getProductId());
                logPayFail(errorData.getCode(), errorData.getDetailCode(), errorData.getMsg(), i18nPayInfo.getOrderId(), rocketPayInfo, "redeem_code");
                payMonitor.monitorGooglePayFail(errorData.getCode(), errorData.getMsg());
                if (mRewardResultCallback != null) {
                    mRewardResultCallback.onFailed(rocketPayResult);
                }
            }
        });
    }
}

/*
 * Connects the game SDK's pay API to an underlying payment service. The constructor builds a
 * config from SDK services and registers PipoPayListener, the public methods start purchases or
 * queries, and the listener turns each returned PayOutcome into the SDK's PayResult or
 * ProductList. Requests and answers are paired only through callback fields: each start or query
 * method stores its caller's callback, and the matching listener method reads that field when the
 * result arrives. Each field holds one callback, so a second call before the first answer replaces
 * the earlier callback, and a listener method with no stored callback drops the result.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.android.pipopay.PipoPay;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.pay.PayHttpClient;
import com.bytedance.ttgame.module.pay.api.I18nPayInfo;
import com.bytedance.ttgame.module.pay.api.PayCallback;
import com.bytedance.ttgame.module.pay.api.PayConfig;
import com.bytedance.ttgame.module.pay.api.PayResult;
import com.bytedance.ttgame.module.pay.api.ProductInfo;
import com.bytedance.ttgame.module.pay.api.ProductList;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class PayService {
    /**
     * The constructor picks the first endpoint when I18nUtils.isAmerica() is true and the second
     * otherwise.
     */
    public static final String VA_PAYMENT_URL = "https://payment-va.example";
    public static final String SG_PAYMENT_URL = "https://payment-sg.example";
    public PipoPay pipoPay;

    /**
     * Keeps the config passed to the constructor; its IAP key is read while building the payment
     * config.
     */
    public PayConfig payConfig;

    /**
     * Each callback field is written by one public method and read by one listener method:
     * payCallback by onPayCallback, extraPayCallback by onExtraPayCallback, extraTokenCallback by
     * onExtraTokenCallback, productCallback by onProductsCallback, subsProductCallback by
     * onSubsProductsCallback, and payResultCallback by onPayResultCallback.
     */
    public ICallback<PayResult> payCallback;
    public ICallback<PayResult> extraPayCallback;
    public PayCallback<List<String>> extraTokenCallback;
    public ICallback<ProductList> productCallback;
    public ICallback<ProductList> subsProductCallback;
    public ICallback<PayResult> payResultCallback;

    /**
     * context must be an Application instance, since it is cast to one below. App info is filled
     * from SDK services inside a try block: if the app id is not numeric or a lookup throws, the
     * error is logged and building continues with the fields set before the failure. The version
     * is getSdkVersion on the CN flavor and getGlobalSdkVersion otherwise.
     */
    public PayService(Context context, PayConfig config) {
        payConfig = config;
        AppInfo appInfo = new AppInfo();
        try {
            appInfo.setAid(Integer.parseInt(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId));
            appInfo.setAppName(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appName);
            appInfo.setVersion(FlavorUtilKt.isCnFlavor() ?
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion() :
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion());
            appInfo.setMinorVersion(String.valueOf(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().updateVersionCode));
            appInfo.setI18n(true);
        } catch (Exception e) {
            Timber.tag("{PayService}").e(e.getLocalizedMessage());
        }
        PipoPayConfig.Builder builder = new PipoPayConfig.Builder((Application) context, appInfo)
                .setDeviceId(ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId())
                .setIapKey(payConfig.getIapKey())
                .setEventSink(new EventSink() {
                    @Override
                    public void onEvent(String eventName, JSONObject service, JSONObject event, JSONObject metric) {
                        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorEvent(eventName, service, event, metric);
                    }
                }).setPaymentUrl(I18nUtils.isAmerica() ? VA_PAYMENT_URL: SG_PAYMENT_URL).
                        setHttpClient(new PayHttpClient())
                .setPipoPayListener(new PipoPayListener())
                .setLogger((s, object) -> ModuleManager.INSTANCE.
                        getService(IMainInternalService.class).sendLog(s, object));
        // This local shadows the payConfig field, which keeps holding the PayConfig passed in.
        PipoPayConfig payConfig = builder.build();
        // The built config goes to the service from getPipoPayService; the listener registered in
        // it is what delivers results back into this class.
        PipoPay.getPipoPayService().a(payConfig);
    }

    /**
     * Only signature, merchant, timestamp, business content and the subscription flag come from
     * payInfoParam. The device id comes from the main internal service, and the user id is the
     * SDK's last unique id. The trace id from PayTrace.start becomes the request's startId, and
     * the result arrives through payCallback in onPayCallback.
     */
    public void startPay(Activity activity, I18nPayInfo payInfoParam, ICallback<PayResult> resultCallback) {
        payCallback = resultCallback;
        long startId = PayTrace.start("tt_start_pay");
        PayRequest2 pipoRequest = new PayRequest2(startId)
                .setSign(payInfoParam.getSign())
                .setMerchantId(payInfoParam.getMerchantId())
                .setTimestamp(payInfoParam.getTimestamp())
                .setBizContent(payInfoParam.getBizContent())
                .setDeviceId(ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId())
                .setUserId(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUniqueIdLast())
                .setSubscription(payInfoParam.isSubscription());
        PipoPay.getPipoPayService().a(activity, pipoRequest);
    }

    /**
     * The answer is delivered through productCallback in onProductsCallback; subscription queries
     * answer in onSubsProductsCallback instead.
     */
    public void queryProducts(List<String> productIds, ICallback<ProductList> resultCallback) {
        productCallback = resultCallback;
        PipoPay.getPipoPayService().a(productIds, null);
    }

    public void querySubscriptions(List<String> productIds, ICallback<ProductList> resultCallback) {
        subsProductCallback = resultCallback;
        PipoPay.getPipoPayService().a(productIds);
    }

    public void queryExtraTokens(PayCallback<List<String>> resultCallback) {
        extraTokenCallback = resultCallback;
        PipoPay.getPipoPayService().a();
    }

    public void restorePurchases() {
        PipoPay.getPipoPayService().c();
    }

    /**
     * Builds the request the same way as startPay, except for the trace name and the absence of an
     * activity. The result is routed through payResultCallback to onPayResultCallback rather than
     * through payCallback.
     */
    public void startPayWithoutActivity(I18nPayInfo payInfoParam, ICallback<PayResult> resultCallback) {
        payResultCallback = resultCallback;
        long startId = PayTrace.start("tt_receive_rewards_pay");
        PayRequest2 pipoRequest = new PayRequest2(startId)
                .setSign(payInfoParam.getSign())
                .setMerchantId(payInfoParam.getMerchantId())
                .setTimestamp(payInfoParam.getTimestamp())
                .setBizContent(payInfoParam.getBizContent())
                .setDeviceId(ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId())
                .setUserId(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUniqueIdLast())
                .setSubscription(payInfoParam.isSubscription());
        PipoPay.getPipoPayService().a(pipoRequest);
    }

    /**
     * Only the two purchase callbacks are released. The product, subscription, extra-pay and
     * extra-token callbacks stay set, so their listener methods keep delivering.
     */
    public void clear() {
        payCallback = null;
        payResultCallback = null;

    }

    public void setExtraPayCallback(ICallback<PayResult> extraPayCallback) {
        this.extraPayCallback = extraPayCallback;
    }

    /**
     * Converts results from the payment layer. Each method copies its callback field into a local
     * first, so the null check and the call use the same reference even if the field is replaced
     * meanwhile.
     */
    public class PipoPayListener implements PipoPayCallbacks {
        private PipoPayListener() {}

        @Override
        public void onInit(PayOutcome pipoResult) {
            Timber.tag("{PayService}").v("receive pay onInitCallback, result:" + pipoResult);
        }

        /**
         * Success means code 0, and the SDK result then carries code 0, the outcome's message and
         * detail code, and the order's product and order ids. On failure the outcome's code passes
         * through, and order ids are added only when orderInfo is present. For example, code 2
         * with detailCode 2011 yields onFailed with code 2 and detail code 2011.
         */
        @Override
        public void onPayCallback(PayOutcome pipoResult, OrderInfo orderInfo) {
            ICallback callback = payCallback;
            if (callback == null) {
                return;
            }
            Timber.tag("{PayService}").d("receive pay callback, result:" + pipoResult);
            if (pipoResult.isSuccess()) {
                PayResult payResult = new PayResult(0, pipoResult.getMessage());
                payResult.setProductId(orderInfo.getProductId());
                payResult.setDetailCode(pipoResult.getDetailCode());
                payResult.setOrderId(orderInfo.getOrderId());
                callback.onSuccess(payResult);
            } else {
                PayResult payResult = new PayResult(pipoResult.getCode(), pipoResult.getMessage());
                if (orderInfo != null) {
                    payResult.setProductId(orderInfo.getProductId());
                    payResult.setOrderId(orderInfo.getOrderId());
                }
                payResult.setDetailCode(pipoResult.getDetailCode());
                callback.onFailed(payResult);
            }
        }

        /**
         * A timeout is only logged; no callback is invoked.
         */
        @Override
        public void onPayTimeout(OrderInfo orderInfo) {
            String info = orderInfo == null ? "null" : orderInfo.toString();
            Timber.tag("{PayService}").i("receive Pay TimeOut callback, result:" + info);
        }

        /**
         * Success and failure both deliver a ProductList with the outcome's code and message. A
         * null product list becomes an empty list, so receivers never get a null list. With no
         * stored callback the list is still built and then dropped.
         */
        @Override
        public void onProductsCallback(PayOutcome pipoResult, List<IapProduct> products) {
            ICallback callback = productCallback;
            List<ProductInfo> productInfoList = toProductInfos(products);
            ProductList productList = new ProductList();
            productList.setCode(pipoResult.getCode());
            productList.setMessage(pipoResult.getMessage());
            productList.setProductInfoList(productInfoList);
            if (pipoResult.isSuccess()) {
                if (callback != null) {
                    callback.onSuccess(productList);
                }
            } else {
                if (callback != null) {
                    callback.onFailed(productList);
                }
            }
        }

        /**
         * Works like onProductsCallback, but reads subscription items from SkuDetails and delivers
         * them to subsProductCallback.
         */
        @Override
        public void onSubsProductsCallback(PayOutcome pipoResult, List<SkuDetails> skus) {
            ICallback callback = subsProductCallback;
            List<ProductInfo> productInfoList = toSubsProductInfos(skus);
            ProductList productList = new ProductList();
            productList.setCode(pipoResult.getCode());
            productList.setMessage(pipoResult.getMessage());
            productList.setProductInfoList(productInfoList);
            if (pipoResult.isSuccess()) {
                if (callback != null) {
                    callback.onSuccess(productList);
                }
            } else {
                if (callback != null) {
                    callback.onFailed(productList);
                }
            }
        }

        /**
         * On failure this only logs both objects and extraPayCallback is not called, so its owner
         * hears only of successes.
         */
        @Override
        public void onExtraPayCallback(PayOutcome pipoResult, OrderInfo orderInfo) {
            ICallback callback = extraPayCallback;
            if (callback == null) {
                return;
            }
            Timber.tag("{PayService}").v("receive extra pay callback, result:" + pipoResult);
            Timber.tag("{PayService}").v("receive extra pay callback, info:" + orderInfo);
            if (pipoResult.isSuccess()) {
                PayResult payResult = new PayResult(0, pipoResult.getMessage());
                payResult.setDetailCode(pipoResult.getDetailCode());
                payResult.setProductId(orderInfo.getProductId());
                payResult.setOrderId(orderInfo.getOrderId());
                callback.onSuccess(payResult);
            } else {
                Timber.tag("{PayService}").i("onExtraPayCallback failed: "
                        + "PipoResult:" + pipoResult.toString()
                        + ","
                        + "PipoPayInfo:" + orderInfo.toString());
            }
        }

        /**
         * On success the token list holds the product id of each item in list, in the same order.
         * On failure the outcome's code and message go to onFailed.
         */
        @Override
        public void onExtraTokenCallback(PayOutcome pipoResult, boolean hasError, List<IapProduct> list) {
            PayCallback callback = extraTokenCallback;
            if (callback == null) {
                return;
            }
            Timber.tag("{PayService}").v("receive extra pay callback, result:" + pipoResult);
            if (pipoResult.isSuccess()) {
                List<String> tokenList = new ArrayList<>(list.size());
                for (IapProduct pro : list) {
                    tokenList.add(pro.getProductId());
                }
                callback.onSuccess(tokenList);
            } else {
                callback.onFailed(pipoResult.getCode(), pipoResult.getMessage());
            }
        }

        /**
         * Unlike onPayCallback, the failure path here also copies product and order ids from
         * orderInfo.
         */
        @Override
        public void onPayResultCallback(PayOutcome pipoResult, OrderInfo orderInfo) {
            ICallback callback = payResultCallback;
            if (callback == null) {
                return;
            }
            Timber.tag("{PayService}").v("receive pay callback, result:" + pipoResult);
            if (pipoResult.isSuccess()) {
                PayResult payResult = new PayResult(0, pipoResult.getMessage());
                payResult.setProductId(orderInfo.getProductId());
                payResult.setDetailCode(pipoResult.getDetailCode());
                payResult.setOrderId(orderInfo.getOrderId());
                callback.onSuccess(payResult);
            } else {
                PayResult payResult = new PayResult(pipoResult.getCode(), pipoResult.getMessage());
                payResult.setProductId(orderInfo.getProductId());
                payResult.setDetailCode(pipoResult.getDetailCode());
                payResult.setOrderId(orderInfo.getOrderId());
                callback.onFailed(payResult);
            }
        }

        /**
         * Each product becomes one ProductInfo whose product id and IAP id are both the store
         * product id. Type, title, description and original price are not carried over.
         */
        private List<ProductInfo> toProductInfos(List<IapProduct> products) {
            if (products == null) {
                return new ArrayList<>();
            } else {
                List<ProductInfo> productInfoList = new ArrayList<>(products.size());
                for (IapProduct product : products) {
                    ProductInfo item = new ProductInfo();
                    item.setProductId(product.getProductId());
                    item.setIapId(product.getProductId());
                    item.setPrice(product.getPrice());
                    item.setCurrency(product.getPriceCurrencyCode());
                    item.setPriceAmountMicros(product.getPriceAmountMicros());
                    productInfoList.add(item);
                }
                return productInfoList;
            }
        }

        /**
         * Applies the same mapping to subscriptions. SkuDetails getters return an empty string or
         * 0 for absent keys, so missing fields arrive as those values rather than null.
         */
        private List<ProductInfo> toSubsProductInfos(List<SkuDetails> products) {
            if (products == null) {
                return new ArrayList<>();
            } else {
                List<ProductInfo> productInfoList = new ArrayList<>(products.size());
                for (SkuDetails product : products) {
                    ProductInfo item = new ProductInfo();
                    item.setProductId(product.getProductId());
                    item.setIapId(product.getProductId());
                    item.setPrice(product.getPrice());
                    item.setCurrency(product.getPriceCurrencyCode());
                    item.setPriceAmountMicros(product.getPriceAmountMicros());
                    productInfoList.add(item);
                }
                return productInfoList;
            }
        }
    }
}

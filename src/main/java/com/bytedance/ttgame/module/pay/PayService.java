/*
 * Exposes the pay API by delegating to an inner pay manager that init creates from a PayConfig.
 * While the service is not initialised, pay, query and reward calls log an error and do nothing.
 * releaseInternal drops the manager and clears the flag, so a later init builds a new one. An
 * extra pay callback can be set before or after init and reaches whichever manager exists. A
 * process-wide lifecycle observer asks the current manager to restore purchases each time the app
 * starts.
 */
package com.bytedance.ttgame.module.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.pay.api.I18nPayInfo;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.pay.api.PayCallback;
import com.bytedance.ttgame.module.pay.api.PayConfig;
import com.bytedance.ttgame.module.pay.api.PayInfo;
import com.bytedance.ttgame.module.pay.api.PayResult;
import com.bytedance.ttgame.module.pay.api.ProductList;

import java.util.List;

import timber.log.Timber;

public class PayService implements IPayService {
    public ICallback<PayResult> mExtraCallback;
    /**
     * volatile, so a change made by init or releaseInternal is seen by calls on other threads.
     */
    public volatile boolean mInited = false;
    public gsdk.library.tt_sdk_pay_impl.PayService mPayManager;
    /**
     * releaseInternal does not reset this, so at most one lifecycle observer is registered per
     * instance. The observer reads mPayManager when the event fires, so it picks up a manager
     * created by a later init.
     */
    private boolean mObserverAdded = false;

    @Override
    public void init(Context ctx, PayConfig payConfig) {
        // Checked before mInited, so a null config or empty iap key throws even when the service
        // is already initialised.
        if (payConfig == null || TextUtils.isEmpty(payConfig.getIapKey())) {
            throw new IllegalArgumentException("payConfig = null || payConfig.getIapKey() = null.");
        }
        if (!mInited) {
            Timber.tag("{PayService}").v("====== init ====== ");
            mPayManager = new gsdk.library.tt_sdk_pay_impl.PayService(ctx, payConfig);
            // Applies a callback that setExtraPayCallback stored before init.
            if (mExtraCallback != null) {
                mPayManager.setExtraPayCallback(mExtraCallback);
            }
            if (!mObserverAdded) {
                mObserverAdded = true;
                ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                public void onForeground() {
                    Timber.tag("{PayService}").d("onForeground.");
                    if (mPayManager != null) {
                        mPayManager.restorePurchases();
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                public void onBackground() {
                    Timber.tag("{PayService}").d("onBackground.");
                }
                });
            }
            mInited = true;
        }
    }


    @Override
    public void pay(Context context, PayInfo payInfo, ICallback<PayResult> callback) {
        if (context == null || payInfo == null) {
            throw new IllegalArgumentException("context = null || payInfo = null.");
        }
        checkInited("pay");
        // Does nothing, and never invokes the callback, when not initialised or when payInfo is
        // not an I18nPayInfo. The context must be an Activity, or the cast throws
        // ClassCastException.
        if (mInited && payInfo instanceof I18nPayInfo) {
            Timber.tag("{PayService}").v("==== pay ====");
            mPayManager.startPay((Activity) context, (I18nPayInfo) payInfo, callback);
        }
    }

    @Override
    public void queryProductDetails(List<String> productIds,
            @Nullable ICallback<ProductList> callback) {

        checkInited("queryProductDetails");
        if (mInited) {
            mPayManager.queryProducts(productIds, callback);
        }
    }

    @Override
    public void querySubscriptionDetails(List<String> subscriptionIds,
            @Nullable ICallback<ProductList> callback) {

        checkInited("querySubscriptionDetails");
        if (mInited) {
            mPayManager.querySubscriptions(subscriptionIds, callback);
        }
    }

    @Override
    public void setExtraPayCallback(ICallback<PayResult> payResultICallback) {
        this.mExtraCallback = payResultICallback;

        // Without a manager the callback is only stored, and init hands it over later.
        if (mPayManager != null) {
            mPayManager.setExtraPayCallback(payResultICallback);
        }
    }

    @Override
    public void queryRewards(PayCallback<List<String>> callback) {
        checkInited("queryRewards");
        if (mInited) {
            mPayManager.queryExtraTokens(callback);
        }
    }

    @Override
    public void receiveRewards(I18nPayInfo payInfo, ICallback<PayResult> callback) {
        checkInited("receiveRewards");
        if (mInited) {
            mPayManager.startPayWithoutActivity(payInfo, callback);
        }
    }

    public void releaseInternal() {
        Timber.tag("{PayService}").v("====== release ====== ");
        mInited = false;
        // The flag is cleared and the field nulled before clear() runs, so the observer and later
        // calls already see no manager while the old one is being cleared.
        final gsdk.library.tt_sdk_pay_impl.PayService iabManager = mPayManager;
        mPayManager = null;
        if (iabManager != null) {
            iabManager.clear();
        }
    }


    /**
     * Only logs; each caller checks mInited itself before touching mPayManager.
     */
    private void checkInited(String methodName) {
        if (!mInited) {
            Timber.tag("{PayService}").e("you must call initWithConfig() before " + methodName);
        }
    }
}

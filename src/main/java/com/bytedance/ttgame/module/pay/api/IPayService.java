/*
 * Declares the payment entry points. Every result comes back through a callback, not a return
 * value: ICallback for most methods, and for queryRewards, PayCallback's code and message.
 */
package com.bytedance.ttgame.module.pay.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.List;

/** In-app payment through the store: pay, product details, extra (restored) payments and rewards. */
public interface IPayService extends IModuleApi {
    void init(Context context, PayConfig payConfig);

    void pay(Context context, PayInfo payInfo, ICallback<PayResult> callback);

    void queryProductDetails(List<String> productIds, ICallback<ProductList> callback);

    /**
     * Answers in the same ProductList shape as product queries, for subscription ids.
     */
    void querySubscriptionDetails(List<String> subscriptionIds, ICallback<ProductList> callback);

    void setExtraPayCallback(ICallback<PayResult> callback);

    void queryRewards(PayCallback<List<String>> callback);

    void receiveRewards(I18nPayInfo payInfo, ICallback<PayResult> callback);
}

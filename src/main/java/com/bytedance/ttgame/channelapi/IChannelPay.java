/*
 * Every method answers through an IChannelCallback instead of a return value, except isBsdkPay,
 * which returns its answer directly.
 */
package com.bytedance.ttgame.channelapi;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;

import java.util.List;
import java.util.Map;

/** A pay channel: how an order created on the server is paid, and the store's products. */
public interface IChannelPay {
    void init(Context context, String extra, IChannelCallback<String> callback);

    void queryProductDetails(List<String> productIds, IChannelCallback<Map<String, Object>> callback);

    void registerExtraPayCallback(IChannelCallback<Map<String, Object>> callback);

    /**
     * The callback passed here is separate from the one given to registerExtraPayCallback.
     */
    void payOnSuccess(Activity activity, String payInfo, RocketPayInfo rocketPayInfo,
            IChannelCallback<ChannelPayResult> callback);

    boolean isBsdkPay();

    /**
     * Answers with a RocketGoods of its own, so the channel may hand back goods changed for the
     * currency.
     */
    void adaptGoodsForCurrency(RocketGoods goods, IChannelCallback<RocketGoods> callback);
}

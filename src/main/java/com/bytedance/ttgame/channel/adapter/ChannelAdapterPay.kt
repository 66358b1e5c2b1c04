/*
 * Connects the channel payment interface to the pay service that SmallUtil.getService returns,
 * translating the service's ProductList and PayResult types into Rocket types and result maps.
 * init builds a PayConfig from the "pay" object of the extra JSON. A purchase goes through
 * payOnSuccess, which maps the server result into pay info and reports codes 101, 102 and 103 as
 * it proceeds. It then starts a GooglePayMonitor, calls pay, and finally reports 0 or 1.
 * registerExtraPayCallback forwards results that arrive outside a pay call, using the same 0/1
 * codes and map shape.
 */
package com.bytedance.ttgame.channel.adapter

import android.app.Activity
import android.content.Context
import android.util.Log

import com.bytedance.ttgame.channel.pay.mergeGoods
import com.bytedance.ttgame.channel.adapter.PayInfoMapper
import com.bytedance.ttgame.channel.pay.monitor.GooglePayMonitor
import com.bytedance.ttgame.channelapi.ChannelPayResult
import com.bytedance.ttgame.channelapi.IChannelCallback
import com.bytedance.ttgame.channelapi.IChannelPay
import com.bytedance.ttgame.channelapi.SmallUtil
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.module.pay.api.IPayService
import com.bytedance.ttgame.module.pay.api.PayConfig
import com.bytedance.ttgame.module.pay.api.PayResult
import com.bytedance.ttgame.module.pay.api.ProductInfo
import com.bytedance.ttgame.module.pay.api.ProductList
import com.bytedance.ttgame.rocketapi.pay.RocketGoods
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult
import com.bytedance.ttgame.rocketapi.pay.RocketProductInfo
import com.google.gson.Gson

import org.json.JSONObject

class ChannelAdapterPay : IChannelPay {

    companion object {
        val TAG = "ChannelAdapterPay"
    }

    override fun init(
        app: Context, extra: String?,
        callback: IChannelCallback<String>?
    ) {
        // A missing "pay" key makes getJSONObject throw JSONException before the service is
        // touched.
        val paySettings = JSONObject(extra).getJSONObject("pay")
        val gson = Gson()
        // Gson fills PayConfig fields by matching JSON key names; absent keys keep their defaults.
        val config = gson.fromJson(paySettings.toString(), PayConfig::class.java)
        val payUc = SmallUtil.getService(IPayService::class.java) ?: throw NullPointerException()
        payUc.init(app, config)
        callback?.onResult(0, "")
    }

    override fun adaptGoodsForCurrency(rawGoods: RocketGoods,callback: IChannelCallback<RocketGoods>?) {
        // The callback receives the same rawGoods instance that was passed to mergeGoods, and it
        // is called only if mergeGoods runs the lambda.
        mergeGoods(rawGoods) {
            callback?.onResult(0, rawGoods)
        }
    }

    override fun queryProductDetails(
        productIds: MutableList<String>?,
        callback: IChannelCallback<Map<String, Any>>?
    ) {
        val payService = SmallUtil.getService(IPayService::class.java) ?: throw NullPointerException()
        payService.queryProductDetails(productIds, object : ICallback<ProductList> {
            override fun onSuccess(result: ProductList?) {
                // If the result is null or its productInfoList is null, this success path invokes
                // no callback at all.
                if (result?.productInfoList != null) {
                    Log.d(TAG, "queryProductDetails success")
                    val infoList = transform(result.productInfoList)
                    // Both the onResult code and the map's "code" are 0, and "data" holds the
                    // converted List<RocketProductInfo>.
                    val data = mutableMapOf(
                        "code" to 0,
                        "data" to infoList
                    )
                    callback?.onResult(0, data)
                }
            }

            override fun onFailed(result: ProductList?) {
                // A null failure result is dropped without a callback; otherwise code 1 carries
                // the service's own code and message.
                result?.let { it ->
                    val data = mutableMapOf(
                        "code" to it.code,
                        "message" to it.message
                    )
                    callback?.onResult(1, data)
                }
            }

        })
    }

    /**
     * Keeps the input order and skips null entries, and null or empty input yields an empty list.
     * For example, [A, null, B] gives two items for A and B, although the ArrayList was sized for
     * three.
     */
    private fun transform(infos: List<ProductInfo?>?): List<RocketProductInfo> {
        if (infos?.isNotEmpty() != true) {
            return mutableListOf()
        }
        val results = ArrayList<RocketProductInfo>(infos.size)
        for (it in infos) {
            it ?: continue
            results.add(
                RocketProductInfo(
                    it.productId,
                    it.price,
                    it.currency,
                    it.priceAmountMicros
                )
            )
        }
        return results
    }

    override fun registerExtraPayCallback(payResultICallback: IChannelCallback<Map<String, Any>>?) {
        // Unlike the other methods, a missing service does not throw here: the ?. call just skips
        // registration.
        val payService = SmallUtil.getService(IPayService::class.java)

        payService?.setExtraPayCallback(object : ICallback<PayResult> {

            override fun onSuccess(result: PayResult?) {
                // The result is forwarded only when both the listener and the result are non-null,
                // with 0 as both the onResult code and the map's "code".
                if (payResultICallback != null && result != null) {
                    val rocketPayResult = RocketPayResult.newSuccessPayResult().apply {
                        this.gameOrderId = result.orderId
                        this.gameProductId = result.productId
                    }
                    payResultICallback.onResult(
                        0,
                        mutableMapOf(
                            "code" to 0,
                            "message" to result.msg,
                            "data" to rocketPayResult
                        )
                    )
                }
            }

            // Failures report code 1 with the channel error's RocketPayResult under "data".
            override fun onFailed(exception: PayResult?) {
                // Both listener and result must be non-null; the map's "code" is the channel's
                // code, while the onResult code stays 1.
                if (payResultICallback != null && exception != null) {
                    val rocketPayResult =
                        RocketPayResult.newChannelErrorPayResult(exception.code, exception.msg)
                            .apply {
                                this.gameOrderId = exception.orderId
                                this.gameProductId = exception.productId
                            }
                    payResultICallback.onResult(
                        1,
                        mutableMapOf(
                            "code" to exception.code,
                            "message" to exception.msg,
                            "data" to rocketPayResult
                        )
                    )
                }
            }

        })
    }

    /**
     * Runs one purchase after the server result arrives, reporting each stage through
     * payResultCallback. Codes 101, 102 and 103 are sent synchronously, while the final 0 or 1
     * comes later from the pay service's callback.
     */
    override fun payOnSuccess(
        activity: Activity, result: String?, rawPayInfo: RocketPayInfo,
        payResultCallback: IChannelCallback<ChannelPayResult>?
    ) {

        val payInfo = PayInfoMapper.transfrom(result, rawPayInfo)
        // A null mapping or a local shark block ends the flow with code 101 and an empty
        // ChannelPayResult, and no payment is started.
        if (payInfo == null || payInfo.isLocalSharkBlock) {
            Log.e("{PayService}", "shark local blocking")
            payResultCallback?.onResult(101, ChannelPayResult())
            return
        }
        // Code 102 carries only the order id and is sent before rawPayInfo is modified.
        payResultCallback?.onResult(102,
            ChannelPayResult().apply {
                this.rocketPayResult = RocketPayResult().apply {
                    this.gameOrderId = payInfo.orderId
                }
            }
        )

        // This changes the caller's rawPayInfo in place, so afterwards it holds the mapped price.
        rawPayInfo.amount = payInfo.price
        // Code 103 adds the product id. If the service lookup that follows fails, the exception
        // comes after 102 and 103 have already been delivered.
        payResultCallback?.onResult(103,
            ChannelPayResult().apply {
                this.rocketPayResult = RocketPayResult().apply {
                    this.gameOrderId = payInfo.orderId
                    this.gameProductId = payInfo.productId
                }
            }
        )
        val payUc = SmallUtil.getService(IPayService::class.java) ?: throw NullPointerException()
        // Start monitoring the Google Play purchase before paying
        GooglePayMonitor(payInfo.productId, payInfo.orderId).beginMonitorGooglePay()
        payUc.pay(activity, payInfo, object : ICallback<PayResult> {

            // A null result still reports success with code 0, just without an order id or product
            // id.
            override fun onSuccess(result: PayResult?) {
                val rocketPayResult = RocketPayResult.newSuccessPayResult()
                result?.apply {

                    rocketPayResult.gameOrderId = this.orderId
                    rocketPayResult.gameProductId = this.productId
                }
                payResultCallback?.onResult(
                    0,
                    ChannelPayResult().apply { this.rocketPayResult = rocketPayResult })
            }

            override fun onFailed(result: PayResult?) {
                // A null failure result throws NullPointerException from inside this callback, and
                // code 1 is not reported.
                result ?: throw NullPointerException()
                val rocketPayResult = RocketPayResult.newChannelErrorPayResult(result.code, result.msg)
                    .apply {
                        gameOrderId = result.orderId
                        gameProductId = result.productId
                    }
                // Code 1 puts code, detailCode and message directly on ChannelPayResult, next to
                // the channel-error RocketPayResult built from code and msg.
                payResultCallback?.onResult(
                    1,
                    ChannelPayResult().apply {
                        this.rocketPayResult = rocketPayResult
                        this.code = result.code
                        this.detailCode = result.detailCode
                        this.message = result.msg
                    }
                )
            }

        })

    }

    override fun isBsdkPay(): Boolean {
        return true
    }

}

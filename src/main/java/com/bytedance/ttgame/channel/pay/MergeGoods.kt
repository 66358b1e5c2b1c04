/*
 * Splits the goods into subscription items (goodsType equal to SUBSCRIPTION_PRODUCT) and normal
 * items, then asks the pay service for details on each group's product ids. Each reply, success or
 * failure, copies any matching price data into the same RocketGoods and sets one of two local
 * flags. The callback runs once both flags are set. A group with no ids sets its flag at once, so
 * with no ids at all the callback runs synchronously.
 */
package com.bytedance.ttgame.channel.pay

import com.bytedance.ttgame.channelapi.SmallUtil
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.module.pay.api.IPayService
import com.bytedance.ttgame.module.pay.api.ProductList
import com.bytedance.ttgame.rocketapi.pay.RocketGoods

/**
 * goodsType value that routes an item to the subscription query instead of the normal one.
 */
const val SUBSCRIPTION_PRODUCT = 3
/**
 * File-level flags read by the top-level notifyResult. Each mergeGoods call keeps its own
 * flags, so overlapping calls do not mix their completions.
 */
private var merged1 = false
private var merged2 = false

/**
 * Reports only through callback: the caller reads the merged prices from the rocketGoods it passed
 * in, which is changed in place.
 */
fun mergeGoods(rocketGoods: RocketGoods, callback: () -> Unit) {
    var merged1 = false
    var merged2 = false
    // Local helper that shadows the top-level notifyResult and checks the local flags.
    fun notifyResult(done: () -> Unit) {
        if (merged1 && merged2) {
            done()
        }
    }
    // groupBy keys are true for subscription items and false for the rest; a null goods list gives
    // an empty map and so two empty id lists.
    val goodsMap = rocketGoods.rocketGoods?.goods
        ?.groupBy { it.goodsType == SUBSCRIPTION_PRODUCT } ?: mapOf()
    // Null product ids are dropped, and empty ones are filtered out, before the ids are queried.
    val normalProductIds =
        goodsMap[false]?.mapNotNull { it.productId }?.filter { it.isNotEmpty() } ?: listOf()
    val subProductIds =
        goodsMap[true]?.mapNotNull { it.productId }?.filter { it.isNotEmpty() } ?: listOf()
    // Throws if no IPayService is registered.
    val payService = SmallUtil.getService(IPayService::class.java)!!
    //货币类型和付费类型本地化
    //普通、订阅商品信息
    if (normalProductIds.isNotEmpty()) {
        // merged2 is still false here, so even a synchronous reply cannot fire the callback before
        // the subscription branch runs.
        payService.queryProductDetails(
            normalProductIds,
            object : ICallback<ProductList> {
                override fun onSuccess(productList: ProductList?) {
                    merged1 = true
                    mergeRocketGoods(rocketGoods, productList)
                    notifyResult(callback)
                }

                // A failed query still marks its half done so the callback is not held back; the
                // goods keep the values they had.
                override fun onFailed(bytedGameError: ProductList?) {
                    merged1 = true
                    notifyResult(callback)
                }
            })
    } else {
        merged1 = true
        notifyResult(callback)
    }
    if (subProductIds.isNotEmpty()) {
        payService.querySubscriptionDetails(
            subProductIds,
            object : ICallback<ProductList> {
                override fun onSuccess(productList: ProductList?) {
                    merged2 = true
                    mergeRocketGoods(rocketGoods, productList)
                    notifyResult(callback)
                }

                override fun onFailed(bytedGameError: ProductList?) {
                    merged2 = true
                    notifyResult(callback)
                }
            })
    } else {
        merged2 = true
        notifyResult(callback)
    }
}

/**
 * For each goods, finds the first product with an equal productId; goods with no match, or a null
 * productList, are left unchanged. Returns the same instance it mutated.
 */
fun mergeRocketGoods(
    rocketGoods: RocketGoods,
    productList: ProductList?
): RocketGoods {
    rocketGoods.rocketGoods?.goods?.forEach { goods ->
        val product = productList?.productInfoList?.firstOrNull {
            it.productId == goods.productId
        }
        product?.let {
            goods.currencyType = it.currency
            // Scales micros down, for example 1990000 becomes 199.
            goods.price = it.priceAmountMicros / 10000
            goods.priceDesc = it.price
        }
    }
    return rocketGoods
}

/**
 * Reads the file-level flags, not the locals inside mergeGoods, and calls back only when both are
 * true.
 */
fun notifyResult(callback: () -> Unit) {
    if (merged1 && merged2) {
        callback()
    }
}

/*
 * Converts pay-module Goods and AccumulAtion lists into the bridge's product models, giving one
 * output element per input in the same order. Nested activity and detail lists are mapped the same
 * way, and a null nested list stays null rather than becoming empty.
 */
package com.bytedance.ttgame.module.account.bridge.model

import com.bytedance.ttgame.rocketapi.pay.AccumulAtion
import com.bytedance.ttgame.rocketapi.pay.Goods

/**
 * Arguments are passed by position, so their order must match GMProductModel's constructor; the
 * lambda parameter goods shadows the list.
 */
fun transformGoods(goods: List<Goods>): List<GMProductModel> = goods.map { goods ->
    GMProductModel(
        goods.aid,
        goods.productId,
        goods.productName,
        goods.price,
        goods.priceDesc,
        goods.currencyType,
        goods.status,
        goods.createTime,
        goods.updateTime,
        goods.goodsType,
        goods.extra,
        goods.activityProducts?.map {
            // active becomes true only when it equals 1, so 0 or 2 both give false.
            GMProductActivity(
                it.activityId,
                it.activityType,
                it.gift,
                it.startTime,
                it.endTime,
                it.version,
                it.active == 1,
                it.coinNumber,
                it.itemId,
                it.itemNumber,
                it.desc
            )
        }
    )
}


/**
 * Positional arguments put activityId into accId and gift into giftType.
 */
fun transformAccumulAtion(accumulAtions: List<AccumulAtion>): List<GMProductAccumulation> = accumulAtions.map { aa ->
    GMProductAccumulation(
        aa.activityId,
        aa.currentSum,
        aa.startTime,
        aa.endTime,
        aa.version,
        aa.gift,
        aa.details?.map {
            // levelConfig lands in levelNumber by position.
            GMProductAccumulationDetail(
                it.itemId,
                it.coinNumber,
                it.itemNumber,
                it.levelConfig
            )
        }
    )
}

package com.bytedance.ttgame.module.account.bridge.model

/** A goods item as the game bridge gives it, with its activities. */
data class GMProductModel(
    val aid: Int?,
    val productId: String?,
    val productName: String?,
    val price: Long?,
    val priceDesc: String?,
    val currencyType: String?,
    val status: Int?,
    val createTime: Long?,
    val updateTime: Long?,
    val goodsType: Int?,
    val extra: String?,
    val activityProducts: List<GMProductActivity>?
)

package com.bytedance.ttgame.module.account.bridge.model

/** An activity of a goods item as the game bridge gives it. */
data class GMProductActivity(
    val activityId: Long?,
    val activityType: Int?,
    val gift: String?,
    val startTime: Long?,
    val endTime: Long?,
    val version: Int?,
    val active: Boolean?,
    val coinNumber: Long?,
    val itemId: String?,
    val itemNumber: Long?,
    val desc: String?
)

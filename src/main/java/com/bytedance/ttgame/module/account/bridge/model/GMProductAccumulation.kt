/*
 * Carries one accumulation activity together with its nested detail entries, where every field may
 * be null.
 */
package com.bytedance.ttgame.module.account.bridge.model

data class GMProductAccumulation(
    val accId: Long?,
    val currentSum: Long?,
    val startTime: Long?,
    val endTime: Long?,
    val version: Int?,
    val giftType: String?,
    val details: List<GMProductAccumulationDetail>?
)

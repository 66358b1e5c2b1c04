/*
 * Describes one accumulation detail entry; all four fields may be null.
 */
package com.bytedance.ttgame.module.account.bridge.model

data class GMProductAccumulationDetail(
    val itemId: String?,
    val coinNumber: Long?,
    val itemNumber: Long?,
    val levelNumber: Long?
)

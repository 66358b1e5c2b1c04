/*
 * Holds an age-gate check outcome; every field has a default, so a no-argument construction gives
 * zeros, empty strings and false.
 */
package com.bytedance.ttgame.module.account.bridge.model

data class GMAgeGateResult(
    val code: Int = 0,
    val message: String = "",
    val extraErrorCode: Int = 0,
    val extraErrorMessage: String = "",
    val additionalInfo: String = "",
    val currentTimestamp: Long = 0,
    val windowType: Int = 0,
    val limitAge: Int = 0,
    val isInCoolingPeriod: Boolean = false
)

package com.bytedance.ttgame.rocketapi.account

import androidx.annotation.Keep

import com.bytedance.ttgame.base.GSDKError

/**
 * 未成年用户年龄闸门回调
 */
@Keep
data class AgeGateResult(
        /**
         * 获取结果的错误信息
         */
        val gsdkError: GSDKError?,

        /**
         * 此时服务器当前时间戳
         */
        val currentTimeStamp: Long = 0,

        /**
         * 查询结果类型
         */
        val windowType: Int = 0,

        /**
         * 查询结果限制的年龄
         */
        val limitAge: Int = 0,

        /**
         * 未成年用户是否处于冷却期
         */
        val isInCoolingPeriod: Boolean = false
)

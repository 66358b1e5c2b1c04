package com.bytedance.ttgame.sdk.module.skin.constants

object SkinConfig {
    /** Suffix of the skin's resource names ("" = no skin package: the skin calls do nothing). */
    @JvmField
    var color: String = ""

    /** A view's tag "skin:<resource name>:<attribute>" (several joined by '|') marks it as skinned. */
    const val ATTR_PREFIX = "skin"
}

@file:JvmName("FlavorUtilKt")

package com.bytedance.ttgame.framework.module.util

/**
 * The build flavor of this SDK: "cn" (domestic) or "i18n" (overseas). This build is the overseas
 * one (GooglePlay channel, oversea monitor and push hosts).
 */
private const val FLAVOR = "i18n"

fun isCnFlavor(): Boolean = FLAVOR == "cn"

fun isI18nFlavor(): Boolean = FLAVOR == "i18n"

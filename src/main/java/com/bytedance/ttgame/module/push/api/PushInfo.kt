package com.bytedance.ttgame.module.push.api

/**
 *  推送信息
 * @param openUrl 跳转地址
 * @param ext 扩展参数
 */
data class PushInfo (val openUrl:String?, val ext:String?)

/*
 * Plain mutable holder. Its fields default to an empty string and code 0, so they are never null
 * before being set.
 */
package com.bytedance.ttgame.core.init

/**
 * 核心初始化的结果：成功时带 did，失败时带错误码和信息。
 */
class SdkEngineCallback {
    var did: String = ""
    var code: Int = 0
    var message: String = ""
}

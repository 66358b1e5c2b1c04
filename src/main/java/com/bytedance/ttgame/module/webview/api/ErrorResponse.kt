/*
 * Pairs an integer error code with its message as a value type.
 */
package com.bytedance.ttgame.module.webview.api

data class ErrorResponse(
        val code: Int,
        val message: String
)

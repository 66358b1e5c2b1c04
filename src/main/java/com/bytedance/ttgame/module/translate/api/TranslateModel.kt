/*
 * Pairs an origin text with its translation, printed as "(origin,target)".
 */
package com.bytedance.ttgame.module.translate.api

data class TranslateModel(
    val originText: String,
    val targetText: String
) {

    override fun toString(): String {
        return "($originText,$targetText)"
    }
}

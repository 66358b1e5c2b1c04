/*
 * Defines the share module's failure codes as negative Int constants on the companion of an
 * ErrorCode subclass. The grouping comments do not follow the numbers: codes -410001 to -410014
 * and -412001 to -412014 are each fully used, ERROR_UNKNOWN stands alone at -419999, and every
 * value is distinct.
 */
package com.bytedance.ttgame.module.share.api.entity

import com.bytedance.ttgame.base.ErrorCode

class ShareErrorCode : ErrorCode() {

    /**
     * Each const val is a compile-time constant, so it is inlined into callers and can be used in
     * when branches and annotation arguments.
     */
    companion object {

        // 分享主流程的报错
        const val ERROR_SHARE_CANCEL = -410001

        const val ERROR_SHARE_FAIL = -412001

        const val ERROR_SHARE_TYPE_NOT_SUPPORT = -410004

        /**
         * This code sits outside both numbered blocks, so a new code can take the next number in
         * either block (-410015 or -412015) without clashing with it.
         */
        const val ERROR_UNKNOWN = -419999

        // 分享内容
        const val ERROR_INVALID_CONTENT = -410003

        const val ERROR_TITLE_EMPTY = -410005

        const val ERROR_URL_EMPTY = -410006

        const val ERROR_IMAGE_EMPTY = -410007

        const val ERROR_VIDEO_URL_EMPTY = -410008

        // 平台相关
        const val ERROR_CHANNEL_NOT_IMPORTED = -410014

        const val ERROR_APP_NOT_INSTALL = -410002

        // 资源相关
        const val ERROR_VIDEO_FILE_NULL = -410009

        const val ERROR_VIDEO_TOO_LARGE = -410010

        const val ERROR_IMAGE_TOO_LARGE = -410011

        const val ERROR_FILE_TOO_LARGE = -410012

        // 后台
        const val ERROR_BEHIND_AUTH_ERROR = -412010
        const val ERROR_BEHIND_OPEN_CREATE = -412011
        const val ERROR_BEHIND_OPEN_UPLOAD = -412012
        const val ERROR_BEHIND_NOT_TOUTIAO = -412013
        const val ERROR_BEHIND_NOT_LOGIN_DOUYIN = -412014

        // 抖音
        const val ERROR_DOUYIN_UNAUTHORIZED = -410013

        // version 相关
        const val ERROR_APP_VERSION_NOT_SUPPORT = -412003

        const val ERROR_APP_INIT_FAILED = -412004

        // null相关
        const val ERROR_CONTEXT_NULL = -412002

        const val ERROR_SOURCE_FETCH_FAILED = -412005

        const val ERROR_IMAGE_RESP_DATA_EMPTY = -412006

        const val ERROR_IMAGE_LOCAL_URL_ERROR = -412007

        const val ERROR_IMAGE_URL_NOT_SUPPORT = -412008

        const val ERROR_VIDEO_TARGET_URL_EMPTY = -412009
    }
}

/*
 * Negative compile-time error codes for the upgrade flow, held in the companion of an ErrorCode
 * subclass.
 */
package com.bytedance.ttgame.module.upgrade.api.common

import com.bytedance.ttgame.base.ErrorCode

class UpgradeErrorCode : ErrorCode() {
    companion object {
        const val UPGRADE_NOT_NEED: Int = -380002

        const val UPGRADE_REQUEST_FAILED: Int = -380003

        const val UPGRADE_UNKNOWN_ERROR: Int = -389999
    }
}

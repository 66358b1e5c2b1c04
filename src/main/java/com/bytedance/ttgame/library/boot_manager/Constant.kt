/*
 * Holds the log tag BootTask uses when forcing initialization.
 */
package com.bytedance.ttgame.library.boot_manager

object Constant {
    const val TAG: String = "BootManager"
}

/*
 * Two volatile flags, both starting false, so writes on one thread are seen by readers on others
 * without locking.
 */
package com.bytedance.ttgame.core.init

/**
 * 初始化成功需要渠道初始化和 did 获取两者都完成。
 */
class InitWraper {
    @Volatile
    var isChannelInitSuccess = false

    @Volatile
    var isDidInitSuccess = false
}

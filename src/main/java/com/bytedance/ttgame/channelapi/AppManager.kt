/*
 * Holds a nullable, process-wide retrofit client and event listener, static for Java callers.
 */
package com.bytedance.ttgame.channelapi

import com.bytedance.ttgame.main.internal.net.IRetrofit

object AppManager {
    @JvmStatic
    var retrofit: IRetrofit? = null

    @JvmStatic
    var eventListener: IEventListener? = null
}

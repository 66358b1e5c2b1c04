package com.bytedance.ttgame.channelapi

/**
 * Hears the channel layer's events: a type and its data.
 */
interface IEventListener {
    fun onEvent(type: Int, data: Any?)
}

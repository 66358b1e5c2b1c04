/*
 * Listens for channel events. Only for type 202 with a JSONObject payload, it logs a pay failure
 * using a freshly constructed RocketPayInfo.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.ttgame.channel.event.PayLogEventUtils
import com.bytedance.ttgame.channelapi.IEventListener
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo
import org.json.JSONObject

internal object PayFailedEventListener: IEventListener {

    override fun onEvent(type: Int, data: Any?) {
        if (type == 202 && data is JSONObject) {
            PayLogEventUtils.payFailed(RocketPayInfo(), data)
        }
    }
}

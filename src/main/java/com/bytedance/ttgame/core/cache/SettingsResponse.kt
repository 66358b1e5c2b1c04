/*
 * Gson model of a settings reply: a status message plus settings and vid_info maps.
 */
package com.bytedance.ttgame.core.cache

import com.google.gson.annotations.SerializedName

class SettingsResponse {

    @SerializedName("data")
    var data: Data? = null

    @SerializedName("message")
    var message: String? = null

    /**
     * A null or any other message counts as failure.
     */
    val isSuccess: Boolean
        get() = "success".equals(message, ignoreCase = true)

    class Data {
        @SerializedName("settings")
        var settings: Map<String, Any>? = null

        @SerializedName("vid_info")
        var vidInfos: Map<String, Any>? = null
    }
}

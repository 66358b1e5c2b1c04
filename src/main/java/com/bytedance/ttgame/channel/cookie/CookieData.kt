/*
 * Holds the cookie switch flag that Gson reads from the server's cookie_switch JSON field.
 */
package com.bytedance.ttgame.channel.cookie

import com.google.gson.annotations.SerializedName

internal data class CookieData(@SerializedName("cookie_switch") var status: Int)

package gsdk.impl.push.DEFAULT

import android.content.Context

/**
 * The push channels this build carries: the push server's own channel first. No FCM or phone-maker
 * channel is built in, so the second and third slots stay empty (0) and no slot has extra
 * configuration.
 */
class PushModuleFactory(context: Context) {

    fun getFirstChannel(): Int = OWN_CHANNEL

    fun getSecondChannel(): Int = NO_CHANNEL

    fun getThirdChannel(): Int = NO_CHANNEL

    fun getFirstChannelExtra(): String? = null

    fun getSecondChannelExtra(): String? = null

    fun getThirdChannelExtra(): String? = null

    companion object {
        const val NO_CHANNEL = 0
        /** The push type of the push server's own channel (the app log's push_sdk type 1). */
        const val OWN_CHANNEL = 1
    }
}

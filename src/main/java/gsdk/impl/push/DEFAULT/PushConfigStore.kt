package gsdk.impl.push.DEFAULT

import com.bytedance.ttgame.module.push.api.PushConfig

/**
 * Where the notification code reads the push config: the one PushManager was started with.
 */
internal class PushConfigStore private constructor() {

    fun getPushConfig(): PushConfig? = PushManager.instance.pushConfig

    companion object {
        private val instance = PushConfigStore()

        @JvmStatic
        fun getInstance(): PushConfigStore = instance
    }
}

package gsdk.impl.push.DEFAULT

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Pair
import androidx.core.app.NotificationManagerCompat
import gsdk.library.wrapper_utility.NetworkClient
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * The push library's entry: keeps its init params, registers this device's push channels with the
 * push server (configPush), receives the pushes the server sends the registered device and keeps the
 * push settings of the A/B config (updateSettings).
 */
class PushSettingsManager private constructor() {

    @Volatile
    private var params: PushInitParams? = null

    /** The ssids of the last registration that was sent or is being sent. */
    private var registered: Map<String, String>? = null

    /** The device whose pushes the push channel receives, while it is open. */
    @Volatile
    private var receiving: String? = null

    private val executor = Executors.newSingleThreadExecutor()

    fun initialize(params: PushInitParams) {
        this.params = params
    }

    /**
     * Registers the device with the push server, on the library's thread: a form POST to
     * `<host>/cloudpush/update_sender/` through NetworkClient's default client, carrying the ssids
     * (device_id, install_id, clientudid), the push aid, the channels (push_sdk), whether the user
     * lets the app notify, the two push switches and the locale. Nothing is sent before initialize
     * or without a device id; the same ssids are sent once unless force is set or the last
     * registration failed. The outcome goes to the log sender as "push_update_sender".
     */
    fun configPush(ssids: Map<String, String>, force: Boolean) {
        val params = params ?: return
        if (ssids["device_id"].isNullOrEmpty()) {
            Timber.tag(TAG).w("configPush -> no device id yet")
            return
        }
        synchronized(this) {
            if (!force && ssids == registered) {
                return
            }
            registered = HashMap(ssids)
        }
        executor.execute { register(params, ssids) }
    }

    private fun register(params: PushInitParams, ssids: Map<String, String>) {
        val app = params.application
        val form = ArrayList<Pair<String, String>>()
        ssids.forEach { (key, value) -> form.add(Pair(key, value)) }
        form.add(Pair("aid", (PushConfigStore.getInstance().getPushConfig()?.pushAid ?: 0).toString()))
        form.add(Pair("push_sdk", JSONArray(params.channels.channels).toString()))
        form.add(Pair("system_notify_enabled", if (NotificationManagerCompat.from(app).areNotificationsEnabled()) "1" else "0"))
        form.add(Pair("primary_enabled", if (PushStatusManager.getInstance().isPrimaryEnabled(app)) "1" else "0"))
        form.add(Pair("secondary_enabled", if (PushStatusManager.getInstance().isSecondaryEnabled(app)) "1" else "0"))
        form.add(Pair("language", params.localeInfoSource?.getLanguage() ?: ""))
        form.add(Pair("country", params.localeInfoSource?.getCountry() ?: ""))
        val result = JSONObject().put("device_id", ssids["device_id"])
        try {
            val client = NetworkClient.getDefault() ?: throw IllegalStateException("no network client")
            val answer = JSONObject(client.post(params.host + UPDATE_SENDER_PATH, form, null, null))
            if (answer.optString("message") != "success") {
                throw IllegalStateException("push server answered $answer")
            }
            result.put("success", true)
            openChannel(ssids.getValue("device_id"))
        } catch (e: Exception) {
            Timber.tag(TAG).w("configPush -> register failed: $e")
            synchronized(this) {
                registered = null
            }
            result.put("success", false).put("error", e.toString())
        }
        params.logSender?.sendLog("push_update_sender", result)
    }

    /**
     * Opens the push server's own channel for the registered device, on a thread of its own: it asks
     * `<host>/cloudpush/messages/` for the device's pushes again and again (the server answers as soon as
     * there are any), and hands each to the pass-through listener on the main thread, as a message of
     * that channel. It closes when another device is registered, or on an error, which also forgets the
     * registration: the next configPush registers the device and opens the channel again.
     */
    private fun openChannel(deviceId: String) {
        if (receiving == deviceId) {
            return
        }
        receiving = deviceId
        thread(isDaemon = true, name = "push_channel") {
            try {
                while (receiving == deviceId) {
                    val current = params ?: break
                    val client = NetworkClient.getDefault() ?: throw IllegalStateException("no network client")
                    val answer = JSONObject(client.get(current.host + MESSAGES_PATH + "?device_id=" + deviceId, null, null))
                    val pushes = answer.optJSONArray("data") ?: JSONArray()
                    for (i in 0 until pushes.length()) {
                        val body = pushes.getJSONObject(i)
                        val message = PushMessage(body.optLong("id"), null, body)
                        Handler(Looper.getMainLooper()).post {
                            current.passThroughListener?.onReceivePassThroughMessage(current.application, PushModuleFactory.OWN_CHANNEL, message)
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.tag(TAG).w("push channel closed: $e")
                synchronized(this) {
                    if (receiving == deviceId) {
                        receiving = null
                        registered = null
                    }
                }
            }
        }
    }

    /**
     * Keeps the push settings that arrive with the A/B config, key by key, in the library's
     * preferences.
     */
    fun updateSettings(context: Context, settings: JSONObject) {
        val editor = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE).edit()
        for (key in settings.keys()) {
            editor.putString(key, settings.get(key).toString())
        }
        editor.apply()
    }

    companion object {
        private const val TAG = "gsdk_push_service"
        private const val SP_SETTINGS = "gsdk_push_settings"
        const val UPDATE_SENDER_PATH = "/cloudpush/update_sender/"
        private const val MESSAGES_PATH = "/cloudpush/messages/"

        private val instance = PushSettingsManager()

        @JvmStatic
        fun getInstance(): PushSettingsManager = instance
    }
}

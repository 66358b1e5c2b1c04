/*
 * Turns a push message JSON string into a system notification, or with pass_through 0 into a
 * directly opened page. configAndShowNotification parses the message, takes the channel from
 * PushConfigStore or SDK resources and ensures it exists. It then takes one of three paths:
 * full-image layout, downloaded large icon, or plain. The image paths post a task to the main
 * looper that finishes in showNotification. showNotification attaches a PendingIntent for
 * IntransitActivity carrying the push fields, posts under tag "app_notify" with the message id,
 * and reports a show event. tryConfigPush and fetchAliveSettings separately feed ssids and
 * experiment settings into PushSettingsManager.
 */
package gsdk.impl.push.DEFAULT

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.abtest.api.ABSettingUpdateListener
import com.bytedance.ttgame.module.abtest.api.IABTestService
import com.bytedance.ttgame.module.push.IntransitActivity
import com.bytedance.ttgame.module.push.PushService
import com.bytedance.ttgame.module.push.R
import gsdk.library.wrapper_applog.AppLogEventReporter
import gsdk.library.wrapper_applog.AppLogParams
import gsdk.library.wrapper_utility.StringUtils
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.util.LinkedHashMap

/**
 * Hands the current ssids to PushSettingsManager, then registers for experiment settings; any
 * exception from either step is only printed.
 */
fun tryConfigPush(context: Context) {
    try {
        val ssids = LinkedHashMap<String, String>()
        AppLogParams.getSsids(ssids)
        PushService.getLogger().d("tryConfigPush", "ssids:$ssids")
        PushSettingsManager.getInstance().configPush(ssids, false)
        fetchAliveSettings(context)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun fetchAliveSettings(context: Context) {
    PushService.getLogger().d("fetchAliveSettings", "start fetch alive settings")
    // The !! throws when no AB test service is registered; when called from tryConfigPush, that
    // exception is caught there.
    val abTestService = ModuleManager.getService(IABTestService::class.java)!!
    abTestService.registerExperiment("sdk_key_PushSDK", "", "", "")
    // Settings are applied on every update callback, not just once. An empty or missing value is
    // skipped, and malformed JSON is logged as a warning instead of being thrown.
    abTestService.registerListener(object : ABSettingUpdateListener {
        override fun onSettingUpdate() {
            val experimentValue = abTestService.getExperimentValue("sdk_key_PushSDK")
            PushService.getLogger().d("fetchAliveSettings", "fetched settings:$experimentValue")
            if (!experimentValue.isNullOrEmpty()) {
                try {
                    val settings = JSONObject(experimentValue)
                    PushSettingsManager.getInstance().updateSettings(context, settings)
                } catch (e: JSONException) {
                    PushService.getLogger().w("fetchAliveSettings", "update settings error:$e", null)
                }
            }
        }
    })
}

fun createIntentByPushParams(
    context: Context?,
    msgId: Long?,
    openUrl: String?,
    messageFrom: Int,
    extra: String?
): Intent {
    Timber.tag("gsdk_push_service").d("createIntentByPushParams -> create intent: $openUrl  $extra")
    // FLAG_ACTIVITY_NEW_TASK is needed because the context is not necessarily an Activity.
    // msg_from is always 1, and message_extra is added only when extra is non-empty.
    val intent = Intent(context, IntransitActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.putExtra("push_url", openUrl)
    intent.putExtra("from_notification", true)
    intent.putExtra("msg_from", 1)
    intent.putExtra("msg_id", msgId)
    intent.putExtra("message_from", messageFrom)
    if (!StringUtils.isEmpty(extra)) {
        intent.putExtra("message_extra", extra)
    }
    return intent
}

fun configAndShowNotification(context: Context?, message: String?, messageFrom: Int, pushExtra: String?) {
    // A null or empty message returns before anything is parsed or shown.
    if (StringUtils.isEmpty(message)) {
        return
    }
    // The context must be non-null: a null context makes the safe call yield null, and the
    // non-null cast then throws.
    val manager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    Timber.tag("gsdk_push_service").d("configAndShowNotification -> message received, msg is: $message")
    // Malformed message JSON throws JSONException here, and nothing in this function catches it.
    val msgJson = JSONObject(message)
    // open_url stays null when the key is absent, and pass_through defaults to 1, which shows a
    // notification instead of opening the page directly.
    val openUrl = msgJson.optString("open_url", null)
    val passThrough = msgJson.optInt("pass_through", 1)
    val text = msgJson.optString("text")
    val title = msgJson.optString("title")
    val imageUrl = msgJson.optString("image_url")
    // This id is used as the notification id, as the PendingIntent request code and as the msg_id
    // extra.
    val id = msgJson.optInt("id", 0)
    val alertType = msgJson.optInt("alert_type", 0)
    val extra = msgJson.optString("extra_str")
    // 未配置渠道时使用 SDK 资源中的默认渠道
    val channelId = if (PushConfigStore.getInstance().getPushConfig()?.channelId.isNullOrEmpty()) {
        context?.resources?.getString(R.string.gsdk_push_channel_id)
    } else {
        PushConfigStore.getInstance().getPushConfig()?.channelId
    }
    val channelName = if (PushConfigStore.getInstance().getPushConfig()?.channelName.isNullOrEmpty()) {
        context?.resources?.getString(R.string.gsdk_push_channel_name)
    } else {
        PushConfigStore.getInstance().getPushConfig()?.channelName
    }
    // On API 26 and above, an empty channel id or name drops the message; on older APIs this check
    // always passes.
    if (!createNotificationChannel(context!!, channelId, channelName)) {
        Timber.tag("gsdk_push_service")
            .w("configAndShowNotification -> channel failed: channelid:$channelId channelname: $channelName")
        return
    }
    val emptyJson = JSONObject()
    // extra_str is parsed only to read notificationType, so malformed extra JSON throws here. For
    // example, extra {"notificationType":"imgFull"} with a non-empty image_url takes the
    // full-image path, while an empty image_url falls through to the normal builder.
    if ((if (!extra.isNullOrEmpty()) JSONObject(extra) else emptyJson).optString("notificationType") == "imgFull") {
        if (imageUrl.isNotEmpty()) {
            showImageFullNotification(
                context, channelId ?: "", imageUrl, title, msgJson, text, id, openUrl,
                messageFrom, extra, passThrough, manager
            )
            return
        }
    }
    // A null channel id becomes an empty string for the builder.
    val builder = createNotificationBuilder(context, channelId ?: "", title, msgJson, text, alertType)
    // Without an image the notification is posted right away on the calling thread; with one,
    // posting waits for the download.
    if (imageUrl.isNotEmpty()) {
        Timber.tag("gsdk_push_service").d("configAndShowNotification -> start glide url: $imageUrl")
        showNotificationWithLargeIcon(context, imageUrl, builder, id, openUrl, messageFrom, extra, passThrough, manager)
    } else {
        showNotification(builder, context, id, openUrl, messageFrom, extra, passThrough, manager)
    }
}

fun showNotificationWithLargeIcon(
    context: Context,
    imageUrl: String,
    builder: NotificationCompat.Builder?,
    id: Int,
    openUrl: String?,
    messageFrom: Int,
    extra: String?,
    passThrough: Int,
    manager: NotificationManager
) {
    // Posting to the main looper starts the Glide request on the main thread, whatever thread
    // received the message.
    Handler(Looper.getMainLooper()).post(
        LargeIconTask(context, imageUrl, builder, id, openUrl, messageFrom, extra, passThrough, manager)
    )
}

internal fun showNotification(
    builder: NotificationCompat.Builder?,
    context: Context,
    id: Int,
    openUrl: String?,
    messageFrom: Int,
    extra: String?,
    passThrough: Int,
    manager: NotificationManager
) {
    // A null builder yields a null notification, and the !! below then throws into the catch.
    val notification = builder?.build()
    val msgId = id.toLong()
    try {
        val intent = createIntentByPushParams(context, msgId, openUrl, messageFrom, extra)
        // pass_through 0 opens the page and returns before any notification is posted or any show
        // event is reported.
        if (startActivityIfPassThrough(passThrough, context, intent)) {
            return
        }
        // The message id is the request code, and FLAG_UPDATE_CURRENT overwrites the extras of a
        // matching PendingIntent. As a result, two messages with the same id share one intent
        // carrying the latest extras.
        notification!!.contentIntent =
            PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    } catch (e: Exception) {
        Timber.tag("gsdk_push_service").w("showNotification -> error: can not get launch intent: $e")
        return
    }
    try {
        PushService.getLogger().monitorEvent("gsdk_push_status", 2)
        // The tag "app_notify" plus the id identify the notification, so a later message with the
        // same id replaces the one already shown.
        manager.notify("app_notify", id, notification)
        onNotificationEvent(context, "news_notify_show", msgId, -1L)
    } catch (e: Exception) {
        Timber.tag("gsdk_push_service").w("showNotification -> error: notify exception: $e")
    }
}

fun createNotificationBuilder(
    context: Context,
    channelId: String,
    title: String?,
    msgJson: JSONObject,
    text: String?,
    alertType: Int
): NotificationCompat.Builder {
    val builder = NotificationCompat.Builder(context, channelId)
    var contentTitle = title
    // An empty title falls back to the SDK default title string.
    if (StringUtils.isEmpty(contentTitle)) {
        contentTitle = context.resources.getString(R.string.gsdk_push_default_title)
    }
    val currentTimeMillis = System.currentTimeMillis()
    builder.setTicker(contentTitle).setAutoCancel(true)
    // SDK_INT above 20 means API 21 and up, which uses the "_l" icon; both names can be overridden
    // by the host through getDrawableId.
    if (Build.VERSION.SDK_INT > 20) {
        builder.setSmallIcon(getDrawableId(context, "ttgame_gpush_status_l"))
    } else {
        builder.setSmallIcon(getDrawableId(context, "ttgame_gpush_status"))
    }
    if (msgJson.optBoolean("use_led", false)) {
        // The LED is green, on for 1000 ms and off for 2500 ms.
        builder.setLights(Color.GREEN, 1000, 2500)
    }
    // The default large icon is set only when the status drawable is a BitmapDrawable; any other
    // drawable type gives a null bitmap and no large icon.
    val drawable: Drawable? = context.resources.getDrawable(getDrawableId(context, "ttgame_gpush_status"))
    val bitmap: Bitmap? = if (drawable is BitmapDrawable) drawable.bitmap else null
    builder.setContentTitle(contentTitle).setContentText(text).setStyle(NotificationCompat.BigTextStyle().bigText(text))
        .setLargeIcon(bitmap).setWhen(currentTimeMillis)
    // On API 21 and up, alert_type 0 or 1 gets high priority and a vibration pattern: wait 100 ms,
    // vibrate 100 ms, pause 200 ms.
    if (Build.VERSION.SDK_INT > 20 && alertType < 2) {
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setVibrate(longArrayOf(100L, 100L, 200L))
    }
    if (msgJson.optBoolean("sound", false)) {
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
    }
    if (msgJson.optBoolean("use_vibrator", false)) {
        try {
            val ringerMode = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode
            // The vibration is added only when the ringer is in normal or vibrate mode, never in
            // silent mode; errors reading the audio service are ignored.
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE || ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                builder.setVibrate(longArrayOf(100L, 100L, 200L))
            }
        } catch (ignored: Throwable) {
        }
    }
    return builder
}

fun showImageFullNotification(
    context: Context,
    channelId: String,
    imageUrl: String,
    title: String?,
    msgJson: JSONObject,
    text: String?,
    id: Int,
    openUrl: String?,
    messageFrom: Int,
    extra: String?,
    passThrough: Int,
    manager: NotificationManager
) {
    val builder = NotificationCompat.Builder(context, channelId)
    // Unlike createNotificationBuilder, this builder uses the title as given even when it is
    // empty, and sets no large icon, priority, lights or vibration.
    builder.setTicker(title).setAutoCancel(true).setContentTitle(title).setContentText(text)
        .setWhen(System.currentTimeMillis())
    if (msgJson.optBoolean("sound", false)) {
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
    }
    if (Build.VERSION.SDK_INT > 20) {
        builder.setSmallIcon(getDrawableId(context, "ttgame_gpush_status_l"))
    } else {
        builder.setSmallIcon(getDrawableId(context, "ttgame_gpush_status"))
    }
    Handler(Looper.getMainLooper()).post(
        ImageNotificationTask(context, imageUrl, builder, id, openUrl, messageFrom, extra, passThrough, manager)
    )
}

/**
 * Each event is reported with category "umeng" and tag "apn"; only the first extraJson object is
 * passed on, and any further ones are ignored.
 */
fun onNotificationEvent(context: Context, label: String, value: Long, extValue: Long, vararg extraJson: JSONObject) {
    if (extraJson.isNotEmpty()) {
        AppLogEventReporter.onEvent(context, "umeng", "apn", label, value, extValue, extraJson[0])
    } else {
        AppLogEventReporter.onEvent(context, "umeng", "apn", label, value, extValue, null)
    }
}

// pass_through 为 0 时直接打开页面，不再展示通知
fun startActivityIfPassThrough(passThrough: Int, context: Context, intent: Intent): Boolean {
    // If startActivity throws, the result is false and showNotification goes on to post a normal
    // notification.
    if (passThrough == 0) {
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    return false
}

fun createNotificationChannel(context: Context, channelId: String?, channelName: String?): Boolean {
    // Notification channels do not exist below API 26, so the check reports success there.
    if (Build.VERSION.SDK_INT < 26) {
        return true
    }
    if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(channelName)) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // An existing channel with this id is reused unchanged, so a different name passed later
        // does not alter it.
        if (manager.getNotificationChannel(channelId) == null) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            channel.setShowBadge(true)
            channel.enableVibration(true)
            channel.enableLights(true)
            manager.createNotificationChannel(channel)
        }
        return true
    }
    return false
}

// 宿主未提供图标时使用 SDK 内置图标
internal fun getDrawableId(context: Context, name: String): Int {
    // getIdentifier returns 0 when the host defines no drawable with this name. Only the two
    // status icon names have a fallback; any other unknown name returns 0.
    var identifier = context.resources.getIdentifier(name, "drawable", context.packageName)
    if (identifier == 0) {
        when (name) {
            "ttgame_gpush_status" -> identifier = R.drawable.status_icon
            "ttgame_gpush_status_l" -> identifier = R.drawable.status_icon_l
        }
    }
    return identifier
}

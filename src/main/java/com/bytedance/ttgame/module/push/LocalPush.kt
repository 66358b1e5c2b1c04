/*
 * Schedules, stores and fires local notifications. add checks the request, works out the first
 * time in epoch milliseconds and passes the record to schedule. schedule stores the record as JSON
 * under its identifier and sets an alarm whose intent carries that identifier. When the alarm
 * arrives, fire shows the notification, then either deletes a one-time record or stores the time
 * from next and sets a new alarm. The record's "at" field is the only time kept, so each step
 * reads and rewrites it.
 */
package com.bytedance.ttgame.module.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.push.api.ILocalPushCallback
import com.bytedance.ttgame.module.push.api.PushInfo
import com.bytedance.ttgame.module.push.api.common.PushErrorCode
import gsdk.impl.push.DEFAULT.configAndShowNotification
import org.json.JSONObject
import java.util.Calendar
import java.util.UUID

/**
 * Local notifications: each is kept (shared prefs "gsdk_local_push", identifier -> its record) and
 * has one alarm at its next time; LocalPushReceiver shows it through the push notification path and
 * sets the alarm of its next repeat, and sets the alarms again when the device has started.
 */
object LocalPushScheduler {
    /**
     * Each value is a record's JSON string; restore casts every value to String, so only such
     * records may live in this file.
     */
    private const val PREFS = "gsdk_local_push"
    /**
     * The identifier travels in the intent's data URI. Intents with different data give different
     * PendingIntents, so each identifier has its own alarm although all use request code 0.
     */
    private const val SCHEME = "gsdklocalpush"
    /**
     * Counts stored records; replacing an existing identifier is still allowed at the limit.
     */
    private const val MAX_PENDING = 64

    /**
     * kind: "once", "interval" (every interval ms), "day", "week", "month" (type 1: on day, 2: on
     * weekday of week; at hour:minute:second).
     */
    fun add(context: Context, kind: String, title: String?, body: String?, at: Calendar?, interval: Long,
            monthType: Int, identifier: String?, pushInfo: PushInfo?, callback: ILocalPushCallback?) {
        val now = System.currentTimeMillis()
        val record = JSONObject().put("kind", kind).put("title", title).put("body", body)
            .put("open_url", pushInfo?.openUrl).put("ext", pushInfo?.ext)
        val first: Long
        try {
            when {
                // With no calendar, the first time is now plus the interval: 60 seconds asked
                // arrives as 60000 ms and gives a first showing one minute from now. A calendar's
                // time must lie in the future.
                kind == "once" || kind == "interval" -> {
                    require(at != null || interval > 0) { "timeInterval must be positive" }
                    record.put("interval", interval)
                    first = at?.timeInMillis ?: (now + interval)
                    require(first > now) { "time is past" }
                }
                kind == "month" -> {
                    require(monthType == 1 || monthType == 2) { "repeatType $monthType" }
                    // A null calendar throws here, and the catch below reports it as an invalid
                    // parameter.
                    val time = at!!.timeInMillis
                    record.put("type", monthType).put("day", at.get(Calendar.DAY_OF_MONTH))
                        .put("week", at.get(Calendar.WEEK_OF_MONTH)).put("weekday", at.get(Calendar.DAY_OF_WEEK))
                        .put("hour", at.get(Calendar.HOUR_OF_DAY)).put("minute", at.get(Calendar.MINUTE))
                        .put("second", at.get(Calendar.SECOND))
                    // A past time is moved to its next repeat. The temporary "at" is overwritten
                    // by the first time before the record is stored.
                    first = if (time > now) time else next(record.put("at", time), now)
                }
                else -> {
                    val time = at!!.timeInMillis
                    first = if (time > now) time else next(record.put("at", time), now)
                }
            }
        } catch (e: RuntimeException) {
            callback?.onFail(GSDKError(PushErrorCode.LOCAL_PUSH_PARAM_INVALID, "invalid local push: ${e.message}"))
            return
        }
        // A null or empty identifier gets a random one. A reused identifier overwrites its stored
        // record and, through the same PendingIntent, replaces its alarm.
        val id = if (identifier.isNullOrEmpty()) UUID.randomUUID().toString() else identifier
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!prefs.contains(id) && prefs.all.size >= MAX_PENDING) {
            callback?.onFail(GSDKError(PushErrorCode.LOCAL_PUSH_NUM_LIMIT, "at most $MAX_PENDING local pushes"))
            return
        }
        schedule(context, id, record.put("at", first))
        PushService.getLogger().d("LocalPush", "add $id: $record")
        callback?.onSuccess(id)
    }

    fun remove(context: Context, identifier: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(identifier).apply()
        // The PendingIntent is rebuilt from the identifier and matches the one that set the alarm,
        // so the cancel finds it.
        alarms(context).cancel(alarm(context, identifier))
    }

    fun removeAll(context: Context) {
        for (identifier in context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).all.keys) {
            remove(context, identifier)
        }
    }

    /** Shows the notification whose alarm went off, and sets its next alarm or forgets it. */
    internal fun fire(context: Context, identifier: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val record = JSONObject(prefs.getString(identifier, null) ?: return)
        // The notification id is the identifier's hash, the same at every showing of one
        // identifier. Absent text fields read as empty strings.
        val message = JSONObject().put("title", record.optString("title")).put("text", record.optString("body"))
            .put("id", identifier.hashCode()).put("open_url", record.optString("open_url", null))
            .put("extra_str", record.optString("ext"))
        configAndShowNotification(context, message.toString(), 0, record.optString("ext"))
        if (record.getString("kind") == "once") {
            prefs.edit().remove(identifier).apply()
        } else {
            // The next time counts from now, so repeats missed before this showing are skipped,
            // not replayed one by one.
            schedule(context, identifier, record.put("at", next(record, System.currentTimeMillis())))
        }
    }

    /** Sets the alarm of each kept notification again (a restart drops them); one whose time passed goes off at once. */
    internal fun restore(context: Context) {
        for ((identifier, record) in context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).all) {
            schedule(context, identifier, JSONObject(record as String))
        }
    }

    /** The first repeat of the record after the time given. */
    private fun next(record: JSONObject, after: Long): Long {
        // Starts from the stored time and steps forward until it is after the given time: at 1000,
        // interval 600 and after 2000 give 1600, then 2200.
        val c = Calendar.getInstance().apply { timeInMillis = record.getLong("at") }
        when (record.getString("kind")) {
            "interval" -> while (c.timeInMillis <= after) c.timeInMillis += record.getLong("interval")
            "day" -> while (c.timeInMillis <= after) c.add(Calendar.DAY_OF_MONTH, 1)
            "week" -> while (c.timeInMillis <= after) c.add(Calendar.DAY_OF_MONTH, 7)
            else -> for (month in 1..120) {
                // A month without the day (31st) or the weekday of the week is skipped.
                val m = Calendar.getInstance()
                // Each candidate starts on the first of a month at midnight, so adding months
                // never clamps a day such as the 31st. The first candidate is the month after the
                // stored month.
                m.clear()
                m.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1)
                m.add(Calendar.MONTH, month)
                // Non-lenient, so a day the month lacks makes reading the time throw instead of
                // rolling over: day 31 skips February and is found in March.
                m.isLenient = false
                if (record.getInt("type") == 1) {
                    m.set(Calendar.DAY_OF_MONTH, record.getInt("day"))
                } else {
                    // Set after the day of the month, so the calendar resolves the date from week
                    // and weekday instead.
                    m.set(Calendar.WEEK_OF_MONTH, record.getInt("week"))
                    m.set(Calendar.DAY_OF_WEEK, record.getInt("weekday"))
                }
                m.set(Calendar.HOUR_OF_DAY, record.getInt("hour"))
                m.set(Calendar.MINUTE, record.getInt("minute"))
                m.set(Calendar.SECOND, record.getInt("second"))
                val time = try {
                    m.timeInMillis
                } catch (e: IllegalArgumentException) {
                    continue
                }
                // The first month whose time is after the given time wins. After 120 months with
                // none, the stored time is returned.
                if (time > after) return time
            }
        }
        return c.timeInMillis
    }

    private fun schedule(context: Context, identifier: String, record: JSONObject) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(identifier, record.toString()).apply()
        // A past time gives a negative delay, so the alarm is due at once. Because it counts
        // elapsed time since boot, the alarm does not move when the wall clock is changed later.
        val delay = record.getLong("at") - System.currentTimeMillis()
        alarms(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, alarm(context, identifier))
    }

    private fun alarms(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun alarm(context: Context, identifier: String): PendingIntent {
        val intent = Intent(context, LocalPushReceiver::class.java).setData(Uri.fromParts(SCHEME, identifier, null))
        return PendingIntent.getBroadcast(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}

/** The alarm of a local notification: shows it (LocalPushScheduler.fire); the device's start sets the alarms again. */
class LocalPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The boot broadcast carries no data URI, so only restore runs for it. An alarm broadcast
        // carries the identifier as the URI's scheme-specific part.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            LocalPushScheduler.restore(context)
        }
        intent.data?.schemeSpecificPart?.let { LocalPushScheduler.fire(context, it) }
    }
}

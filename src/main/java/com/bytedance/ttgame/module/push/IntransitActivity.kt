package com.bytedance.ttgame.module.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bytedance.ttgame.module.push.api.PushInfo
import gsdk.impl.push.DEFAULT.PushManager
import gsdk.impl.push.DEFAULT.onNotificationEvent

/**
 * Opened by a click on a push notification (the intent of createIntentByPushParams): reports the
 * click, hands the push's open URL and extra to the game's push callbacks and brings the game to
 * the front (starting it when it is not running).
 */
class IntransitActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val msgId = intent.getSerializableExtra("msg_id") as Long? ?: 0L
        onNotificationEvent(this, "news_notify_click", msgId, -1L)
        val pushInfo = PushInfo(intent.getStringExtra("push_url"), intent.getStringExtra("message_extra"))
        for (callback in PushManager.instance.pushCallbacks) {
            callback.onReceivedPush(pushInfo)
        }
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            startActivity(it)
        }
        finish()
    }
}

package gsdk.impl.push.DEFAULT

import org.json.JSONObject

/**
 * One message as a push channel delivers it: its id, its group, and its body (open_url, title,
 * text, image_url, extra_str ... as configAndShowNotification reads them).
 */
data class PushMessage(val msgId: Long, val group: String?, val extraJson: JSONObject?) {
    val openUrl: String?
        get() = extraJson?.optString("open_url", null)

    val extra: String?
        get() = extraJson?.optString("extra_str", null)
}

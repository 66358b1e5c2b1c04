package gsdk.impl.push.DEFAULT

import android.content.Context
import org.json.JSONObject

/**
 * Told when the user clicks a notification that a push channel showed itself.
 */
interface PushClickListener {
    fun onPushClick(ctx: Context, category: Int, msg: PushMessage?): JSONObject?
}

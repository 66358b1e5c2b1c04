/*
 * Checks runtime permissions for voice features and reports the outcome as a (code, permission)
 * callback. If every permission is already held, the callback runs at once with (0, null).
 * Otherwise a proxy activity is started with the permission list and a ResultReceiver, which
 * delivers the result later on the main thread.
 */
package gsdk.impl.asr.DEFAULT

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.bytedance.ttgame.framework.module.util.PermissionUtil
import com.bytedance.ttgame.module.asr.ProxyPermissionActivity
import timber.log.Timber

object VoicePermissionHelper {
    fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        callback: (Int?, String?) -> Unit
    ) {
        if (PermissionUtil.hasPermissions(activity, permissions)) {
            callback(0, null)
        } else {
            Timber.tag("SpeechRecognitionService").v("VoiceMessage: perpare to request permission.")
            val proxyActivity = Intent(activity, ProxyPermissionActivity::class.java)
            // The receiver travels as an intent extra so the proxy activity can send results back
            // to this callback.
            val resultReceiver = PermissionResultReceiver(permissions, callback)
            proxyActivity.putExtra("permissions", permissions)
            proxyActivity.putExtra("result_receiver", resultReceiver)
            activity.startActivity(proxyActivity)
        }
    }

    class PermissionResultReceiver(
        val permissions: Array<String>,
        val callback: (Int?, String?) -> Unit
    ) : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Result code sent back by the proxy permission activity
            if (resultCode != 10011) {
                return
            }
            // This reports the first permission in array order whose code is nonzero. For example,
            // if the second permission is denied, the callback gets (itsCode, thatPermission).
            // Keys missing from the bundle read as 0.
            for (permission in permissions) {
                val code = resultData.getInt(permission)
                if (code != 0) {
                    Timber.tag("SpeechRecognitionService")
                        .v("VoiceMessage: doesn't grant $permission permission")
                    callback(code, permission)
                    return
                }
            }
            callback(0, null)
        }
    }
}

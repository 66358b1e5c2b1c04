package gsdk.impl.udp.DEFAULT

import android.util.Log
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService

/**
 * The UDP test's trace, printed to logcat only when the SDK runs in debug mode.
 */
object DebugLog {
    private const val TAG = "gsdk_udp_debug"

    fun log(msg: String) {
        if (ModuleManager.getService(ICoreInternalService::class.java)?.isDebug == true) {
            Log.d(TAG, msg)
        }
    }
}

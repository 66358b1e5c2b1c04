package gsdk.impl.webview.DEFAULT

import android.content.Context
import com.bytedance.ttgame.library.module_manager.ModuleManager

object ContextUtils {
    /** The context given, or the app's when there is none. */
    fun ensureContext(context: Context?): Context = context ?: ModuleManager.appContext!!
}

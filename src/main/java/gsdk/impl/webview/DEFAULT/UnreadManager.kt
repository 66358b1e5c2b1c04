package gsdk.impl.webview.DEFAULT

import android.content.Context
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback

/** The web process's hold on the app context, taken when a page opens in it and given up when the last page closes. */
class UnreadManager private constructor() {
    private var context: Context? = null

    fun init(context: Context?) {
        this.context = context?.applicationContext
    }

    fun release(callback: IWebAidlResultCallback) {
        val held = context != null
        context = null
        callback.onResult("release", held)
    }

    companion object {
        private val instance = UnreadManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

package gsdk.impl.webview.DEFAULT

import android.app.Activity
import android.app.AlertDialog
import com.bytedance.ttgame.module.webview.R

/** Asks whether to save the long-pressed image; the callback hears the image's URL when the user agrees. */
object AuthService2 {
    interface Callback {
        fun onResult(result: String)
    }

    @JvmStatic
    fun saveImage(activity: Activity?, url: String, callback: Callback) {
        val act = activity ?: return
        AlertDialog.Builder(act)
            .setMessage(R.string.gsdk_webview_save_image)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback.onResult(url) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

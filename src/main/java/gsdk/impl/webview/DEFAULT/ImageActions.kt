/*
 * openImage loads an image through Glide into the gallery's zoomable view. saveImage fetches the
 * file through Glide on a single background thread and writes it to the device's pictures. It then
 * reports success or failure with a toast on the UI thread. Saves run one at a time, in the order
 * they are asked for.
 */
package gsdk.impl.webview.DEFAULT

import android.app.Activity
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.ttgame.module.webview.R
import com.bytedance.ttgame.module.webview.WebViewService
import com.ixigua.touchtileimageview.TouchTileImageView
import java.io.File
import java.util.concurrent.Executors

/** The gallery's image actions: show an image at its full size, save one to the device's pictures. */
object ImageActions {
    private val saver = Executors.newSingleThreadExecutor()

    /** Replaces the preview in view with the whole image, for zooming. */
    @JvmStatic
    fun openImage(activity: Activity?, uri: Uri?, view: TouchTileImageView) {
        val act = activity ?: return
        // The load is tied to the activity through Glide.with(act); view must be a ZoomableImage,
        // or the cast throws when the image arrives.
        Glide.with(act).load(uri).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                (view as ZoomableImage).setImageDrawable(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /** Downloads the image at url and saves it among the device's pictures; showToast tells the user how it went. */
    @JvmStatic
    fun saveImage(activity: Activity, url: String, showToast: Boolean, callback: Any?) {
        // The application context is used for the download and the toast; the activity is still
        // needed for runOnUiThread.
        val context = activity.applicationContext
        saver.execute {
            val saved = try {
                // get() blocks the saver thread until the download ends and throws on failure,
                // which the catch turns into saved = false.
                val file = Glide.with(context).asFile().load(url).submit().get()
                val name = "gsdk_" + System.currentTimeMillis() + ".jpg"
                // From Android 10 the file goes through saveMediaFileToPublic; before that it is
                // copied straight into the public Pictures directory, overwriting any file of the
                // same name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveMediaFileToPublic(context, file, MediaType2.MIME_TYPE_IMAGE, name, true)
                    true
                } else {
                    @Suppress("DEPRECATION")
                    val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    file.copyTo(File(pictures, name), true)
                    true
                }
            } catch (e: Exception) {
                WebViewService.logUtil?.e("saveImage", e.toString())
                false
            }
            if (showToast) {
                activity.runOnUiThread {
                    Toast.makeText(context, if (saved) R.string.gsdk_webview_save_image_success else R.string.gsdk_webview_save_image_failed,
                        Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}

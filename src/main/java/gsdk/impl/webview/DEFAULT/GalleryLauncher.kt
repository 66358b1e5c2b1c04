/*
 * Starts the image gallery at a given index. It picks the gallery activity that matches the
 * process mode that BaseByteWebActivity.onCreate stored in WebViewService.is_detached_process.
 */
package gsdk.impl.webview.DEFAULT

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.module.webview.gallery.widget.GalleryViewPagerActivity
import com.bytedance.ttgame.module.webview.gallery.widget.MainGalleryViewPagerActivity
import java.util.ArrayList

class GalleryLauncher {
    fun openGallery(context: Context, imageUris: List<Uri>, position: Int) {
        val intent: Intent
        if (WebViewService.is_detached_process) {
            intent = Intent(context, GalleryViewPagerActivity::class.java)
        } else {
            intent = Intent(context, MainGalleryViewPagerActivity::class.java)
        }
        // Copied into an ArrayList because the parcelable list extra needs that type; it is sent
        // under key "data", with the index under "index".
        intent.putParcelableArrayListExtra("data", ArrayList(imageUris))
        intent.putExtra("index", position)
        context.startActivity(intent)
    }
}

/*
 * Downloads a remote image through Glide and, if a file arrives, shows it in a full-size custom
 * content view on the builder before posting the notification through showNotification.
 * showImageFullNotification fills in title, text, sound and small icon, then posts this task to
 * the main looper, so this task only adds the picture. Each Glide callback ends in
 * showNotification, so a failed download still shows the text-only notification.
 */
package gsdk.impl.push.DEFAULT

import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.ttgame.module.push.R
import java.io.File

/**
 * 带图片的通知显示任务，加载网络图片后显示通知
 *
 * @property context 上下文
 * @property imageUrl 图片 URL
 * @property builder 通知构建器
 * @property id 通知 ID
 * @property openUrl 打开的 URL
 * @property messageFrom 消息来源
 * @property extra 额外信息
 * @property passThrough 透传标记
 * @property manager 通知管理器
 */
internal class ImageNotificationTask(
    private val context: Context,
    private val imageUrl: String,
    private val builder: NotificationCompat.Builder,
    private val id: Int,
    private val openUrl: String?,
    private val messageFrom: Int,
    private val extra: String?,
    private val passThrough: Int,
    private val manager: NotificationManager
) : Runnable {
    override fun run() {
        // One status drawable serves as both placeholder and error image; getDrawableId
        // substitutes the SDK icon when the host app defines none.
        val options = RequestOptions()
            .placeholder(getDrawableId(context, "ttgame_gpush_status") /*defaultIcon*/)
            .error(getDrawableId(context, "ttgame_gpush_status"))
        // downloadOnly stores the image as a cached file without decoding it, so the bitmap is
        // decoded below from the file path.
        Glide.with(context).load(imageUrl).apply(options).downloadOnly(object : SimpleTarget<File?>() {
            override fun onResourceReady(resource: File, transition: Transition<in File?>?) {
                // A missing file leaves the builder's plain title and text content in place.
                if (resource.exists()) {
                    val imageLayout = RemoteViews(context.packageName, R.layout.notification_img_full /*layoutId*/)
                    imageLayout.setImageViewBitmap(R.id.iv_img_full, BitmapFactory.decodeFile(resource.absolutePath))
                    builder.setCustomContentView(imageLayout)
                }
                showNotification(builder, context, id, openUrl, messageFrom, extra, passThrough, manager)
            }

            // The notification is still posted on failure so the message itself is not lost.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                showNotification(builder, context, id, openUrl, messageFrom, extra, passThrough, manager)
            }
        })
    }
}

/*
 * Loads a remote image through Glide and uses it as the notification's large icon, then posts the
 * notification through showNotification. showNotificationWithLargeIcon posts this task to the main
 * looper with a builder already filled by createNotificationBuilder. If the download fails or the
 * file is missing, that builder's default large icon stays, and the notification is still shown.
 */
package gsdk.impl.push.DEFAULT

import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * 大图标通知显示任务，加载网络图片作为通知大图标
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
internal class LargeIconTask(
    private val context: Context,
    private val imageUrl: String,
    private val builder: NotificationCompat.Builder?,
    private val id: Int,
    private val openUrl: String?,
    private val messageFrom: Int,
    private val extra: String?,
    private val passThrough: Int,
    private val manager: NotificationManager
) : Runnable {
    override fun run() {
        val options = RequestOptions()
            .placeholder(getDrawableId(context, "ttgame_gpush_status") /*defaultIcon*/)
            .error(getDrawableId(context, "ttgame_gpush_status"))
        Glide.with(context).load(imageUrl).apply(options).downloadOnly(object : SimpleTarget<File?>() {
            override fun onResourceReady(resource: File, transition: Transition<in File?>?) {
                if (resource.exists()) {
                    // With a null builder no icon is set, and showNotification then fails at its
                    // contentIntent step and logs a warning, unless pass_through 0 opens the page
                    // instead.
                    builder?.setLargeIcon(BitmapFactory.decodeFile(resource.absolutePath))
                }
                showNotification(builder, context, id, openUrl, messageFrom, extra, passThrough, manager)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                showNotification(builder, context, id, openUrl, messageFrom, extra, passThrough, manager)
            }
        })
    }
}

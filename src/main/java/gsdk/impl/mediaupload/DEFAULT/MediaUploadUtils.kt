/*
 * Reports upload outcomes and image statistics through the main internal service from
 * ModuleManager. It also describes a local image file as an AccessImageResult. The report* methods
 * forward to their send* counterparts. buildAccessImageResult derives a Uri, image bounds, MIME
 * type, extension and size from one path.
 */
package gsdk.impl.mediaupload.DEFAULT

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.mediaupload.api.AccessImageResult
import org.json.JSONObject
import java.io.File

internal object MediaUploadUtils {
    /**
     * Failures also go to ErrorReporter. Both outcomes are logged, so a failure with code 5 logs
     * status 0 and error_code 5.
     */
    fun reportResult(event: String, isSuccess: Boolean, errCode: Int, msg: String) {
        if (!isSuccess) {
            ErrorReporter.report(errCode, msg)
        }
        val params = JSONObject().apply {
            put("status", if (isSuccess) 1 else 0)
            put("error_code", errCode)
            put("error_msg", msg)
        }
        sendLog(event, params)
    }

    fun reportStatistics(event: String, imageUuid: String, taskId: String?, width: Int?, height: Int?) {
        sendStatistics(event, imageUuid, taskId, width, height)
    }

    fun reportBatchStatistics(event: String, imageUuids: Array<String>?, taskId: String?, width: Int?, height: Int?) {
        sendBatchStatistics(event, imageUuids, taskId, width, height)
    }

    fun sendLog(event: String, param: JSONObject) {
        // If the service is null, the log is dropped without error, whereas the send*Statistics
        // methods use !! and throw.
        ModuleManager.getService(IMainInternalService::class.java)?.sendLog(event, param)
    }

    fun sendStatistics(event: String, imageUuid: String, taskId: String?, width: Int?, height: Int?) {
        val data = mutableMapOf<String, Any>()
        data["image_uuid"] = imageUuid
        // Nulls become an empty task id and zero sizes, because the map holds only non-null
        // values.
        data["task_id"] = taskId ?: ""
        data["image_width"] = width ?: 0
        data["image_height"] = height ?: 0
        ModuleManager.getService(IMainInternalService::class.java)!!.sendItfStatistics(event, data)
    }

    fun sendBatchStatistics(event: String, imageUuids: Array<String>?, taskId: String?, width: Int?, height: Int?) {
        val data = mutableMapOf<String, Any>()
        // A null array leaves out the image_uuids key altogether.
        if (imageUuids != null) {
            data["image_uuids"] = imageUuids
        }
        data["task_id"] = taskId ?: ""
        data["image_width"] = width ?: 0
        data["image_height"] = height ?: 0
        ModuleManager.getService(IMainInternalService::class.java)!!.sendItfStatistics(event, data)
    }

    fun buildAccessImageResult(context: Context, path: String?): AccessImageResult? {
        if (path == null) {
            return null
        }
        val file = File(path)
        var uri = Uri.parse(path)
        // A bare file path parses with no scheme. From Android Q on it becomes a FileProvider
        // content Uri, and before that a file Uri.
        if (uri == null || TextUtils.isEmpty(uri.scheme)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = FileProvider.getUriForFile(context, "${context.packageName}.mediafileprovider", file)
            } else {
                uri = Uri.fromFile(file)
            }
        }
        val options = BitmapFactory.Options()
        // With this flag, decodeFile fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        val mimeType = ImageUtils.getMimeType(context, uri)
        // Holds the extension taken from the Uri string, such as jpg for .../photo.jpg, not a file
        // name.
        val fileName = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        val fileSize = file.length()
        return AccessImageResult(0, "", uri.toString(), path, options.outWidth, options.outHeight, mimeType, fileName, fileSize)
    }
}

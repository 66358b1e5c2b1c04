/*
 * Each call starts a new thread that builds the upload URL, reads the whole file into memory and
 * posts it as application/octet-stream through a TTLog network client. The server's JSON answer
 * decides success; any exception along the way, such as an unreadable file, a missing net service
 * or a non-JSON answer, is logged and counts as failure. The result is handed back through a
 * main-looper Handler.
 */
package com.bytedance.ttgame.module.fileupload

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.module.fileupload.api.Callback
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import org.json.JSONObject
import timber.log.Timber
import java.io.File

/**
 * Posts the file's bytes to the SDK server's gsdk/file/upload, with its type, scene, name and the
 * caller's params in the query; the callback (on the main thread) learns whether the server took it.
 */
class FileUploadService : IFileUploadService {
    override fun uploadFileAtPath(type: String?, scene: String?, params: Map<String, String>?, path: String?, callback: Callback?) {
        Thread {
            val success = try {
                // A null path becomes an empty one, whose read throws and ends in failure.
                val file = File(path ?: "")
                val url = Uri.parse(ChannelConstants.GSDK_SERVER_URL + "gsdk/file/upload").buildUpon()
                    .appendQueryParameter("type", type).appendQueryParameter("scene", scene)
                    .appendQueryParameter("file_name", file.name)
                // Caller params are appended after type, scene and file_name; a repeated key adds
                // a second value rather than replacing the first.
                params?.forEach { (key, value) -> url.appendQueryParameter(key, value) }
                val client = ModuleManager.getService(INetService::class.java)!!.newTTLogNetworkClient(ModuleManager.appContext)
                val answer = client.post(url.build().toString(), file.readBytes(), mapOf("Content-Type" to "application/octet-stream"))
                // A missing code reads as -1, so only an explicit code 0 counts as success.
                JSONObject(answer).optInt("code", -1) == 0
            } catch (e: Exception) {
                Timber.tag("gsdk_file_upload").w("upload %s failed: %s", path, e)
                false
            }
            // Posted on failure as well as success; a null callback just drops the result.
            Handler(Looper.getMainLooper()).post { callback?.onResult(success) }
        }.start()
    }
}

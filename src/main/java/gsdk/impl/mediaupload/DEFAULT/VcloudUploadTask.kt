/*
 * Sets up a fresh TTImageUploader on each run and turns its numeric notifications into listener
 * calls. run only configures and starts the uploader; results arrive later through onNotify, and
 * each one is posted to the main looper.
 */
package gsdk.impl.mediaupload.DEFAULT

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.ss.ttuploader.TTImageInfo
import com.ss.ttuploader.TTImageUploader
import com.ss.ttuploader.TTImageUploaderListener

/**
 * Uploads one image file to the cloud store with the parameters the server handed out
 * (getVcloudParams / uploadNoAudit). The upload runs in the uploader's background; the listener
 * hears on the main thread.
 */
internal class VcloudUploadTask(
    private val params: FetchUploadParamResult?,
    private val path: String,
    private val listener: VcloudUploadListener
) : Runnable {
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun run() {
        // Missing params fail at once with code -1. This failure is called directly on the thread
        // running run, not posted to the main thread.
        if (params == null) {
            listener.onFailure(-1, "no upload params")
            return
        }
        val uploader = TTImageUploader()
        uploader.setFilePath(1, arrayOf(path))
        uploader.setImageUploadDomain(params.host)
        uploader.setAuthorization(params.vCloudToken)
        uploader.setFileRetryCount(params.fileRetryCount)
        uploader.setSliceTimeout(params.sliceTimeout)
        uploader.setObjectType("image")
        uploader.setMediaDataReader(FileMediaDataReader(path), 1)
        // setOpenBoe is called only when the main service's sdkConfig has mIsBoe set to true; a
        // missing service or config counts as false.
        if (ModuleManager.getService(IMainInternalService::class.java)?.sdkConfig?.mIsBoe == true) {
            uploader.setOpenBoe(true)
        }
        uploader.setListener(object : TTImageUploaderListener {
            override fun onNotify(notifyType: Int, param: Long, info: TTImageInfo?) {
                // Any other notify type is ignored, so only these three outcomes reach the
                // listener.
                when (notifyType) {
                    1 -> {
                        // progress of the file
                        val percent = info?.mProgress ?: 0L
                        // Progress is reported as 0 when info is null.
                        mainHandler.post { listener.onProgress(percent) }
                    }
                    3 -> {
                        // the file is stored
                        val uri = info?.mImageToskey
                        // With null info the key is null, and the listener still receives a
                        // success carrying a null url.
                        mainHandler.post { listener.onSuccess(UploadedImageInfo(uri)) }
                    }
                    4 -> {
                        // the file failed
                        val code = info?.mErrcode ?: -1
                        // Without info the code is -1 and the message null, the same code the
                        // missing-params failure uses.
                        val message = info?.toString()
                        mainHandler.post { listener.onFailure(code, message) }
                    }
                }
            }
        })
        // start comes last, so every setting and the listener are in place before the upload
        // begins.
        uploader.start()
    }
}

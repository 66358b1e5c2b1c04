/*
 * Runs a one-shot image acquisition flow: it reads options from the launching intent, opens either
 * the system image picker or the camera, and can pass the image on to a crop screen. It then sends
 * a file path back through a ResultReceiver and finishes. Each launcher callback ends by sending a
 * result code with an optional "file_path" string: 604 for the picker, 603 for the camera and 203
 * for crop. The receiver, the camera Uri and the temp file path are saved in onSaveInstanceState
 * and restored in onCreate, so a result that arrives after the activity is recreated can still be
 * delivered. The nested contract subclasses add URI grant flags to the intents they build.
 */
package com.bytedance.ttgame.module.mediaupload

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ResultReceiver
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.core.content.FileProvider
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.options
import gsdk.impl.mediaupload.DEFAULT.FilePathResolver
import gsdk.impl.mediaupload.DEFAULT.MediaUploadUtils
import java.io.File
import java.io.IOException
import kotlin.random.Random
import timber.log.Timber

class MediaAccessActivity : ComponentActivity() {

    /**
     * Every exit path sends through this with !!, so it must be set before any launcher result or
     * launch failure is handled.
     */
    private var resultReceiver: ResultReceiver? = null
    /**
     * Kept so the take-picture callback can crop the same image the camera wrote to.
     */
    private var cameraUri: Uri? = null
    /**
     * For the camera this is the temp file path set by createImageFile; for the picker without
     * crop it is the path resolved from the returned Uri.
     */
    private var filePath: String? = null
    private var aspectX: Int? = null
    private var aspectY: Int? = null

    /**
     * Built from the host app's package name; FileProvider.getUriForFile throws if no provider is
     * declared with this authority.
     */
    private val authority: String = run {
        val service = ModuleManager.getService(IMainInternalService::class.java)!!
        "${service.appContext.packageName}.mediafileprovider"
    }

    private var needCrop = true

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val openDocumentLauncher = registerForActivityResult(
        OpenDocumentWithPermission()
    ){ uri ->
        val resultBundle = Bundle()
        if(uri != null) {
            MediaUploadUtils.reportResult("upload_pic_click_phone_photo_lib", true, 0, "")
            // With crop requested the activity stays open, and the crop callback sends the result
            // with code 203 instead of 604.
            if (needCrop) {
                launchCrop(uri)
            } else {
                filePath = FilePathResolver.resolve(this, uri)
                filePath?.let { resultBundle.putString("file_path", it) }
                resultReceiver!!.send(604, resultBundle)
                finish()
            }
        } else {
            // A null Uri means the user backed out; -180011 is reported with the localized cancel
            // message and an empty bundle is sent.
            val errorMsg = resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
            MediaUploadUtils.reportResult("upload_pic_click_phone_photo_lib", false, -180011, errorMsg)
            resultReceiver!!.send(604, resultBundle)
            finish()
        }
    }

    /**
     * Fallback used only below KitKat; its callback mirrors openDocumentLauncher.
     */
    private val getContentLauncher = registerForActivityResult(
        GetContentWithPermission()
    ){ uri ->
        val resultBundle = Bundle()
        if (uri != null) {
            MediaUploadUtils.reportResult("upload_pic_click_phone_photo_lib", true, 0, "")
            if (needCrop) {
                launchCrop(uri)
            } else {
                filePath = FilePathResolver.resolve(this, uri)
                filePath?.let { resultBundle.putString("file_path", it) }
                resultReceiver!!.send(604, resultBundle)
                finish()
            }
        } else {
            val errorMsg = resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
            MediaUploadUtils.reportResult("upload_pic_click_phone_photo_lib", false, -180011, errorMsg)
            resultReceiver!!.send(604, resultBundle)
            finish()
        }
    }

    private val takePictureLauncher = registerForActivityResult(
        TakePictureWithPermission()
    ) { success ->
        val resultBundle = Bundle()
        // TakePicture only reports a success flag; the image itself is at cameraUri, which after
        // recreation comes back from saved state.
        if(success && cameraUri != null) {
            MediaUploadUtils.reportResult("upload_pic_click_phone_shoot", true, 0, "")
            if (needCrop) {
                launchCrop(cameraUri!!)
            } else {
                // The path of the temp file the camera wrote into, possibly restored from the
                // saved bundle.
                filePath?.let { resultBundle.putString("file_path", it) }
                resultReceiver!!.send(603, resultBundle)
                finish()
            }
        } else {
            val errorMsg = resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
            MediaUploadUtils.reportResult("upload_pic_click_phone_shoot", false, -180011, errorMsg)
            resultReceiver!!.send(603, resultBundle)
            finish()
        }
    }

    private val cropLauncher = registerForActivityResult(
        CropImageContract()
    ) { result ->
        val resultBundle = Bundle()
        // On failure or cancel the bundle stays empty, so the receiver gets 203 without
        // "file_path".
        if (result.isSuccessful) {
            resultBundle.putString("file_path", FilePathResolver.resolve(this, result.uriContent!!))
        }
        resultReceiver!!.send(203, resultBundle)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the first creation launches a picker or camera; after recreation the pending result
        // is delivered to the newly registered callbacks instead. Defaults are crop on, aspect 1:1
        // and source 1 (the picker).
        if (savedInstanceState == null) {
            resultReceiver = intent.getParcelableExtra("result_receiver")
            needCrop = intent.getBooleanExtra("need_crop", true)
            aspectX = intent.getIntExtra("aspect_x", 1)
            aspectY = intent.getIntExtra("aspect_y", 1)
            when(intent.getIntExtra("source_type", 1)) {
                2 -> launchCamera()
                1 -> launchPicker()
            }
        } else {
            //savedInstanceState不为空说明Activity被回收过，重新从bundle中获取resultReceiver
            resultReceiver = savedInstanceState.getParcelable("result_receiver")
            // These settings are re-read from the intent, which the system keeps across
            // recreation; only state changed at run time comes from the bundle.
            needCrop = intent.getBooleanExtra("need_crop", true)
            aspectX = intent.getIntExtra("aspect_x", 1)
            aspectY = intent.getIntExtra("aspect_y", 1)
            cameraUri = savedInstanceState.getParcelable("camera_uri")
            filePath = savedInstanceState.getString("file_path")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //将resultReceiver放到bundle中，这样Activity被回收时resultReceiver不会丢失。
        outState.putParcelable("result_receiver", resultReceiver)
        outState.putParcelable("camera_uri", cameraUri)
        outState.putString("file_path", filePath)
    }

    private fun launchPicker() {
        try {
            // 1、KitKat 4.4 及以上使用 Storage Access Framework(SAF) 弹出系统文件浏览框
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                openDocumentLauncher.launch(arrayOf("image/*"))
            } else {
                // 2、KitKat 4.4 以下使用 getContent
                getContentLauncher.launch("image/*")
            }
        } catch (e: Exception) {
            // Launch throws, for example ActivityNotFoundException, when no app handles the
            // intent; this is reported as picker code 604 with an empty bundle.
            Timber.tag("{gsdk_mediaupload}").w(e.localizedMessage)
            resultReceiver!!.send(604, Bundle())
            finish()
        }
    }

    private fun launchCamera() {
        // Also stores the file's absolute path in filePath as a side effect.
        val file = try {
            createImageFile("jpg")
        } catch (e: IOException) {
            Timber.tag("{gsdk_mediaupload}").w(e.localizedMessage)
            resultReceiver!!.send(603, Bundle())
            finish()
            return
        }
        if (file == null) {
            Timber.tag("{gsdk_mediaupload}").w("file create fail")
            resultReceiver!!.send(603, Bundle())
            finish()
            return
        }
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, authority, file)
        } else {
            Uri.fromFile(file)
        }
        // Set before launching so that onSaveInstanceState keeps it while the camera app is in
        // front.
        cameraUri = uri
        try {
            takePictureLauncher.launch(uri)
        } catch (e: Exception) {
            Timber.tag("{gsdk_mediaupload}").w("no activity found for camera")
            resultReceiver!!.send(603, Bundle())
            finish()
        }
    }

    private fun launchCrop(uri: Uri) {
        cropLauncher.launch(
            options(uri) {
                // Transparent background, an aspect ratio that falls back to 1:1, and PNG output.
                setBackgroundColor(Color.argb(0,0,0,0))
                setAspectRatio(aspectX ?: 1, aspectY ?: 1)
                setOutputCompressFormat(Bitmap.CompressFormat.PNG)
            }
        )
    }

    /**
     * The prefix is the current millis followed by a random value from 0 to 9998 (e.g. 5000 and 42
     * give "500042"), and createTempFile appends its own digits plus ".jpg". A null external dir
     * makes createTempFile use the default temp directory.
     */
    private fun createImageFile(ext: String): File = File.createTempFile(
        "${System.currentTimeMillis()}${Random.nextInt(9999)}",
        ".$ext",
        getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    ).apply {
        filePath = absolutePath
    }

    /**
     * Same as OpenDocument, but with read and write URI grant flags added to the outgoing intent.
     */
    class OpenDocumentWithPermission : ActivityResultContracts.OpenDocument() {
        @CallSuper
        override fun createIntent(context: Context, input: Array<String>): Intent {
            return super.createIntent(context, input).addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
    }

    /**
     * Same as GetContent, with the same grant flags added.
     */
    class GetContentWithPermission : ActivityResultContracts.GetContent() {
        @CallSuper
        override fun createIntent(context: Context, input: String): Intent {
            return super.createIntent(context, input).addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
    }

    /**
     * Same as TakePicture, with grant flags so the camera app can write to the FileProvider Uri.
     */
    class TakePictureWithPermission : ActivityResultContracts.TakePicture() {
        @CallSuper
        override fun createIntent(context: Context, input: Uri): Intent {
            return super.createIntent(context, input).addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
    }
}

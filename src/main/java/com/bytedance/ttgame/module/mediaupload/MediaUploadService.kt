/*
 * Lets a game pick a local image, upload it, have it reviewed and fetch image URLs, all behind the
 * media upload service interface. Picking starts in accessLocalImage or oneKeyUploadGameImage.
 * These choose a permission set from the OS level and source type, then open either
 * ProxyPermissionActivity or MediaAccessActivity with a ResultReceiver. The receiver later
 * re-enters the service through ModuleManager. Uploads pass through uploadGameImage, which
 * validates params and then fetches upload parameters either by image token or by server and role
 * ids. Both paths meet in checkThenUploadVCloud, which checks the file, hands it to
 * UploadLauncher, and then submits a review or builds a CDN URL. Shared state is the companion
 * flags, a lazily built retrofit, and a path list refreshed from remote settings.
 */
package com.bytedance.ttgame.module.mediaupload

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.TextUtils

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.util.PermissionUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback
import com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback
import com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService
import com.bytedance.ttgame.module.mediaupload.api.Response
import com.bytedance.ttgame.module.mediaupload.api.ReviewImgCallback
import com.bytedance.ttgame.module.mediaupload.api.UploadImageResult
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback
import com.bytedance.ttgame.module.rn.api.IRNService
import com.bytedance.ttgame.module.secure.api.ISecureService
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils

import gsdk.impl.mediaupload.DEFAULT.FetchUploadParamResult
import gsdk.impl.mediaupload.DEFAULT.ImageInfoData
import gsdk.impl.mediaupload.DEFAULT.ImageInfoReq
import gsdk.impl.mediaupload.DEFAULT.UploadLauncher
import gsdk.impl.mediaupload.DEFAULT.MediaUploadUtils
import gsdk.impl.mediaupload.DEFAULT.NoAuditInfoData
import gsdk.impl.mediaupload.DEFAULT.QueryUrlReq
import gsdk.impl.mediaupload.DEFAULT.MediaUploadApi
import gsdk.impl.mediaupload.DEFAULT.VcloudUploadListener
import gsdk.impl.mediaupload.DEFAULT.UploadedImageInfo
import gsdk.impl.mediaupload.DEFAULT.UploadImageBridge
import gsdk.impl.mediaupload.DEFAULT.FilePathResolver
import gsdk.impl.mediaupload.DEFAULT.ImageUtils
import gsdk.impl.mediaupload.DEFAULT.StatisticsReporter
import gsdk.impl.mediaupload.DEFAULT.ErrorReporter

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

/**
 * 媒体上传服务
 */
class MediaUploadService : IMediaUploadService {

    /**
     * Each overridden service method calls onApiEnter on entry and onApiExit on every return path,
     * passing identical module, interface, class, method and parameter-type strings. A new early
     * return has to repeat the exit call with the same strings to keep the pair matched.
     */
    val moduleApiMonitor = ModuleApiMonitor()

    /**
     * Stays null until the remote settings listener fires, and each update replaces it as a whole.
     * It is read only by isNeedRequestPermission, which treats the entries as case-insensitive
     * path prefixes.
     */
    private var pathWhiteList: JSONArray? = null

    companion object {
        @JvmField
        var mIsEmulator = false

        /**
         * Read once, when the companion object is first initialised. IMainInternalService must
         * already be registered by then, or the !! throws. requestUploadImage copies this value
         * into the params and parses it with toInt, so it must be decimal digits.
         */
        @JvmField
        val appId: String =
            ModuleManager.getService(IMainInternalService::class.java)!!.getSdkConfig()
                .appId

        /**
         * When true, requestReview and fastRequestReview send the user's uniqueId as the first
         * request argument; otherwise they send null.
         */
        @JvmField
        var mIsBoe: Boolean = ModuleManager.getService(IMainInternalService::class.java)!!
            .getSdkConfig().mIsBoe

        const val TAG = "{gsdk_mediaupload}"

        /**
         * These values travel to the helper activities in the KEY_REQUEST_CODE extra and come back
         * as resultCode in the receivers. The receivers branch on the exact numbers, so a change
         * here must match there. 600 is the access-permission request and 601 the one-key request.
         * 603 and 604 are handled together with a literal 203 as the pick or capture result.
         */
        const val REQUEST_CODE_PERMISSION = 600
        const val REQUEST_CODE_PERMISSION_ONE_KEY = 601
        const val REQUEST_CODE_CAMERA = 603
        const val REQUEST_CODE_SELECT = 604

        /**
         * Compared against the code field of a response body. It is also passed as the code
         * whenever a successful stage is reported.
         */
        const val CODE_SUCCESS: Int = 0
        /**
         * accessLocalImage and oneKeyUploadGameImage reject any other sourceType with -180006, so
         * these two are the only accepted values.
         */
        const val MEDIA_TYPE_PHOTO_ALBUM: Int = 1
        const val MEDIA_TYPE_CAMERA: Int = 2

        /**
         * Keys used in the caller's params map. KEY_FILE_PATH is also read from the result Bundle
         * the receivers get back, so the helper activities must use the same key.
         */
        const val KEY_FILE_PATH: String = "file_path"
        const val KEY_APP_ID: String = "app_id"
        const val KEY_ERROR_CODE: String = "error_code"
        const val KEY_ERROR_MSG: String = "error_msg"

        const val KEY_PERMISSIONS: String = "permissions"
        const val KEY_REQUEST_CODE: String = "request_code"
        const val KEY_RESULT_RECEIVER: String = "result_receiver"
        const val KEY_IMAGE_TOKEN: String = "image_token"
        const val KEY_SOURCE_TYPE: String = "source_type"
        const val KEY_NEED_CROP: String = "need_crop"
        const val KEY_SERVER_ID: String = "server_id"
        const val KEY_ROLE_ID: String = "role_id"
        const val KEY_STATUS: String = "status"
        const val KEY_EXTRA: String = "extra"
        /**
         * Once the parameter checks pass, the service sets this key to "true" in the caller's own
         * map. Later re-entries, such as a receiver calling back into the service, then skip both
         * the start log and the second success report. The comparison is case-sensitive, so "TRUE"
         * counts as external.
         */
        const val KEY_INTERNAL_CALL: String = "internal_call"
        /**
         * A missing value, or any value other than "false" compared without case, means review is
         * required; see isNeedReview.
         */
        const val KEY_NEED_REVIEW: String = "need_review"
        const val KEY_IS_URI_EMPTY: String = "is_uri_empty"
        const val KEY_SECURITY_POLICY: String = "security_policy"
        /**
         * Parsed with toInt before MediaAccessActivity starts. A missing value becomes 1, and text
         * such as "1.5" fails the whole call with -180006.
         */
        const val KEY_ASPECT_X: String = "aspect_x"
        const val KEY_ASPECT_Y: String = "aspect_y"

        /**
         * When a no-audit upload request returns this body code, the caller gets -180013 instead
         * of the general request-failure code -180012.
         */
        const val CODE_LIMIT_ERROR: Int = -11004

        /**
         * Fallback aspect-ratio limits for when the server's imageRatio cannot be parsed into two
         * numbers. The review path allows up to 1.8 and the no-review path up to 2.8, compared
         * against ImageUtils.getImageAspectRatio.
         */
        const val IMAGE_MAX_RATIO_UPLOAD: Double = 1.8
        const val IMAGE_MAX_RATIO_UPLOAD_NO_REVIEW: Double = 2.8

        const val BOE_CN_URL = "https://gimage.example/"
        const val BOE_OVERSEA_URL = "https://gimage-sg.example/"

        /**
         * Stage names passed as the first argument to MediaUploadUtils.sendLog and reportResult,
         * so each reported success or failure is tied to one step of the flow.
         */
        const val UPLOAD_PIC_START: String = "upload_pic_start"
        const val UPLOAD_PIC_PARAMS_CHECK: String = "upload_pic_params_check"
        const val UPLOAD_PIC_AUTHORIZE: String = "upload_pic_authorize"
        const val UPLOAD_PIC_CLICK_PHONE_SHOOT: String = "upload_pic_click_phone_shoot"
        const val UPLOAD_PIC_CLICK_PHONE_PHOTO_LIB: String = "upload_pic_click_phone_photo_lib"
        const val UPLOAD_PIC_SECURITY_CHECK: String = "upload_pic_security_check"
        const val UPLOAD_PIC_GET_UPLOAD_PARAMS: String = "upload_pic_get_upload_params"
        const val UPLOAD_PIC_CHECK_PIC: String = "upload_pic_check_pic"
        const val UPLOAD_PIC_UPLOAD_VIDEO_CLOUD: String = "upload_pic_upload_video_cloud"
        /**
         * Key under which the remote settings listener is registered and from which optJsonObject
         * reads path_white_list.
         */
        const val SETTINGS_ID: String = "gsdk_media_upload"
    }

    /**
     * Built on the first getRetrofit call and then reused by every request this service makes.
     */
    private val retrofit: IRetrofit by lazy {
        RetrofitSupplier()
    }

    /**
     * Lets the user pick an image from the album or camera and returns the result through the
     * AccessImgCallback. It checks in order: the emulator flag, then the source type, then
     * permissions. If permissions are missing, it hands off to ProxyPermissionActivity, and the
     * AccessPermissionReceiver calls this method again after they are granted. Otherwise it opens
     * MediaAccessActivity directly. The method returns once the activity is started, and every
     * outcome arrives later on the receiver.
     */
    override fun accessLocalImage(
        activity: Activity,
        sourceType: Int,
        needCrop: Boolean,
        params: MutableMap<String, String>,
        callback: AccessImgCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "accessLocalImage",
            arrayOf(
                "android.app.Activity",
                "int",
                "boolean",
                "java.util.Map",
                "com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback"
            ),
            "void"
        )
        // Checked before the source type, so on an emulator even an invalid sourceType reports
        // -182003.
        if (mIsEmulator) {
            callback.onAccessFailed(
                GSDKError(
                    -182003,
                    activity.resources.getString(R.string.gsdk_mediaupload_media_emulator_error)
                )
            )
            moduleApiMonitor.onApiExit(
                "mediaupload:impl:DEFAULT",
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                "accessLocalImage",
                arrayOf(
                    "android.app.Activity",
                    "int",
                    "boolean",
                    "java.util.Map",
                    "com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback"
                ),
                "void"
            )
            return
        }
        // Anything other than 1 (album) or 2 (camera) fails with -180006. For example, sourceType
        // 3 stops here before any permission work.
        if (sourceType != MEDIA_TYPE_PHOTO_ALBUM && sourceType != MEDIA_TYPE_CAMERA) {
            callback.onAccessFailed(
                GSDKError(
                    -180006,
                    activity.resources.getString(R.string.gsdk_mediaupload_param_error)
                )
            )
            moduleApiMonitor.onApiExit(
                "mediaupload:impl:DEFAULT",
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                "accessLocalImage",
                arrayOf(
                    "android.app.Activity",
                    "int",
                    "boolean",
                    "java.util.Map",
                    "com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback"
                ),
                "void"
            )
            return
        }
        // 检查权限
        val permissions: Array<String>?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (sourceType == MEDIA_TYPE_CAMERA) {
                permissions = arrayOf(
                    Manifest.permission.CAMERA
                )
            } else {
                // 不请求读写权限
                permissions = null
            }
        } else {
            if (sourceType == MEDIA_TYPE_CAMERA) {
                permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            } else {
                permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
        // The direct path is taken when there is nothing to request (null or empty) or when all
        // requested permissions are already held.
        if (permissions != null && !permissions.isEmpty() && !PermissionUtil.hasPermissions(
                activity,
                permissions
            )
        ) {
            // The ResultReceiver is Parcelable, so it travels inside the Intent. After the user
            // grants, it calls accessLocalImage again through ModuleManager. That second call sees
            // the permissions held and takes the direct path.
            val intent = Intent(activity, ProxyPermissionActivity::class.java)
            val resultReceiver: ResultReceiver = (AccessPermissionReceiver(
                activity,
                sourceType,
                needCrop,
                params,
                callback
            ))
            intent.putExtra(KEY_RESULT_RECEIVER, resultReceiver)
            intent.putExtra(KEY_PERMISSIONS, permissions)
            intent.putExtra(KEY_REQUEST_CODE, REQUEST_CODE_PERMISSION)
            activity.startActivity(intent)
        } else {
            // Direct path: the crop aspect values are parsed first, so bad input fails before any
            // activity is shown.
            val intent = Intent(activity, MediaAccessActivity::class.java)
            try {
                // toInt accepts only integer text. A params entry of "16" for x and "9" for y
                // sends 16 and 9; a missing entry sends 1; "abc" throws and is caught below.
                intent.putExtra(
                    KEY_ASPECT_X,
                    params[KEY_ASPECT_X]?.toInt() ?: 1
                )
                intent.putExtra(
                    KEY_ASPECT_Y,
                    params[KEY_ASPECT_Y]?.toInt() ?: 1
                )
            } catch (e: NumberFormatException) {
                callback.onAccessFailed(
                    GSDKError(
                        -180006,
                        activity.resources.getString(R.string.gsdk_mediaupload_param_error)
                    )
                )
                moduleApiMonitor.onApiExit(
                    "mediaupload:impl:DEFAULT",
                    "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                    "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                    "accessLocalImage",
                    arrayOf(
                        "android.app.Activity",
                        "int",
                        "boolean",
                        "java.util.Map",
                        "com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback"
                    ),
                    "void"
                )
                return
            }
            // The same receiver type is given to MediaAccessActivity. Here it handles the pick
            // result codes (603, 604 or 203) rather than the permission code 600.
            intent.putExtra(KEY_RESULT_RECEIVER, AccessPermissionReceiver(activity, sourceType, needCrop, params, callback))
            intent.putExtra(KEY_SOURCE_TYPE, sourceType)
            intent.putExtra(KEY_NEED_CROP, needCrop)

            // startActivity returns at once, so onApiExit below runs before the user has picked
            // anything.
            activity.startActivity(intent)
        }
        moduleApiMonitor.onApiExit(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "accessLocalImage",
            arrayOf(
                "android.app.Activity",
                "int",
                "boolean",
                "java.util.Map",
                "com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback"
            ),
            "void"
        )
    }

    /**
     * Uploads an image that already exists on the device. The checks run in order: file path, plus
     * token when review is on; server and role ids when review is off; then login. The first
     * failure calls onUploadFailed with the caller's KEY_EXTRA and reports
     * UPLOAD_PIC_PARAMS_CHECK. On success it hands off to acquireUploadParams or
     * requestUploadImage, whose network callbacks carry the flow onward.
     */
    override fun uploadGameImage(
        activity: Activity,
        params: MutableMap<String, String>,
        callback: UploadImgCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "uploadGameImage",
            arrayOf(
                "android.app.Activity",
                "java.util.Map",
                "com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback"
            ),
            "void"
        )

        // Only an external call, where KEY_INTERNAL_CALL is absent or not exactly "true", logs the
        // upload start. Calls from the receivers or from oneKeyUploadGameImage do not log it
        // again.
        if (params[KEY_INTERNAL_CALL].isNullOrEmpty() || !params[KEY_INTERNAL_CALL].equals("true")) {
            MediaUploadUtils.sendLog(UPLOAD_PIC_START, JSONObject())
        }
        // The review flag decides which fields are mandatory below. Review needs file_path and
        // image_token, and no-review needs file_path, server_id and role_id.
        val isNeedReview = isNeedReview(params)
        //参数检测
        if (params[KEY_FILE_PATH].isNullOrEmpty() || (isNeedReview && params[KEY_IMAGE_TOKEN].isNullOrEmpty())) {
            //图片路径或token缺失
            callback.onUploadFailed(
                GSDKError(
                    -180006,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
                ),
                params[KEY_EXTRA]
            )

            // Each validation failure both notifies the caller and reports the params-check stage
            // with the same code and message.
            MediaUploadUtils.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                -180006,
                activity.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
            )
            moduleApiMonitor.onApiExit(
                "mediaupload:impl:DEFAULT",
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                "uploadGameImage",
                arrayOf(
                    "android.app.Activity",
                    "java.util.Map",
                    "com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback"
                ),
                "void"
            )
            return
        }
        // These ids are required only without review, because requestUploadImage reads them with
        // !! to build NoAuditInfoData.
        if (!isNeedReview && (params[KEY_SERVER_ID].isNullOrEmpty() || params[KEY_ROLE_ID].isNullOrEmpty())) {
            callback.onUploadFailed(
                GSDKError(
                    -180006,
                    activity.resources.getString(R.string.gsdk_mediaupload_server_id_or_role_id)
                ),
                params[KEY_EXTRA]
            )
            MediaUploadUtils.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                -180006,
                activity.resources.getString(R.string.gsdk_mediaupload_server_id_or_role_id)
            )
            moduleApiMonitor.onApiExit(
                "mediaupload:impl:DEFAULT",
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                "uploadGameImage",
                arrayOf(
                    "android.app.Activity",
                    "java.util.Map",
                    "com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback"
                ),
                "void"
            )
            return
        }
        // An empty uniqueId is treated as logged out and gives -189800. IGameSdkConfigService must
        // be registered, or the !! throws.
        if (TextUtils.isEmpty(ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId)) {
            //用户未登录或登出
            callback.onUploadFailed(
                GSDKError(
                    -189800,
                    activity.resources.getString(R.string.gsdk_mediaupload_not_login)
                ),
                params[KEY_EXTRA]
            )
            MediaUploadUtils.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                -189800,
                activity.resources.getString(R.string.gsdk_mediaupload_not_login)
            )
            moduleApiMonitor.onApiExit(
                "mediaupload:impl:DEFAULT",
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                "uploadGameImage",
                arrayOf(
                    "android.app.Activity",
                    "java.util.Map",
                    "com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback"
                ),
                "void"
            )
            return
        }
        // This writes into the caller's map, so later uses of the same map count as internal
        // calls. The params-check success is reported only on that first pass.
        if (params[KEY_INTERNAL_CALL].isNullOrEmpty() || !params[KEY_INTERNAL_CALL].equals("true")) {
            params[KEY_INTERNAL_CALL] = "true"
            MediaUploadUtils.reportResult(UPLOAD_PIC_PARAMS_CHECK, true, CODE_SUCCESS, "")
        }

        // Review mode fetches upload parameters by image token; no-review mode requests them with
        // app, server and role ids. Both continue in checkThenUploadVCloud.
        if (isNeedReview) {
            acquireUploadParams(activity, params, callback)
        } else {
            requestUploadImage(activity, params, callback)
        }

        moduleApiMonitor.onApiExit(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "uploadGameImage",
            arrayOf(
                "android.app.Activity",
                "java.util.Map",
                "com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback"
            ),
            "void"
        )
    }

    /**
     * Picks an image and uploads it in one call. It applies the same checks as uploadGameImage,
     * except that file_path is not required, because the pick supplies it. The source type and
     * emulator checks come from accessLocalImage. Permission handling and the pick go through
     * UploadPermissionReceiver, which stores the picked path under KEY_FILE_PATH and then calls
     * uploadGameImage.
     */
    override fun oneKeyUploadGameImage(
        activity: Activity,
        sourceType: Int,
        needCrop: Boolean,
        params: MutableMap<String, String>,
        callback: UploadImgCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "oneKeyUploadGameImage",
            arrayOf(
                "android.app.Activity",
                "int",
                "boolean",
                "java.util.Map",
                "com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback"
            ),
            "void"
        )

        // The emulator check comes before the start log, so on an emulator nothing is logged or
        // reported for this call.
        if (mIsEmulator) {
            callback.onUploadFailed(
                GSDKError(
                    -182003,
                    activity.resources.getString(R.string.gsdk_mediaupload_media_emulator_error)
                ),
                params[KEY_EXTRA]
            )
            moduleApiMonitor.onApiExit(
                "mediaupload:impl:DEFAULT",
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                "oneKeyUploadGameImage",
                arrayOf(
                    "android.app.Activity",
                    "int",
                    "boolean",
                    "java.util.Map",
                    "com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback"
                ),
                "void"
            )
            return
        }

        // Logs the start only for external calls, like uploadGameImage. Because KEY_INTERNAL_CALL
        // is set further down, the follow-up uploadGameImage call does not log a second start.
        if (params[KEY_INTERNAL_CALL].isNullOrEmpty() || !params[KEY_INTERNAL_CALL].equals("true")) {
            MediaUploadUtils.sendLog(UPLOAD_PIC_START, JSONObject())
        }
        val isNeedReview = isNeedReview(params)
        //参数检测
        if (isNeedReview && params[KEY_IMAGE_TOKEN].isNullOrEmpty()) {
            //图片路径或token缺失
            callback.onUploadFailed(
                GSDKError(
                    -180006,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
                ),
                params[KEY_EXTRA]
            )

            // Unlike accessLocalImage, a failed token check here is also reported as a
            // params-check failure.
            MediaUploadUtils.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                -180006,
                activity.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
            )
            moduleApiMonitor.onApiExit(
                "mediaupload:impl:DEFAULT",
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                "oneKeyUploadGameImage",
                arrayOf(
                    "android.app.Activity",
                    "int",
                    "boolean",
                    "java.util.Map",
                    "com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback"
                ),
                "void"
            )
            return
        }
        // Validated after the token check, so a missing token is reported first even when
        // sourceType is also invalid.
        if (sourceType != MEDIA_TYPE_PHOTO_ALBUM && sourceType != MEDIA_TYPE_CAMERA) {
            callback.onUploadFailed(
                GSDKError(
                    -180006,
                    activity.resources.getString(R.string.gsdk_mediaupload_param_error)
                ),
                params[KEY_EXTRA]
            )
            MediaUploadUtils.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                -180006,
                activity.resources.getString(R.string.gsdk_mediaupload_param_error)
            )
            moduleApiMonitor.onApiExit(
                "mediaupload:impl:DEFAULT",
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                "oneKeyUploadGameImage",
                arrayOf(
                    "android.app.Activity",
                    "int",
                    "boolean",
                    "java.util.Map",
                    "com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback"
                ),
                "void"
            )
            return
        }
        // Same id rule as uploadGameImage, checked early so the user is not asked to pick an image
        // that could never be uploaded.
        if (!isNeedReview && (params[KEY_SERVER_ID].isNullOrEmpty() || params[KEY_ROLE_ID].isNullOrEmpty())) {
            callback.onUploadFailed(
                GSDKError(
                    -180006,
                    activity.resources.getString(R.string.gsdk_mediaupload_server_id_or_role_id)
                ),
                params[KEY_EXTRA]
            )
            MediaUploadUtils.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                -180006,
                activity.resources.getString(R.string.gsdk_mediaupload_server_id_or_role_id)
            )
            moduleApiMonitor.onApiExit(
                "mediaupload:impl:DEFAULT",
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                "oneKeyUploadGameImage",
                arrayOf(
                    "android.app.Activity",
                    "int",
                    "boolean",
                    "java.util.Map",
                    "com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback"
                ),
                "void"
            )
            return
        }
        // The login check runs before the picker opens, for the same reason.
        if (TextUtils.isEmpty(ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId)) {
            //用户未登录或登出
            callback.onUploadFailed(
                GSDKError(
                    -189800,
                    activity.resources.getString(R.string.gsdk_mediaupload_not_login)
                ),
                params[KEY_EXTRA]
            )
            MediaUploadUtils.reportResult(
                UPLOAD_PIC_PARAMS_CHECK,
                false,
                -189800,
                activity.resources.getString(R.string.gsdk_mediaupload_not_login)
            )
            moduleApiMonitor.onApiExit(
                "mediaupload:impl:DEFAULT",
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                "oneKeyUploadGameImage",
                arrayOf(
                    "android.app.Activity",
                    "int",
                    "boolean",
                    "java.util.Map",
                    "com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback"
                ),
                "void"
            )
            return
        }

        // Marks the map internal before any permission or pick step, so the second run through the
        // receiver skips the start log and this report.
        if (params[KEY_INTERNAL_CALL].isNullOrEmpty() || !params[KEY_INTERNAL_CALL].equals("true")) {
            params[KEY_INTERNAL_CALL] = "true"
            MediaUploadUtils.reportResult(UPLOAD_PIC_PARAMS_CHECK, true, CODE_SUCCESS, "")
        }

        // 检查权限
        val permissions: Array<String>?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Permission choice matches accessLocalImage: CAMERA only on Q and up for the camera,
            // nothing for the album on Q and up, and storage read and write below Q.
            if (sourceType == MEDIA_TYPE_CAMERA) {
                permissions = arrayOf(
                    Manifest.permission.CAMERA
                )
            } else {
                // 不请求读写权限
                permissions = null
            }
        } else {
            if (sourceType == MEDIA_TYPE_CAMERA) {
                permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            } else {
                permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }

        // Missing permissions route through ProxyPermissionActivity with request code 601, which
        // the receiver answers by calling oneKeyUploadGameImage again.
        if (permissions != null && !permissions.isEmpty() && !PermissionUtil.hasPermissions(
                activity,
                permissions
            )
        ) {
            // After a grant, UploadPermissionReceiver repeats the whole one-key flow. The checks
            // run again, but the start log and params report are skipped because KEY_INTERNAL_CALL
            // is now "true".
            val intent = Intent(activity, ProxyPermissionActivity::class.java)
            val resultReceiver: ResultReceiver =
                (UploadPermissionReceiver(activity, sourceType, needCrop, params, callback))
            intent.putExtra(KEY_RESULT_RECEIVER, resultReceiver)
            intent.putExtra(KEY_PERMISSIONS, permissions)
            intent.putExtra(KEY_REQUEST_CODE, REQUEST_CODE_PERMISSION_ONE_KEY)
            activity.startActivity(intent)
        } else {
            // Non-numeric aspect values end the call here with -180006 and a params-check report,
            // before anything is shown to the user.
            val intent = Intent(activity, MediaAccessActivity::class.java)
            try {
                intent.putExtra(
                    KEY_ASPECT_X,
                    params[KEY_ASPECT_X]?.toInt() ?: 1
                )
                intent.putExtra(
                    KEY_ASPECT_Y,
                    params[KEY_ASPECT_Y]?.toInt() ?: 1
                )
            } catch (e: NumberFormatException) {
                callback.onUploadFailed(
                    GSDKError(
                        -180006,
                        activity.resources.getString(R.string.gsdk_mediaupload_param_error)
                    ),
                    params[KEY_EXTRA]
                )
                MediaUploadUtils.reportResult(
                    UPLOAD_PIC_PARAMS_CHECK,
                    false,
                    -180006,
                    activity.resources.getString(R.string.gsdk_mediaupload_param_error)
                )
                moduleApiMonitor.onApiExit(
                    "mediaupload:impl:DEFAULT",
                    "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                    "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                    "oneKeyUploadGameImage",
                    arrayOf(
                        "android.app.Activity",
                        "int",
                        "boolean",
                        "java.util.Map",
                        "com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback"
                    ),
                    "void"
                )
                return
            }
            // When MediaAccessActivity returns a path, this receiver writes it into params and
            // calls uploadGameImage. A null path becomes the cancel error -180011.
            intent.putExtra(
                KEY_RESULT_RECEIVER,
                UploadPermissionReceiver(activity, sourceType, needCrop, params, callback)
            )
            intent.putExtra(KEY_SOURCE_TYPE, sourceType)
            intent.putExtra(KEY_NEED_CROP, needCrop)
            activity.startActivity(intent)
        }
        moduleApiMonitor.onApiExit(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "oneKeyUploadGameImage",
            arrayOf(
                "android.app.Activity",
                "int",
                "boolean",
                "java.util.Map",
                "com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback"
            ),
            "void"
        )
    }

    /**
     * Fetches the full-size URL for one uuid by passing null for both bounds. The monitor records
     * this call and the nested fetchGameCompressImage call as two enter and exit pairs.
     */
    override fun fetchGameImage(
        activity: Activity,
        uuid: String,
        extra: String?,
        callback: DownloadImgCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "fetchGameImage",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback"
            ),
            "void"
        )

        fetchGameCompressImage(
            activity,
            uuid,
            extra,
            null,
            null,
            callback
        )
        
        moduleApiMonitor.onApiExit(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "fetchGameImage",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback"
            ),
            "void"
        )
    }

    /**
     * Batch version: passes the array and extra through to fetchGameCompressImages with null
     * bounds, so all validation happens there.
     */
    override fun fetchGameImages(
        activity: Activity,
        uuids: Array<String>?,
        extra: String?,
        callback: DownloadImagesCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "fetchGameImages",
            arrayOf(
                "android.app.Activity",
                "java.lang.String[]",
                "java.lang.String",
                "com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback"
            ),
            "void"
        )

        fetchGameCompressImages(
            activity,
            uuids,
            extra,
            null,
            null,
            callback
        )
        
        moduleApiMonitor.onApiExit(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "fetchGameImages",
            arrayOf(
                "android.app.Activity",
                "java.lang.String[]",
                "java.lang.String",
                "com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback"
            ),
            "void"
        )
    }

    /**
     * Looks up the URL for one image, optionally scaled to maxWidth and maxHeight. The request is
     * asynchronous, and the result reaches the callback through DownloadImageResponseCallback
     * along with extra.
     */
    override fun fetchGameCompressImage(
        activity: Activity,
        uuid: String,
        extra: String?,
        maxWidth: Int?,
        maxHeight: Int?,
        callback: DownloadImgCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "fetchGameCompressImage",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "java.lang.Integer",
                "java.lang.Integer",
                "com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback"
            ),
            "void"
        )

        // Statistics are sent before validation, so blank-uuid calls are counted too.
        MediaUploadUtils.reportStatistics(
            "fetchGameRescaleImage",
            uuid,
            extra,
            maxWidth,
            maxHeight
        )
        // isBlank also rejects whitespace, so "" and "   " both fail with -180006 and make no
        // network call.
        if (uuid.isBlank()) {
            callback.onDownloadFailed(
                GSDKError(
                    -180006,
                    activity.resources.getString(R.string.gsdk_mediaupload_download_uuid_empty)
                ),
                extra
            )
            ErrorReporter.report(
                -180006,
                activity.resources.getString(R.string.gsdk_mediaupload_download_uuid_empty)
            )
            moduleApiMonitor.onApiExit(
                "mediaupload:impl:DEFAULT",
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                "fetchGameCompressImage",
                arrayOf(
                    "android.app.Activity",
                    "java.lang.String",
                    "java.lang.String",
                    "java.lang.Integer",
                    "java.lang.Integer",
                    "com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback"
                ),
                "void"
            )
            return
        }

        // The null bounds from fetchGameImage are passed through unchanged to getImageUrl.
        getRetrofit().create(MediaUploadApi::class.java).getImageUrl(uuid, maxWidth, maxHeight)
            .enqueue(
                DownloadImageResponseCallback(callback, activity, extra)
            )
        
        moduleApiMonitor.onApiExit(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "fetchGameCompressImage",
            arrayOf(
                "android.app.Activity",
                "java.lang.String",
                "java.lang.String",
                "java.lang.Integer",
                "java.lang.Integer",
                "com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback"
            ),
            "void"
        )
    }

    /**
     * Batch URL lookup. A null or empty array fails at once; otherwise all uuids go in a single
     * queryImageUrls request, with bounds that apply to every image.
     */
    override fun fetchGameCompressImages(
        activity: Activity,
        uuids: Array<String>?,
        extra: String?,
        maxWidth: Int?,
        maxHeight: Int?,
        callback: DownloadImagesCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "fetchGameCompressImages",
            arrayOf(
                "android.app.Activity",
                "java.lang.String[]",
                "java.lang.String",
                "java.lang.Integer",
                "java.lang.Integer",
                "com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback"
            ),
            "void"
        )

        MediaUploadUtils.reportBatchStatistics(
            "fetchGameRescaleImages",
            uuids,
            extra,
            maxWidth,
            maxHeight
        )
        // Covers both a null array and a zero-length array. An array that holds blank strings is
        // not filtered here.
        if (uuids.isNullOrEmpty()) {
            callback.onDownloadFailed(
                GSDKError(
                    -180006,
                    activity.resources.getString(R.string.gsdk_mediaupload_download_uuid_empty)
                ),
                extra
            )
            ErrorReporter.report(
                -180006,
                activity.resources.getString(R.string.gsdk_mediaupload_download_uuid_empty)
            )
            moduleApiMonitor.onApiExit(
                "mediaupload:impl:DEFAULT",
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                "fetchGameCompressImages",
                arrayOf(
                    "android.app.Activity",
                    "java.lang.String[]",
                    "java.lang.String",
                    "java.lang.Integer",
                    "java.lang.Integer",
                    "com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback"
                ),
                "void"
            )
            return
        }

        // QueryUrlReq carries the uuid array and the optional bounds. The response callback is
        // cast to the map-typed Callback that queryImageUrls expects.
        getRetrofit().create(MediaUploadApi::class.java).queryImageUrls(
            QueryUrlReq(uuids, maxWidth, maxHeight),
            true
        ).enqueue(
            DownloadImagesResponseCallback(callback, activity, extra) as Callback<Response<Map<String, String>>>
        )
        
        moduleApiMonitor.onApiExit(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "fetchGameCompressImages",
            arrayOf(
                "android.app.Activity",
                "java.lang.String[]",
                "java.lang.String",
                "java.lang.Integer",
                "java.lang.Integer",
                "com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback"
            ),
            "void"
        )
    }

    /**
     * Asks the server to re-run review for an image token without uploading again. Only
     * image_token is checked locally; the rest of params is sent as given.
     */
    override fun fastRequestReview(
        activity: Activity, params: MutableMap<String, String>,
        callback: ReviewImgCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "fastRequestReview",
            arrayOf(
                "android.app.Activity",
                "java.util.Map",
                "com.bytedance.ttgame.module.mediaupload.api.ReviewImgCallback"
            ),
            "void"
        )

        // Unlike the upload paths, a missing token here is reported through ErrorReporter with no
        // stage name.
        if (params[KEY_IMAGE_TOKEN].isNullOrEmpty()) {
            //图片token缺失
            callback.onReviewFailed(
                GSDKError(
                    -180006,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
                )
            )

            ErrorReporter.report(
                -180006,
                activity.resources.getString(R.string.gsdk_mediaupload_image_path_or_token_error)
            )
            moduleApiMonitor.onApiExit(
                "mediaupload:impl:DEFAULT",
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
                "fastRequestReview",
                arrayOf(
                    "android.app.Activity",
                    "java.util.Map",
                    "com.bytedance.ttgame.module.mediaupload.api.ReviewImgCallback"
                ),
                "void"
            )
            return
        }

        // LinkedHashMap(params) gives the request its own copy, so later changes to the caller's
        // map do not reach it. The first argument is uniqueId only when mIsBoe is set.
        getRetrofit().create(MediaUploadApi::class.java).redoReview(
            if (mIsBoe) ModuleManager.getService(
                IGameSdkConfigService::class.java
            )!!.uniqueId else null,
            true,
            LinkedHashMap(params)
        ).enqueue(ReviewImageResponseCallback(callback, activity))
        
        moduleApiMonitor.onApiExit(
            "mediaupload:impl:DEFAULT",
            "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "com.bytedance.ttgame.module.mediaupload.MediaUploadService",
            "fastRequestReview",
            arrayOf(
                "android.app.Activity",
                "java.util.Map",
                "com.bytedance.ttgame.module.mediaupload.api.ReviewImgCallback"
            ),
            "void"
        )
    }

    /**
     * Review path: uses the image token to ask for upload parameters. The token falls back to ""
     * only as a type default, because uploadGameImage has already rejected a missing token.
     */
    private fun acquireUploadParams(
        activity: Activity,
        params: MutableMap<String, String>,
        callback: UploadImgCallback
    ) {
        getRetrofit().create(MediaUploadApi::class.java).getVcloudParams(
            params[KEY_IMAGE_TOKEN] ?: ""
        ).enqueue(object : Callback<Response<FetchUploadParamResult>> {

            override fun onResponse(
                call: Call<Response<FetchUploadParamResult>>?,
                response: SsResponse<Response<FetchUploadParamResult>>?
            ) {
                // Any of four conditions counts as failure: no response, a non-success HTTP
                // status, a body code other than 0, or a missing data field. For example, HTTP 200
                // with body code 5 gives the caller -180002 and reports code 200 with the body
                // message.
                if (response == null || !response.isSuccessful || response.body()?.code != CODE_SUCCESS || response.body()?.data == null) {
                    // 获取不到上传参数
                    callback.onUploadFailed(
                        GSDKError(
                            -180002,
                            activity.resources.getString(R.string.gsdk_mediaupload_fetch_upload_params_error)
                        ),
                        params[KEY_EXTRA]
                    )
                    MediaUploadUtils.reportResult(
                        UPLOAD_PIC_GET_UPLOAD_PARAMS,
                        false,
                        response?.code() ?: -180002,
                        if (response == null || response.body() == null || response.body().message == null) activity.resources.getString(
                            R.string.gsdk_mediaupload_fetch_upload_params_error
                        ) else
                            response.body().message
                    )
                    return
                }
                // Success is reported before the file checks. A later file failure therefore shows
                // as a separate check_pic stage.
                MediaUploadUtils.reportResult(UPLOAD_PIC_GET_UPLOAD_PARAMS, true, CODE_SUCCESS, "")
                checkThenUploadVCloud(activity, params, callback, response.body().data!!)
            }

            // Transport failures such as exceptions or no connection use -183001. The cause in t
            // is not passed on.
            override fun onFailure(
                call: Call<Response<FetchUploadParamResult>>?,
                t: Throwable
            ) {
                // 获取不到上传参数
                callback.onUploadFailed(
                    GSDKError(
                        -183001,
                        activity.resources.getString(R.string.gsdk_mediaupload_fetch_upload_params_error)
                    ),
                    params[KEY_EXTRA]
                )
                MediaUploadUtils.reportResult(
                    UPLOAD_PIC_GET_UPLOAD_PARAMS,
                    false,
                    -183001,
                    activity.resources.getString(R.string.gsdk_mediaupload_fetch_upload_params_error)
                )
            }
        })
    }

    /**
     * No-review path: requests upload parameters with numeric app id, server id and role id.
     * app_id is written into the caller's map first, replacing any value the caller set. toInt
     * requires appId to be decimal text.
     */
    private fun requestUploadImage(
        activity: Activity,
        params: MutableMap<String, String>,
        callback: UploadImgCallback
    ) {
        // 填充app id
        params[KEY_APP_ID] = appId
        getRetrofit().create(MediaUploadApi::class.java).uploadNoAudit(
            true,
            NoAuditInfoData(
                params[KEY_APP_ID]!!.toInt(),
                params[KEY_SERVER_ID]!!,
                params[KEY_ROLE_ID]!!
            )
        ).enqueue(object : Callback<Response<FetchUploadParamResult>> {
            override fun onResponse(
                call: Call<Response<FetchUploadParamResult>>?,
                response: SsResponse<Response<FetchUploadParamResult>>?
            ) {
                // Uses the same four failure conditions as acquireUploadParams. The quota case,
                // body code -11004, is checked first so it gets its own code, -180013.
                if (response == null || !response.isSuccessful || response.body()?.code != CODE_SUCCESS || response.body()?.data == null) {
                    // 获取不到上传参数
                    if (response != null && response.body() != null && response.body().code == CODE_LIMIT_ERROR) {
                        //超过上传数量限制
                        callback.onUploadFailed(
                            GSDKError(
                                -180013,
                                activity.resources.getString(R.string.gsdk_mediaupload_media_exceed_quantity_limit)
                            ),
                            params[KEY_EXTRA]
                        )
                        // This path reports through ErrorReporter rather than reportResult, so no
                        // stage name is attached.
                        ErrorReporter.report(
                            -180013,
                            activity.resources.getString(R.string.gsdk_mediaupload_media_exceed_quantity_limit)
                        )
                        return
                    }
                    callback.onUploadFailed(
                        GSDKError(
                            -180012,
                            activity.resources.getString(R.string.gsdk_mediaupload_media_request_upload_fail)
                        ),
                        params[KEY_EXTRA]
                    )
                    // The reported code is the HTTP status when a response exists, and -180012
                    // otherwise. The message prefers the body's message.
                    ErrorReporter.report(
                        response?.code() ?: -180012,
                        if (response == null || response.body() == null || response.body().message == null) activity.resources.getString(
                            R.string.gsdk_mediaupload_media_request_upload_fail
                        ) else
                            response.body().message
                    )
                    return
                }
                // data is known to be non-null here because the null case returned above.
                checkThenUploadVCloud(activity, params, callback, response.body().data!!)
            }

            // Failure with no response at all, reported with -183001 but using the request-upload
            // message, not the fetch-params message.
            override fun onFailure(
                call: Call<Response<FetchUploadParamResult>>?,
                t: Throwable
            ) {
                // 获取不到上传参数
                callback.onUploadFailed(
                    GSDKError(
                        -183001,
                        activity.resources.getString(R.string.gsdk_mediaupload_media_request_upload_fail)
                    ),
                    params[KEY_EXTRA]
                )
                ErrorReporter.report(
                    -183001,
                    activity.resources.getString(R.string.gsdk_mediaupload_media_request_upload_fail)
                )
            }
        })
    }

    /**
     * Runs the local checks on the image before any bytes are sent, in this order: resolve the
     * path, file exists, extension recognised, aspect ratio, size in KB. The first failure ends
     * the call and reports the check_pic stage. On a pass, it starts UploadLauncher, whose
     * listener completes the flow through review or a locally built URL.
     */
    private fun checkThenUploadVCloud(
        activity: Activity,
        params: MutableMap<String, String>,
        callback: UploadImgCallback,
        fetchResult: FetchUploadParamResult
    ) {
        // A plain path such as /sdcard/a.jpg has no scheme and is used as-is. A value with a
        // scheme, such as a content URI, is resolved to a file path first.
        var filePath = params[KEY_FILE_PATH] ?: ""
        // If FilePathResolver returns null, the path becomes "" and fails the existence check
        // below with -180007.
        val uri: Uri? = Uri.parse(filePath)
        if (uri != null && !TextUtils.isEmpty(uri.scheme)) {
            filePath = FilePathResolver.resolvePath(activity, uri) ?: ""
        }

        //检测文件是否存在
        if (!ImageUtils.fileExists(filePath)) {
            callback.onUploadFailed(
                GSDKError(
                    -180007,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_not_exist)
                ),
                params[KEY_EXTRA]
            )
            MediaUploadUtils.reportResult(
                UPLOAD_PIC_CHECK_PIC,
                false,
                -180007,
                activity.resources.getString(R.string.gsdk_mediaupload_image_not_exist)
            )
            return
        }
        //获得图片格式
        val imageExtension = ImageUtils.getImageExtension(filePath)
        // An empty extension from ImageUtils means the format is not recognised, giving -180008.
        if (imageExtension.isEmpty()) {
            callback.onUploadFailed(
                GSDKError(
                    -180008,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_format_error)
                ),
                params[KEY_EXTRA]
            )
            MediaUploadUtils.reportResult(
                UPLOAD_PIC_CHECK_PIC,
                false,
                -180008,
                activity.resources.getString(R.string.gsdk_mediaupload_image_format_error)
            )
            return
        }
        //检查图片宽高比
        val ratio = fetchResult.imageRatio?.split(":")?.mapNotNull(String::toDoubleOrNull)
        // The server's imageRatio text is split on a colon. For example, "16:9" gives 16/9, about
        // 1.78. Text such as "abc:9" drops the bad part, leaves one number and falls back to 1.8
        // or 2.8. "16:0" gives Infinity, so no image exceeds it.
        val ratioF: Double =
            if (ratio != null && ratio.size == 2) ratio[0] / ratio[1] else if (isNeedReview(params)) IMAGE_MAX_RATIO_UPLOAD else IMAGE_MAX_RATIO_UPLOAD_NO_REVIEW
        // An image whose ratio is strictly greater than the limit fails with -180009; equal
        // passes. The size check that follows compares the file size in KB with the server's
        // maxImageSize and fails with -180001.
        if (ImageUtils.getImageAspectRatio(filePath) > ratioF) {
            //图片宽高比过高
            callback.onUploadFailed(
                GSDKError(
                    -180009,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_ratio_error)
                ),
                params[KEY_EXTRA]
            )
            MediaUploadUtils.reportResult(
                UPLOAD_PIC_CHECK_PIC,
                false,
                -180009,
                activity.resources.getString(R.string.gsdk_mediaupload_image_ratio_error)
            )
            return
        }
        //检查图片大小
        if (ImageUtils.getFileSizeKb(File(filePath)) > fetchResult.maxImageSize) {
            //图片大小过大
            callback.onUploadFailed(
                GSDKError(
                    -180001,
                    activity.resources.getString(R.string.gsdk_mediaupload_image_size_error)
                ),
                params[KEY_EXTRA]
            )
            MediaUploadUtils.reportResult(
                UPLOAD_PIC_CHECK_PIC,
                false,
                -180001,
                activity.resources.getString(R.string.gsdk_mediaupload_image_size_error)
            )
            return
        }
        // Reached only when all four local checks pass. The upload itself starts right after this
        // report.
        MediaUploadUtils.reportResult(UPLOAD_PIC_CHECK_PIC, true, CODE_SUCCESS, "")
        // The listener methods are the only way results come back from here. Success, progress and
        // failure each map to one UploadImgCallback call, each carrying the caller's KEY_EXTRA.
        UploadLauncher.start(fetchResult, filePath, object : VcloudUploadListener {
            // In review mode the caller is not told of success yet; requestReview's response
            // callback finishes the flow. Without review, success is reported here.
            override fun onSuccess(imageInfo: UploadedImageInfo) {
                MediaUploadUtils.reportResult(UPLOAD_PIC_UPLOAD_VIDEO_CLOUD, true, CODE_SUCCESS, "")
                //上传成功
                if (isNeedReview(params)) {
                    requestReview(
                        activity,
                        callback,
                        params,
                        imageInfo
                    )
                } else {
                    // The URL is built from the server's CDN host and template around the uploaded
                    // object's url.
                    val imageUrl = generateVcloudCdnUrl(
                        fetchResult.vcloudCdnHost, imageInfo.url,
                        fetchResult.vcloudTemplate
                    )
                    // The result carries code 0, an empty message, the caller's original file_path
                    // value rather than the resolved path, the built CDN URL, the raw uploaded url
                    // and an access-image result built from that same original path.
                    callback.onUploadSuccess(
                        UploadImageResult(
                            0,
                            "",
                            true,
                            params[KEY_FILE_PATH],
                            imageUrl,
                            imageInfo.url,
                            MediaUploadUtils.buildAccessImageResult(
                                activity,
                                params[KEY_FILE_PATH]
                            )
                        ), params[KEY_EXTRA]
                    )
                    // The success statistic is sent only on this no-review branch; in review mode
                    // the response callback handles the outcome.
                    StatisticsReporter.report(
                        "gsdk_mediaupload_status_all",
                        0
                    )
                }
            }

            // The percent from UploadLauncher is passed through unchanged along with the caller's
            // extra.
            override fun onProgress(percent: Long) {
                //上传中
                callback.onUploading(
                    percent,
                    params[KEY_EXTRA]
                )
            }

            // The caller always gets -180003. The report keeps the launcher's own code and
            // message, falling back to the local string when the message is null.
            override fun onFailure(code: Int, message: String?) {
                Timber.tag(TAG).i("upload image ($filePath) to vcloud fail")
                //上传失败
                callback.onUploadFailed(
                    GSDKError(
                        -180003,
                        activity.resources.getString(R.string.gsdk_mediaupload_upload_vcloud_error)
                    ),
                    params[KEY_EXTRA]
                )
                MediaUploadUtils.reportResult(
                    UPLOAD_PIC_UPLOAD_VIDEO_CLOUD,
                    false,
                    code,
                    message
                        ?: activity.resources.getString(R.string.gsdk_mediaupload_upload_vcloud_error)
                )
            }
        })
    }

    /**
     * Sends the uploaded image for review. The token is read with !!, which holds because only
     * review mode reaches this call and uploadGameImage rejects a missing token in that mode. A
     * missing security_policy is sent as "".
     */
    private fun requestReview(
        activity: Activity,
        callback: UploadImgCallback,
        params: MutableMap<String, String>,
        imageInfo: UploadedImageInfo
    ) {
        getRetrofit().create(MediaUploadApi::class.java).submitReview(
            if (mIsBoe) ModuleManager.getService(
                IGameSdkConfigService::class.java
            )!!.uniqueId else null,
            true,
            ImageInfoReq(
                params[KEY_IMAGE_TOKEN]!!, ImageInfoData(
                    true,
                    imageInfo.url ?: ""
                ),
                "",
                params[KEY_SECURITY_POLICY] ?: ""
            )
        ).enqueue(UploadImageResponseCallback(params, callback, activity))
    }

    /**
     * The comparison ignores case. For example, absent gives true, "false" or "FALSE" gives false,
     * and "no" gives true.
     */
    private fun isNeedReview(params: Map<String, String>): Boolean {
        return if (params[KEY_NEED_REVIEW] == null) true else !params[KEY_NEED_REVIEW].equals(
            "false",
            true
        )
    }

    /**
     * Returns false only when the path starts with some entry of pathWhiteList, ignoring case. For
     * example, with entries ["/data/"], "/DATA/a.jpg" gives false and "/sdcard/a.jpg" gives true.
     * A null path or no list gives true.
     */
    private fun isNeedRequestPermission(filePath: String?): Boolean {
        if (filePath == null || pathWhiteList == null) {
            return true
        }
        return (0 until pathWhiteList!!.length()).none {
            filePath.startsWith(
                pathWhiteList!![it].toString(),
                true
            )
        }
    }

    /**
     * Plain string joining: https scheme, host, a slash, then the file name immediately followed
     * by the template with no separator. A null argument is written as the text "null".
     */
    private fun generateVcloudCdnUrl(domain: String?, fileName: String?, template: String?): String {
        return "https://$domain/$fileName$template"
    }

    /**
     * The emulator check is started in every process. RN API registration and remote settings
     * happen only in the main process, because the process check returns before them.
     */
    fun onInit(context: Context?, config: SdkConfig?) {
        ModuleManager.getService(ISecureService::class.java)?.isEmulatorBackUp(
            EmulatorCheckCallback()
        )

        // 主进程才需要做的工作
        if (!ProcessUtils.isInMainProcess(context)) {
            return
        }

        // Registers UploadImageBridge with the RN service, if that service is present.
        ModuleManager.getService(IRNService::class.java)?.registerRNAPI(
            UploadImageBridge()
        )

        // 获取配置信息
        fetchSettings(context)
    }

    /**
     * A null context means no listener is registered, so pathWhiteList stays null. Each onUpdate
     * re-reads the settings object. If the object lacks path_white_list, optJSONArray returns null
     * and clears the list. An exception is logged and leaves the previous list in place.
     */
    private fun fetchSettings(context: Context?) {
        if (context == null) return
        ModuleManager.getService(ICacheService::class.java)?.addRemoteUpdateListener(
            SETTINGS_ID, object : IRemoteConfigListener {
                override fun onUpdate() {
                    try {
                        ModuleManager.getService(ICacheService::class.java)?.optJsonObject(
                            SETTINGS_ID
                        )?.run {
                            pathWhiteList = optJSONArray("path_white_list")
                        }
                    } catch (e: Throwable) {
                        Timber.tag(TAG).w(e.localizedMessage)
                    }
                }
            }, false
        )
    }

    /**
     * Kotlin's own getter name is replaced on the JVM with obtainRetrofit.
     */
    @JvmName("obtainRetrofit")
    private fun getRetrofit(): IRetrofit {
        return retrofit
    }

    /**
     * Bound to the main looper, so results always reach the callback on the main thread. It serves
     * two roles. For code 600 it judges the permission outcome and, on a full grant, calls
     * accessLocalImage again. For 603, 604 or 203 it turns the pick result into onAccessSuccess or
     * onAccessFailed. Other result codes are ignored.
     */
    class AccessPermissionReceiver(
        private val activity: Activity,
        private val sourceType: Int,
        private val needCrop: Boolean,
        private val params: MutableMap<String, String>,
        private val callback: AccessImgCallback
    ) : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Bundle.getInt returns 0 for a missing key, which equals PERMISSION_GRANTED. So
            // storage keys left out of the Bundle, as on Q and up where they are not requested,
            // count as granted.
            if (resultCode == REQUEST_CODE_PERMISSION) {
                // 请求权限回调
                if (resultData.getInt(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || resultData.getInt(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // A denial in which neither storage entry is -2 gives -182004. A denial in
                    // which either is -2 gives -180010, which the code's own comments describe as
                    // "don't ask again".
                    if (resultData.getInt(Manifest.permission.READ_EXTERNAL_STORAGE) != -2 && resultData.getInt(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != -2
                    ) {
                        //存在权限被拒绝
                        callback.onAccessFailed(
                            GSDKError(
                                -182004,
                                activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                            )
                        )
                        MediaUploadUtils.reportResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false,
                            -182004,
                            activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        )
                    } else {
                        //存在权限被拒绝且不再询问
                        callback.onAccessFailed(
                            GSDKError(
                                -180010,
                                activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                            )
                        )
                        MediaUploadUtils.reportResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false,
                            -180010,
                            activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        )
                    }
                    return
                }
                // Camera is checked only for camera picks. A value of -1 gives -182004, and any
                // other non-granted value gives -180010.
                if (sourceType == MEDIA_TYPE_CAMERA && resultData.getInt(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //相机权限被拒绝
                    if (resultData.getInt(Manifest.permission.CAMERA) == -1) {
                        // 权限被拒绝
                        callback.onAccessFailed(
                            GSDKError(
                                -182004,
                                activity.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                            )
                        )
                        MediaUploadUtils.reportResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false,
                            -182004,
                            activity.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                        )
                    } else {
                        // 用户选择不再询问，停止后续的逻辑
                        callback.onAccessFailed(
                            GSDKError(
                                -180010,
                                activity.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                            )
                        )
                        MediaUploadUtils.reportResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false,
                            -180010,
                            activity.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                        )
                    }
                    return
                }
                // 所有权限都已同意
                MediaUploadUtils.reportResult(UPLOAD_PIC_AUTHORIZE, true, CODE_SUCCESS, "")
                // The service is looked up again rather than called directly, so the call goes
                // through the registered instance. The permissions are held now, so it opens the
                // picker.
                ModuleManager.getService(IMediaUploadService::class.java)
                    ?.accessLocalImage(activity, sourceType, needCrop, params, callback)
            } else if (resultCode == REQUEST_CODE_CAMERA || resultCode == REQUEST_CODE_SELECT || resultCode == 203) {
                //用照片库、相机时拒绝或返回异常都会到这
                if (resultData.getBoolean(KEY_IS_URI_EMPTY, false)) {
                    // 表示图片文件为空
                    callback.onAccessFailed(
                        GSDKError(-182002, null)
                    )
                    return
                }
                // Pick-result branch (603, 604 or 203). The empty-uri flag above is checked first
                // and gives -182002 with no message. A null path means the user cancelled and
                // gives -180011.
                val filePath = resultData.getString(KEY_FILE_PATH)
                // 用户主动放弃触发的
                if (filePath == null) {
                    //相册取消选择
                    callback.onAccessFailed(
                        GSDKError(
                            -180011,
                            activity.resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
                        )
                    )
                    return
                }

                // The success payload is built from the activity and the returned path by the same
                // helper the upload success result uses.
                callback.onAccessSuccess(
                    MediaUploadUtils.buildAccessImageResult(
                        activity,
                        filePath
                    )!!
                )
            }
        }
    }

    /**
     * Receiver for the upload flows, also on the main looper. Code 600 re-enters uploadGameImage
     * after a grant, and 601 re-enters oneKeyUploadGameImage. A pick result (603, 604 or 203)
     * stores the path and continues to uploadGameImage. Other codes are ignored.
     */
    class UploadPermissionReceiver(
        private val activity: Activity,
        private val sourceType: Int,
        private val needCrop: Boolean,
        private val params: MutableMap<String, String>,
        private val callback: UploadImgCallback
    ) : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Storage permissions are judged with the same rules as in AccessPermissionReceiver.
            // On a grant, the flow goes to uploadGameImage rather than the one-key method.
            if (resultCode == REQUEST_CODE_PERMISSION) {
                // 请求权限回调
                if (resultData.getInt(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || resultData.getInt(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    if (resultData.getInt(Manifest.permission.READ_EXTERNAL_STORAGE) != -2 && resultData.getInt(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != -2
                    ) {
                        //存在权限被拒绝
                        callback.onUploadFailed(
                            GSDKError(
                                -182004,
                                activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                            ),
                            params[KEY_EXTRA]
                        )
                        MediaUploadUtils.reportResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false,
                            -182004,
                            activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        )
                    } else {
                        //存在权限被拒绝且不再询问
                        callback.onUploadFailed(
                            GSDKError(
                                -180010,
                                activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                            ),
                            params[KEY_EXTRA]
                        )
                        MediaUploadUtils.reportResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false,
                            -180010,
                            activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        )
                    }
                    return
                }
                // 所有权限都已同意
                MediaUploadUtils.reportResult(UPLOAD_PIC_AUTHORIZE, true, CODE_SUCCESS, "")
                // This uses !! rather than ?., so a missing service throws here instead of
                // silently dropping the upload.
                ModuleManager.getService(IMediaUploadService::class.java)!!
                    .uploadGameImage(activity, params, callback)
            } else if (resultCode == REQUEST_CODE_PERMISSION_ONE_KEY) {
                // 请求权限回调
                if (resultData.getInt(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || resultData.getInt(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Same storage denial split as above: -2 on either entry gives -180010, and
                    // any other denial gives -182004.
                    if (resultData.getInt(Manifest.permission.READ_EXTERNAL_STORAGE) != -2 && resultData.getInt(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != -2
                    ) {
                        //存在权限被拒绝
                        callback.onUploadFailed(
                            GSDKError(
                                -182004,
                                activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                            ),
                            params[KEY_EXTRA]
                        )
                        MediaUploadUtils.reportResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false,
                            -182004,
                            activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        )
                    } else {
                        //存在权限被拒绝且不再询问
                        callback.onUploadFailed(
                            GSDKError(
                                -180010,
                                activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                            ),
                            params[KEY_EXTRA]
                        )
                        MediaUploadUtils.reportResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false,
                            -180010,
                            activity.resources.getString(R.string.gsdk_mediaupload_permission_deny_error)
                        )
                    }
                    return
                }
                // The camera grant is checked only for camera picks in the one-key flow, with the
                // same -1 versus other split as above.
                if (sourceType == MEDIA_TYPE_CAMERA && resultData.getInt(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (resultData.getInt(Manifest.permission.CAMERA) == -1) {
                        // 权限被拒绝
                        callback.onUploadFailed(
                            GSDKError(
                                -182004,
                                activity.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                            ),
                            params[KEY_EXTRA]
                        )
                        MediaUploadUtils.reportResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false,
                            -182004,
                            activity.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                        )
                    } else {
                        // 用户选择不再询问，停止后续的逻辑
                        callback.onUploadFailed(
                            GSDKError(
                                -180010,
                                activity.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                            ),
                            params[KEY_EXTRA]
                        )
                        MediaUploadUtils.reportResult(
                            UPLOAD_PIC_AUTHORIZE,
                            false,
                            -180010,
                            activity.resources.getString(R.string.gsdk_mediaupload_camera_permission_deny_error)
                        )
                    }
                    return
                }
                // 所有权限都已同意
                MediaUploadUtils.reportResult(UPLOAD_PIC_AUTHORIZE, true, CODE_SUCCESS, "")
                // Re-runs the one-key checks with the same params map. Because KEY_INTERNAL_CALL
                // is already "true", no second start log or params-check success is sent.
                ModuleManager.getService(IMediaUploadService::class.java)!!
                    .oneKeyUploadGameImage(activity, sourceType, needCrop, params, callback)
            } else if (resultCode == REQUEST_CODE_CAMERA || resultCode == REQUEST_CODE_SELECT || resultCode == 203) {
                //用照片库、相机时拒绝或返回异常都会到这
                val filePath = resultData.getString(KEY_FILE_PATH)
                // 用户主动放弃触发的
                if (filePath == null) {
                    //相册取消选择
                    callback.onUploadFailed(
                        GSDKError(
                            -180011,
                            activity.resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
                        ),
                        params[KEY_EXTRA]
                    )
                    ErrorReporter.report(
                        -180011,
                        activity.resources.getString(R.string.gsdk_mediaupload_media_access_cancel)
                    )
                    return
                }

                // This writes into the caller's map, so the uploadGameImage call that follows
                // passes its file_path check with the picked file.
                params[KEY_FILE_PATH] = filePath
                ModuleManager.getService(IMediaUploadService::class.java)!!
                    .uploadGameImage(activity, params, callback)
            }
        }
    }
}

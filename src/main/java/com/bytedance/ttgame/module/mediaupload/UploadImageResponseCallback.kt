/*
 * Handles the response to an upload with a security check and reports to an UploadImgCallback,
 * passing params["extra"] back as the caller's tag on every path. The image counts as accepted
 * only when the HTTP call succeeds, the body code is 0 and reviewResult is true. Only then is the
 * local file_path from params returned and turned into an access result by MediaUploadUtils;
 * otherwise an empty path is used. Every path also records an upload_pic_security_check result
 * through MediaUploadUtils.reportResult.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.mediaupload.api.UploadImageResult
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback
import gsdk.impl.mediaupload.DEFAULT.MediaUploadUtils
import gsdk.impl.mediaupload.DEFAULT.ReviewResult
import gsdk.impl.mediaupload.DEFAULT.StatisticsReporter

class UploadImageResponseCallback constructor(val params: Map<String, Any?>, val callback: UploadImgCallback, val activity: Activity) : Callback<com.bytedance.ttgame.module.mediaupload.api.Response<ReviewResult>> {
    override fun onResponse(
        call: Call<com.bytedance.ttgame.module.mediaupload.api.Response<ReviewResult>>?,
        response: SsResponse<com.bytedance.ttgame.module.mediaupload.api.Response<ReviewResult>>?,
    ) {
        if (response != null && response.isSuccessful && response.body()?.getCode() == 0) {
            val data: ReviewResult? = response.body()?.getData()
            // A null data object or a null reviewResult counts as rejected. For example, code 0
            // with reviewResult false still calls onUploadSuccess, but with an empty path.
            val isSuccess = (data?.reviewResult == true)
            val result: String? = if (isSuccess) params["file_path"] as String? else ""
            callback.onUploadSuccess(
                UploadImageResult(
                    response.body().getCode(),
                    response.body().getMessage(),
                    data?.reviewResult,
                    result,
                    "",
                    "",
                    MediaUploadUtils.buildAccessImageResult(activity, result)
                ), params["extra"] as String?
            )
            //statics
            StatisticsReporter.reportCount("gsdk_mediaupload_status_all", 0)
            // The reported success flag carries the review verdict, not only the HTTP outcome.
            MediaUploadUtils.reportResult(
                "upload_pic_security_check",
                isSuccess,
                response.body().getCode(),
                response.body()?.getMessage() ?: ""
            )
        } else {
            val err_msg = activity.resources.getString(R.string.gsdk_mediaupload_review_error)
            // Server code -11005 maps to -180014 so the caller can tell that case apart. Every
            // other failure, including a missing response, becomes -180004.
            val err_code = if (response?.body()?.getCode() == -11005) -180014 else -180004
            callback.onUploadFailed(GSDKError(err_code, err_msg), params["extra"] as String?)
            // Unlike the caller's error, this report keeps the server's own body code when a body
            // exists. It falls back to -180004 otherwise.
            MediaUploadUtils.reportResult(
                "upload_pic_security_check",
                false,
                response?.body()?.code ?: -180004,
                response?.body()?.message ?: err_msg
            )
        }
    }

    override fun onFailure(
        call: Call<com.bytedance.ttgame.module.mediaupload.api.Response<ReviewResult>>?,
        t: Throwable,
    ) {
        val err_msg = activity.resources.getString(R.string.gsdk_mediaupload_review_error)
        // A network failure reports -183001 both to the caller and in the security-check report.
        callback.onUploadFailed(GSDKError(-183001, err_msg), params["extra"] as String?)
        MediaUploadUtils.reportResult(
            "upload_pic_security_check",
            false,
            -183001,
            activity.resources.getString(R.string.gsdk_mediaupload_review_error)
        )

    }
}

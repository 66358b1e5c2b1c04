/*
 * Turns the outcome of a single-image download request into calls on a DownloadImgCallback, and
 * passes the requested url back unchanged on every path. A transport failure reports -183001. A
 * response that is missing, not successful, or carries a body code other than 0 reports -180005 to
 * the caller, while ErrorReporter receives the HTTP status and the server message where they
 * exist. On success, missing data is replaced by DownLoadImageResult(null), so onDownloadSuccess
 * never receives null.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.mediaupload.api.DownLoadImageResult
import com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback
import gsdk.impl.mediaupload.DEFAULT.ErrorReporter

class DownloadImageResponseCallback constructor(val callback: DownloadImgCallback, val activity: Activity, val url: String?) : Callback<com.bytedance.ttgame.module.mediaupload.api.Response<DownLoadImageResult>> {
    override fun onFailure(
        call: Call<com.bytedance.ttgame.module.mediaupload.api.Response<DownLoadImageResult>>?,
        e: Throwable?,
    ) {
        val err_msg = activity.resources.getString(R.string.gsdk_mediaupload_download_image_error)
        callback.onDownloadFailed(GSDKError(-183001, err_msg), url)
        ErrorReporter.reportError(-183001, err_msg)
    }

    override fun onResponse(
        call: Call<com.bytedance.ttgame.module.mediaupload.api.Response<DownLoadImageResult>>?,
        response: SsResponse<com.bytedance.ttgame.module.mediaupload.api.Response<DownLoadImageResult>>?,
    ) {
        // All three checks must pass. For example, an HTTP 200 whose body code is 1 still takes
        // the failure branch.
        if (response != null && response.isSuccessful && response.body()?.getCode() == 0) {
            callback.onDownloadSuccess(response.body()?.getData() ?: DownLoadImageResult(null),url)
        } else {
            val err_msg = activity.resources.getString(R.string.gsdk_mediaupload_download_image_error)
            callback.onDownloadFailed(GSDKError(-180005, err_msg), url)
            // The caller always sees -180005, but the report uses the real HTTP status when a
            // response exists, such as 404. It falls back to the localized text when the body has
            // no message.
            ErrorReporter.reportError(
                if (response == null) -180005 else response.code(),
                response?.body()?.message ?: err_msg
            )
        }
    }


}

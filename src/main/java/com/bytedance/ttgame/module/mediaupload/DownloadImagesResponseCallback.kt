/*
 * Handles the result of a multi-image download request for a DownloadImagesCallback. The body
 * arrives untyped and is cast to a Response holding a string-to-string map before its code is
 * read. Errors follow the single-image pattern: -183001 for a transport failure, and -180005 for a
 * missing, unsuccessful or nonzero-code response. The HTTP status and server message go to
 * ErrorReporter.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback
import gsdk.impl.mediaupload.DEFAULT.ErrorReporter

class DownloadImagesResponseCallback constructor(val callback: DownloadImagesCallback, val activity: Activity, val url: String?) : Callback<Any?> {
    override fun onFailure(
        call: Call<Any?>?,
        e: Throwable?,
    ) {
        val err_msg = activity.resources.getString(R.string.gsdk_mediaupload_download_image_error)
        callback.onDownloadFailed(GSDKError(-183001, err_msg), url)
        ErrorReporter.reportError(-183001, err_msg)
    }

    override fun onResponse(
        call: Call<Any?>?,
        response: SsResponse<Any?>?,
    ) {
        // With the nullable cast, a null body yields a null code, which is not 0, so it falls to
        // the failure branch.
        if (response != null && response.isSuccessful && (response.body() as com.bytedance.ttgame.module.mediaupload.api.Response<Map<String,String>>?)?.getCode() == 0) {
            // The body is known to be non-null here. The map data is passed as returned, with no
            // fallback value.
            callback.onDownloadSuccess((response.body() as com.bytedance.ttgame.module.mediaupload.api.Response<Map<String,String>>).getData(),url)
        } else {
            val err_msg = activity.resources.getString(R.string.gsdk_mediaupload_download_image_error)
            callback.onDownloadFailed(GSDKError(-180005, err_msg), url)
            ErrorReporter.reportError(
                if (response == null) -180005 else response.code(),
                (response?.body() as com.bytedance.ttgame.module.mediaupload.api.Response<Map<String,String>>?)?.message ?: err_msg
            )
        }
    }


}

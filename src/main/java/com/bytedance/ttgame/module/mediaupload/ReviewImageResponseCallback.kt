/*
 * Maps the result of an image review request onto a ReviewImgCallback. A successful HTTP response
 * with body code 0 delivers the reviewResult value, which is null if the data is absent, and
 * counts a status event with StatisticsReporter. Any other response reports -180004 to the caller,
 * while ErrorReporter receives the HTTP status and the server message when present. A transport
 * failure reports -183001 to both.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.mediaupload.api.ReviewImageResult
import com.bytedance.ttgame.module.mediaupload.api.ReviewImgCallback
import gsdk.impl.mediaupload.DEFAULT.ErrorReporter
import gsdk.impl.mediaupload.DEFAULT.ReviewResult
import gsdk.impl.mediaupload.DEFAULT.StatisticsReporter

class ReviewImageResponseCallback constructor(val callback: ReviewImgCallback, val activity: Activity) : Callback<com.bytedance.ttgame.module.mediaupload.api.Response<ReviewResult>> {
    override fun onResponse(
        call: Call<com.bytedance.ttgame.module.mediaupload.api.Response<ReviewResult>>?,
        response: SsResponse<com.bytedance.ttgame.module.mediaupload.api.Response<ReviewResult>>?,
    ) {
        if (response != null && response.isSuccessful && response.body()?.getCode() == 0) {
            val data: ReviewResult? = response.body()?.getData()
            // This branch means the request was processed; the verdict itself is carried only in
            // reviewResult.
            callback.onReviewSuccess(ReviewImageResult(data?.reviewResult))
            //statics
            StatisticsReporter.reportCount("gsdk_mediaupload_status_all", 0)
        } else {
            val err_msg = activity.resources.getString(R.string.gsdk_mediaupload_review_error)
            callback.onReviewFailed(GSDKError(-180004, err_msg))
            // The reported code is the HTTP status whenever a response exists. -180004 is used
            // only when there is no response at all.
            ErrorReporter.reportError(
                if (response == null) -180004 else response.code(),
                response?.body()?.message ?: err_msg
            )
        }
    }

    override fun onFailure(
        call: Call<com.bytedance.ttgame.module.mediaupload.api.Response<ReviewResult>>?,
        t: Throwable,
    ) {
        val err_msg = activity.resources.getString(R.string.gsdk_mediaupload_review_error)
        callback.onReviewFailed(GSDKError(-183001, err_msg))
        ErrorReporter.reportError(-183001, err_msg)
    }
}

/*
 * Declares the image service's HTTP endpoints as annotated interface methods. Each returns a Call
 * wrapping a Response around the parsed body, and the caller decides when to run it. Upload
 * parameters come from getVcloudParams or uploadNoAudit. Reviews are sent through submitReview and
 * retried through redoReview. Image URLs are read back one at a time or in batches.
 */
package gsdk.impl.mediaupload.DEFAULT

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.module.mediaupload.api.DownLoadImageResult
import com.bytedance.ttgame.module.mediaupload.api.Response

internal interface MediaUploadApi {
    @GET("gimage/api/v1/vcloud/params")
    fun getVcloudParams(@Query("image_token") imageToken: String): Call<Response<FetchUploadParamResult>>

    /**
     * Each caller chooses whether common parameters are added, through the AddCommonParam
     * argument, so this is not fixed per endpoint.
     */
    @POST("gimage/api/v1/image/urls/batch")
    fun queryImageUrls(@Body reqData: QueryUrlReq, @AddCommonParam needCommonParams: Boolean): Call<Response<Map<String, String>>>

    @GET("gimage/api/v1/image/url")
    fun getImageUrl(@Query("image_uuid") imageUUid: String, @Query("width") width: Int?, @Query("height") height: Int?): Call<Response<DownLoadImageResult>>

    @POST("gimage/api/v1/review")
    fun submitReview(@Query("gsdk_open_id") openId: String?, @AddCommonParam needCommonParams: Boolean, @Body reqData: ImageInfoReq): Call<Response<ReviewResult>>

    @POST("gimage/api/v1/review/redo")
    fun redoReview(@Query("gsdk_open_id") openId: String?, @AddCommonParam needCommonParams: Boolean, @Body data: Map<String, String>): Call<Response<ReviewResult>>

    @POST("gimage/api/v1/no-audit/upload")
    fun uploadNoAudit(@AddCommonParam needCommonParams: Boolean, @Body reqData: NoAuditInfoData): Call<Response<FetchUploadParamResult>>
}

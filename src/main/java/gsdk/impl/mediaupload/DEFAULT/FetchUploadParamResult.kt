/*
 * Holds the upload parameters that Gson fills from a server response, keyed by the SerializedName
 * strings. MediaUploadApi returns it from getVcloudParams and uploadNoAudit, and UploadLauncher
 * passes it on to VcloudUploadTask.
 */
package gsdk.impl.mediaupload.DEFAULT

import com.google.gson.annotations.SerializedName

internal data class FetchUploadParamResult(
        @SerializedName("vcloud_token") var vCloudToken: String,

        @SerializedName("vcloud_host") var host: String,

        @SerializedName("file_retry_count") var fileRetryCount: Int,

        @SerializedName("slice_retry_count") var sliceRetryCount: Int,

        @SerializedName("slice_timeout") var sliceTimeout: Int,

        @SerializedName("socket_num") var socketNum: Int,

        @SerializedName("max_fail_times") var maxFailTimes: Int,

        @SerializedName("max_image_volumn") var maxImageSize: Int,

        @SerializedName("image_ratio") var imageRatio: String?,

        @SerializedName("vcloud_template") var vcloudTemplate: String?,

        @SerializedName("vcloud_cdn_host") var vcloudCdnHost: String?
)

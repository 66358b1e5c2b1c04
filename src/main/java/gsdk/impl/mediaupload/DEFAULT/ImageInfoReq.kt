/*
 * Request body for submitReview: an image token, its ImageInfoData and two header strings, each
 * serialized under its JSON key.
 */
package gsdk.impl.mediaupload.DEFAULT

import com.google.gson.annotations.SerializedName

internal data class ImageInfoReq(

        @SerializedName("image_token") val imageToken: String,

        @SerializedName("image_info") val imageInfo: ImageInfoData,

        @SerializedName("encrypted_header") val secureHeader: String,

        @SerializedName("security_policy") val securityPolicy: String
)

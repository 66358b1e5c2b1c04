/*
 * Describes an uploaded image for ImageInfoReq. Omitted arguments default to an empty name and
 * hash and an 80 by 80 size.
 */
package gsdk.impl.mediaupload.DEFAULT

import com.google.gson.annotations.SerializedName

internal data class ImageInfoData(
        @SerializedName("success") val success: Boolean,

        @SerializedName("image_uri") val imageUri: String,

        @SerializedName("file_name") val fileName: String = "",

        @SerializedName("image_md5") val imageMd5: String = "",

        @SerializedName("image_width") val imageWidth: Int = 80,

        @SerializedName("image_height") val imageHeight: Int = 80
)

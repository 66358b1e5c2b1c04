/*
 * Request body for queryImageUrls: the image UUIDs to resolve plus an optional width and height.
 */
package gsdk.impl.mediaupload.DEFAULT

import com.google.gson.annotations.SerializedName

internal data class QueryUrlReq(

        @SerializedName("image_uuids") val imageUUIDs: Array<String>,

        @SerializedName("width") val imageWidth: Int?,

        @SerializedName("height") val imageHeight: Int?
)

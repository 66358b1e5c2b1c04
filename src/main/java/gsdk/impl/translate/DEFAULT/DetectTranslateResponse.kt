package gsdk.impl.translate.DEFAULT

import com.google.gson.annotations.SerializedName

/**
 * {"code":0,"message":"success","data":{"results":[true,false]}}: one flag per text, in the order
 * sent, true when the text is already in the requested language.
 */
class DetectTranslateResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: Data?
) {
    class Data(
        @SerializedName("results") val results: List<Boolean>?
    )
}

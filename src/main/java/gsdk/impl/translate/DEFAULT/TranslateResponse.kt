/*
 * Gson fills these fields through the SerializedName keys. A key missing from the JSON leaves
 * data, message or translations null.
 */
package gsdk.impl.translate.DEFAULT

import com.google.gson.annotations.SerializedName

/**
 * {"code":0,"message":"success","data":{"translations":[{"origin_text":"hi","translated_text":"salut"}]}}
 * with one translation per text, in the order sent.
 */
class TranslateResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: Data?
) {
    /**
     * Null when the server sends no "translations" key.
     */
    class Data(
        @SerializedName("translations") val translations: List<Translation>?
    )

    class Translation(
        @SerializedName("origin_text") val originText: String,
        @SerializedName("translated_text") val translatedText: String
    )
}

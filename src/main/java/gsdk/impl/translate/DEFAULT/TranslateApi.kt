package gsdk.impl.translate.DEFAULT

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Query

/**
 * The GSDK translation endpoints. The texts travel as one JSON array string, e.g. ["hi","yo"],
 * and language is the target language (the SDK's current one).
 */
interface TranslateApi {
    @AddCommonParam
    @POST("gsdk/translate/text")
    fun translate(
        @Query("text") text: String,
        @Query("language") language: String
    ): Call<TranslateResponse>

    @AddCommonParam
    @POST("gsdk/translate/text")
    fun translateWithMimeType(
        @Query("text") text: String,
        @Query("language") language: String,
        @Query("mime_type") mimeType: String
    ): Call<TranslateResponse>

    @AddCommonParam
    @POST("gsdk/translate/detect")
    fun detectTranslate(
        @Query("text") text: String,
        @Query("language") language: String
    ): Call<DetectTranslateResponse>
}

/*
 * Parsed body of submitReview and redoReview, holding two review flags.
 */
package gsdk.impl.mediaupload.DEFAULT

import com.google.gson.annotations.SerializedName

data class ReviewResult(
        @SerializedName("review_result") var reviewResult: Boolean,

        @SerializedName("timeout_release") var timeoutRelease: Boolean
)

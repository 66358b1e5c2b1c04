package gsdk.impl.mediaupload.DEFAULT

/** Outcome of one VcloudUploadTask; percent is 0..100. */
internal interface VcloudUploadListener {
    fun onSuccess(imageInfo: UploadedImageInfo)

    fun onProgress(percent: Long)

    fun onFailure(code: Int, message: String?)
}

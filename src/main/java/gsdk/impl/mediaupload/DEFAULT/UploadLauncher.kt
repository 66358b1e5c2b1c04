/*
 * Builds a VcloudUploadTask and calls run directly, so start returns once run returns.
 */
package gsdk.impl.mediaupload.DEFAULT

internal object UploadLauncher {

    fun start(vcloudParams: FetchUploadParamResult?, path: String, listener: VcloudUploadListener) {
        VcloudUploadTask(vcloudParams, path, listener).run()
    }
}

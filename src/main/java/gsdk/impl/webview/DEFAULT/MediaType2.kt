/*
 * Lists the two media kinds that can be saved, each with a wildcard MIME type.
 */
package gsdk.impl.webview.DEFAULT

enum class MediaType2(val mimeType: String) {
    MIME_TYPE_IMAGE("image/*"),
    MIME_TYPE_VIDEO("video/*");
}

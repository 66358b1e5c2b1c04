package gsdk.impl.mediaupload.DEFAULT

/** An image stored by the cloud uploader; url is its store uri (key). */
internal class UploadedImageInfo(val url: String?)

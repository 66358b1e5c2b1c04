/*
 * Holds the URLs the server returns for an uploaded file. UploadRequest's handleResponse builds it
 * and an UploadTask stores it. The type decides which URLs matter: UploadTask's getExt reads the
 * preview and thumb URLs for images and the cover URL for videos.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.MediaType;

/**
 * Where an uploaded attachment can be had.
 */
public class UploadResult {
    private final MediaType type;
    private final String remoteUrl;
    private final String previewUrl;
    private final String thumbUrl;
    private final String videoCoverUrl;

    public UploadResult(MediaType type, String remoteUrl, String previewUrl, String thumbUrl, String videoCoverUrl) {
        this.type = type;
        this.remoteUrl = remoteUrl;
        this.previewUrl = previewUrl;
        this.thumbUrl = thumbUrl;
        this.videoCoverUrl = videoCoverUrl;
    }

    public MediaType getType() { return type; }
    public String getRemoteUrl() { return remoteUrl; }
    public String getPreviewUrl() { return previewUrl; }
    public String getThumbUrl() { return thumbUrl; }
    public String getVideoCoverUrl() { return videoCoverUrl; }
}

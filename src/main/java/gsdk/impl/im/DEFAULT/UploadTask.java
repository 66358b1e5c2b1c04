/*
 * Tracks one attachment's upload. Its identity is fixed at construction; the progress, store
 * references (uri, vid, cover uri) and the server's UploadResult change afterwards. Before
 * setResult the task has no remote URL and an empty ext. After it, getExt gives the URLs that an
 * attachment of that media type needs.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.MediaType;

import java.util.HashMap;
import java.util.Map;

/**
 * The upload of one attachment of a message (id: its uploader's), with its progress and result.
 */
public class UploadTask {
    private final int id;
    private final MediaType mediaType;
    private final String uuid;
    private final int position;
    private final int total;
    /**
     * No range is enforced, so setProgress keeps whatever value it is given.
     */
    private int progress;
    private String uri;
    private String vid;
    private String coverUri;
    private UploadResult result;

    public UploadTask(int id, MediaType mediaType, String uuid, int position, int total) {
        this.id = id;
        this.mediaType = mediaType;
        this.uuid = uuid;
        this.position = position;
        this.total = total;
    }

    public int getId() { return id; }
    public MediaType getMediaType() { return mediaType; }
    public String getUuid() { return uuid; }
    public int getPosition() { return position; }
    /**
     * Same value as getPosition: the zero-based place among the message's total attachments.
     */
    public int getAttachmentIndex() { return position; }
    public int getTotal() { return total; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getCoverUri() { return coverUri; }
    public void setCoverUri(String coverUri) { this.coverUri = coverUri; }
    public void setResult(UploadResult result) { this.result = result; }

    /**
     * Stays null until setResult is given a non-null result.
     */
    public String getRemoteUrl() {
        return result == null ? null : result.getRemoteUrl();
    }

    /**
     * The attachment ext that the result adds: the preview and thumb URLs of an image, the cover
     * of a video.
     */
    public Map<String, String> getExt() {
        // Builds a fresh map on each call, so a caller can change it without touching the task.
        Map<String, String> ext = new HashMap<>();
        // Only IMG and VIDEO add keys. AUDIO, OTHER or a missing result give an empty map, and the
        // values may be null as the server left them.
        if (result != null && result.getType() == MediaType.IMG) {
            ext.put("s:file_ext_key_preview_url", result.getPreviewUrl());
            ext.put("s:file_ext_key_thumb_url", result.getThumbUrl());
        } else if (result != null && result.getType() == MediaType.VIDEO) {
            ext.put("s:file_ext_key_video_cover_url", result.getVideoCoverUrl());
        }
        return ext;
    }
}

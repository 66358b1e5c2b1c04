/*
 * Holds one file of a message as a mutable bean. It records where the file lies on the device,
 * where it went after upload, its type, size and hash, its place among the message's files, and
 * its upload state and progress, plus a string ext map. Callers fill it through the setters, and
 * ConversationConverter reads it field by field into the API's attachment model.
 */
package gsdk.impl.im.DEFAULT;

import java.util.HashMap;
import java.util.Map;

/**
 * A file of a message (image, voice, video): its local path, its upload state and the remote
 * place it got. Status: 0 uploading, 1 uploaded, 2 failed, 3 got URL, 4 URL failed.
 */
public class Attachment {
    private String localPath;
    private String remoteUrl;
    private String type;
    private String mimeType;
    private String hash;
    private String displayType;
    private long length;
    private int index;
    /**
     * Holds one of the codes 0 to 4 named in the class comment; the setter does no range check.
     */
    private int status;
    private int uploadProgress;
    private String uri;
    private String vid;
    private String coverUri;
    /**
     * Starts empty and has no setter, so getExt returns the live map that updateExt adds to and
     * that callers may change directly.
     */
    private Map<String, String> ext = new HashMap<>();

    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getRemoteUrl() { return remoteUrl; }
    public void setRemoteUrl(String remoteUrl) { this.remoteUrl = remoteUrl; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    public String getDisplayType() { return displayType; }
    public void setDisplayType(String displayType) { this.displayType = displayType; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getUploadProgress() { return uploadProgress; }
    public void setUploadProgress(int uploadProgress) { this.uploadProgress = uploadProgress; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getCoverUri() { return coverUri; }
    public void setCoverUri(String coverUri) { this.coverUri = coverUri; }
    public Map<String, String> getExt() { return ext; }

    /**
     * Merges the entries in, and a key already present takes the new value. A null map adds
     * nothing, and no key is ever removed here.
     */
    public void updateExt(Map<String, String> values) {
        if (values != null) {
            ext.putAll(values);
        }
    }
}

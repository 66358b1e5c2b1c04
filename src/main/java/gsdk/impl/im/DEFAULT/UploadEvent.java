/*
 * Holds one failed attachment upload, as UploadListener's failure methods receive it. It keeps the
 * message's attachment count as well as the identifiers and error text, so isLast needs no outside
 * state.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.im.core.proto.MediaType;

/**
 * An upload of an attachment that failed, and why.
 */
public class UploadEvent {
    private final String uuid;
    private final MediaType mediaType;
    private final int index;
    private final String error;
    private final int total;

    public UploadEvent(String uuid, MediaType mediaType, int index, String error, int total) {
        this.uuid = uuid;
        this.mediaType = mediaType;
        this.index = index;
        this.error = error;
        this.total = total;
    }

    public String getUuid() { return uuid; }
    public MediaType getMediaType() { return mediaType; }
    public int getAttachmentIndex() { return index; }
    public String getError() { return error; }

    /** Whether this was the message's last attachment. */
    public boolean isLast() {
        // The index is zero-based. With total 3, index 2 gives 3 >= 3, so true; index 1 gives 2 >=
        // 3, so false.
        return index + 1 >= total;
    }
}

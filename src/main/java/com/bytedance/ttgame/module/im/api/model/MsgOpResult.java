package com.bytedance.ttgame.module.im.api.model;

/**
 * Result of sending a message; resultCode 0 is success.
 */
public class MsgOpResult {
    public int resultCode;
    /**
     * The underlying error code, e.g. the upload's own code.
     */
    public long secondaryCode;
    public String extraInfo;
    /**
     * uuid of the message.
     */
    public String messageIdentifier;
    /**
     * true when an attachment upload failed, not the send itself.
     */
    public boolean isMediaUploadError;

    public MsgOpResult(int resultCode, long secondaryCode, String extraInfo) {
        this.resultCode = resultCode;
        this.secondaryCode = secondaryCode;
        this.extraInfo = extraInfo;
    }
}

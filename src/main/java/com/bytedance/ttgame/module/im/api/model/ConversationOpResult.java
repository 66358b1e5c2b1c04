package com.bytedance.ttgame.module.im.api.model;

/**
 * Result of a conversation operation; it succeeded when code, status and checkCode are 0.
 */
public class ConversationOpResult {
    public int code;
    public int status;
    public long checkCode;
    public String checkMsg;
    public String extraInfo;
    public String logId;

    public ConversationOpResult(int code) {
        this.code = code;
    }

    public ConversationOpResult(int status, long checkCode, String checkMsg, String extraInfo) {
        this.status = status;
        this.checkCode = checkCode;
        this.checkMsg = checkMsg;
        this.extraInfo = extraInfo;
    }
}

package com.bytedance.ttgame.module.im.api.model;

/**
 * Result of a conversation operation; it succeeded when code, status and checkCode are 0.
 */
public class ConversationOpResult {
    public int code;
    public int status;
    public long checkCode;
    public String extraInfo;
    public String logId;

    public ConversationOpResult(int code) {
        this.code = code;
    }
}

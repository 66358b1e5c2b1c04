package com.bytedance.ttgame.module.cdkey.api;

/**
 * A successful CD-key exchange, with the server's message.
 */
public class CDkeyExchangeResult {
    public String message;

    public String getMessage() {
        return message;
    }
}

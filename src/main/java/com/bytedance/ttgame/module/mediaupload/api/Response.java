package com.bytedance.ttgame.module.mediaupload.api;

/**
 * Envelope of the media upload server's answers: code 0 is success, data the payload.
 */
public class Response<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}

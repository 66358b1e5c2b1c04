package com.bytedance.ttgame.module.im.model;

/**
 * The answer of an IM token request.
 */
public class TokenResponse {
    public String message;
    public Data data;

    public static class Data {
        public String token;
    }

    public boolean isSuccess() {
        return "success".equals(message) && data != null && data.token != null;
    }
}

// Stand-in for the Kakao SDK's Session (the sign-in service is not rebuilt): open answers, on the
// main thread, as the device's Kakao user who signs in would (USER_ID), with the token
// "kakao.<user id>" that the stand-in account server accepts.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {
    /** The Kakao user signed in on this device. */
    public static final String USER_ID = "30001";
    private static final Session CURRENT = new Session();

    private final List<ISessionCallback> callbacks = new CopyOnWriteArrayList<>();
    private TokenInfo tokenInfo;

    /** The session's token. */
    public static class TokenInfo {
        private final String accessToken;

        TokenInfo(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }

    public static Session getCurrentSession() {
        return CURRENT;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isOpened() {
        return tokenInfo != null;
    }

    public void close() {
        tokenInfo = null;
    }

    public void open(AuthType authType, Activity activity) {
        tokenInfo = new TokenInfo("kakao." + USER_ID);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ISessionCallback callback : callbacks) {
                callback.onSessionOpened();
            }
        });
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

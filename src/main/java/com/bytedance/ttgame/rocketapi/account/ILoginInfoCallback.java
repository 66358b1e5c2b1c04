package com.bytedance.ttgame.rocketapi.account;

/**
 * Receives the last logged-in user's info.
 */
public interface ILoginInfoCallback {
    void onResult(LatestUserInfo latestUserInfo);
}

package com.bytedance.ttgame.rocketapi.account;

/** The logged-in user as other SDKs see it: its id and its platform's name (empty with no user). */
public interface BsdkUserInfoContext {
    String getUserId();

    String getUserType();
}

package com.bytedance.ttgame.sdk.module.account.api;

/** One platform account bound to the user: its user type, its id there, its name and picture. */
public class TTBindInfo {
    public int user_type;
    public long userId;
    public String nickname;
    public String avatar_url;
}

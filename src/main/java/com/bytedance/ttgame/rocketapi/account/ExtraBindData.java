package com.bytedance.ttgame.rocketapi.account;

/**
 * One third-party account bound to the user.
 */
public class ExtraBindData {
    /** The bound account's user type (login platform). */
    public int user_type;
    public long userId;
    public String nickname;
    public String avatar_url;
}

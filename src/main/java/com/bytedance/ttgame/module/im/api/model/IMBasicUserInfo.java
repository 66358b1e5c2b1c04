/*
 * Holds a user's basic profile: uid, nickname, portrait and basic ext info, all set by the
 * constructor and returned unchanged by the getters.
 */
package com.bytedance.ttgame.module.im.api.model;

/**
 * @description: 基础用户信息的model
 */
public class IMBasicUserInfo {
    /**
     * The fields are public and not final, so callers can also change them directly.
     */
    public long uid;
    public String nick_name; // 昵称
    public String portrait; // 头像
    public String basic_ext_info; // 基础扩展信息

    public IMBasicUserInfo(long uid, String nick_name, String portrait, String basic_ext_info) {
        this.uid = uid;
        this.nick_name = nick_name;
        this.portrait = portrait;
        this.basic_ext_info = basic_ext_info;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getBasic_ext_info() {
        return basic_ext_info;
    }
}

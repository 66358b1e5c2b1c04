/*
 * User info model that adds a detail extension string on top of the basic uid, nickname, portrait
 * and basic extension held by IMBasicUserInfo.
 */
package com.bytedance.ttgame.module.im.api.model;

/**
 * @description: 详细用户信息的model
 */
public class IMDetailUserInfo extends IMBasicUserInfo {
    public String detail_ext_info; // 详细扩展信息

    /**
     * The first four arguments go unchanged to the superclass constructor, and only
     * detail_ext_info is stored here.
     */
    public IMDetailUserInfo(long uid, String nick_name,
                            String portrait, String basic_ext_info, String detail_ext_info) {
        super(uid, nick_name, portrait, basic_ext_info);
        this.detail_ext_info = detail_ext_info;
    }

    /**
     * These overrides only delegate to the superclass and add no behavior of their own.
     */
    @Override
    public String getNick_name() {
        return super.getNick_name();
    }

    @Override
    public String getPortrait() {
        return super.getPortrait();
    }

    @Override
    public String getBasic_ext_info() {
        return super.getBasic_ext_info();
    }

    public String getDetail_ext_info() {
        return detail_ext_info;
    }

    /**
     * Reads uid directly as an inherited field and the other basic values through super calls, so
     * a further subclass that overrides those getters does not change this text.
     */
    @Override
    public String toString() {
        return "IMDetailUserInfo{" +
                "uid=" + uid +
                ", nick_name=" + super.getNick_name() +
                ", portrait=" + super.getPortrait() +
                ", basic_ext_info=" + super.getBasic_ext_info() +
                ", detail_ext_info=" + detail_ext_info +
                "}";
    }

}

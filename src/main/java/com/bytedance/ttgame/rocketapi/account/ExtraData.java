/*
 * Carries one user's account details from a login or bind result as private fields behind plain
 * getters and setters that neither check nor convert values. Apart from the bind list, which
 * starts empty, every field begins at its Java default (false, 0 or null) until something sets it.
 * Some fields have only a setter, such as nickname and mobile, and others only a getter, such as
 * conflictUserId and bindStatus, so each side of the class sees just part of the data.
 */
package com.bytedance.ttgame.rocketapi.account;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's details that come with a login or bind result.
 */
public class ExtraData {
    private boolean guest;
    private int userType;
    private boolean verified;
    /**
     * Boxed Integer, so it can stay null when no identity type was given, unlike the int fields,
     * which default to 0.
     */
    private Integer identityType;
    private String channel;
    private boolean guestEntrance;
    private long userId;
    private String nickname;
    private String avatarUrl;
    private String token;
    private boolean bound;
    private long loginTime;
    private boolean hasPwd;
    private String mobile;
    /** Empty, never null, when nothing is bound. */
    private List<ExtraBindData> i18nBindData = new ArrayList<>();
    private String channelId;
    private long conflictUserId;
    private String accountCode;
    private boolean cancelLogoff;
    /** Result of a forced rebind. */
    private int bindStatus;
    private int bindType;

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setGuestEntrance(boolean guestEntrance) {
        this.guestEntrance = guestEntrance;
    }

    /**
     * Kept as long here, while GameUserInfo holds userId and conflictUserId as Strings, so moving
     * values between the two needs a conversion.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's additions or removals change this
     * object.
     */
    public List<ExtraBindData> getI18nBindData() {
        return i18nBindData;
    }

    /**
     * Keeps the given list as is; passing null replaces the empty default with null.
     */
    public void setI18nBindData(List<ExtraBindData> i18nBindData) {
        this.i18nBindData = i18nBindData;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getConflictUserId() {
        return conflictUserId;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public boolean isCancelLogoff() {
        return cancelLogoff;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public int getBindType() {
        return bindType;
    }
}

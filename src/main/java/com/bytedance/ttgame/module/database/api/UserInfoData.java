/*
 * One class serves both the server's JSON (SerializedName keys) and the user_info row (ColumnInfo
 * names; unannotated fields use their field names as columns). Being Serializable and Cloneable,
 * it can be passed whole, and clone gives a copy whose connect_infos list is its own. toString
 * prints only userId, userType, nickname, loginTime, isBound and encrypted, so none of the
 * NeedEncryption fields appear in it.
 */
package com.bytedance.ttgame.module.database.api;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A logged-in account as the account server returns it and as the history table (user_info) keeps
 * it; the NeedEncryption fields are stored encrypted (DbEncryptionHelper).
 */
@Keep
@NeedEncryption
@Entity(tableName = "user_info")
@TypeConverters(ConnectInfoConverter.class)
public class UserInfoData implements Cloneable, Serializable {
    /**
     * Primary key: inserting an account with the same user id replaces its row, so each account
     * appears once in the history.
     */
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    @SerializedName("user_id")
    public long userId;
    @ColumnInfo(name = "user_type")
    @SerializedName("user_type")
    public int userType;
    @NeedEncryption
    @SerializedName("token")
    public String token;
    @SerializedName("nickname")
    public String nickname;
    @ColumnInfo(name = "avatar_url")
    @SerializedName("avatar_url")
    public String avatarUrl;
    @ColumnInfo(name = "is_bound")
    @SerializedName("is_bound")
    public boolean isBound;
    /**
     * UserInfoDao's history reads sort by this value, newest first; a re-login saved with a later
     * value moves the account to the top.
     */
    @ColumnInfo(name = "login_time")
    @SerializedName("login_time")
    public long loginTime;
    @ColumnInfo(name = "is_pay")
    @SerializedName("is_pay")
    public boolean isPay;
    @NeedEncryption
    @ColumnInfo(name = "sdk_open_id")
    @SerializedName("sdk_open_id")
    public String sdkOpenId;
    @ColumnInfo(name = "is_verified")
    @SerializedName("is_verified")
    public boolean isVerified;
    @NeedEncryption
    @SerializedName("mobile")
    public String mobile;
    @ColumnInfo(name = "has_pwd")
    @SerializedName("has_pwd")
    public boolean hasPwd;
    @NeedEncryption
    @SerializedName("email")
    public String email;
    @ColumnInfo(name = "aweme_name")
    @SerializedName("aweme_name")
    public String awemeName;
    @ColumnInfo(name = "toutiao_name")
    @SerializedName("toutiao_name")
    public String toutiaoName;
    @ColumnInfo(name = "aweme_is_new")
    @SerializedName("aweme_is_new")
    public boolean isAwemeNew;
    @ColumnInfo(name = "toutiao_is_new")
    @SerializedName("toutiao_is_new")
    public boolean isToutiaoNew;
    @ColumnInfo(name = "can_bind_visitor")
    @SerializedName("can_bind_visitor")
    public boolean canBindVisitor;
    @ColumnInfo(name = "login_way")
    @SerializedName("login_way")
    public int loginWay;
    /**
     * Kept in one column through ConnectInfoConverter; it starts empty, but JSON with an explicit
     * null sets it to null, a case clone also handles.
     */
    @ColumnInfo(name = "connect_infos")
    @SerializedName("connect_infos")
    public List<ConnectInfoData> connect_infos = new ArrayList<>();
    @ColumnInfo(name = "aweme_sec_platform_uid")
    @SerializedName("aweme_sec_platform_uid")
    public String awemeSecPlatformUid;
    /** The visitor's client uuid (visitor accounts only). */
    @SerializedName("uuid")
    public String uuid;
    @ColumnInfo(name = "multi_bind_status")
    @SerializedName("multi_bind_status")
    public boolean multiBindStatus;
    @ColumnInfo(name = "conflict_user_id")
    @SerializedName("conflict_user_id")
    public long conflictUserId;
    @ColumnInfo(name = "is_sc_login")
    @SerializedName("is_sc_login")
    public int isScLogin;
    @EncryptionMark
    public boolean encrypted;
    @ColumnInfo(name = "account_code")
    @SerializedName("account_code")
    public String accountCode;
    @ColumnInfo(name = "huoshan_name")
    @SerializedName("huoshan_name")
    public String huoshanName;
    @ColumnInfo(name = "xigua_name")
    @SerializedName("xigua_name")
    public String xiguaName;
    @ColumnInfo(name = "cancel_logoff")
    @SerializedName("cancel_logoff")
    public boolean cancelLogoff;
    @ColumnInfo(name = "taptap_name")
    @SerializedName("taptap_name")
    public String taptapName;
    /** The passport (platform) user id this account logged in with. */
    @ColumnInfo(name = "tt_user_id")
    @SerializedName("tt_user_id")
    public long ttUserId;

    @NonNull
    @Override
    public UserInfoData clone() {
        try {
            // Object.clone copies every field shallowly, so without the next line the list would
            // be shared between original and copy.
            UserInfoData copy = (UserInfoData) super.clone();
            // A new list with the same ConnectInfoData elements: adding or removing entries on the
            // copy leaves the original's list alone, while changes to an element show in both; a
            // null list stays null.
            copy.connect_infos = connect_infos == null ? null : new ArrayList<>(connect_infos);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Token, open id, mobile and email are left out, so logging this string does not print
        // them.
        return "UserInfoData{userId=" + userId + ", userType=" + userType + ", nickname='" + nickname
                + "', loginTime=" + loginTime + ", isBound=" + isBound + ", encrypted=" + encrypted + '}';
    }
}

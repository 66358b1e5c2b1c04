/*
 * Fields without ColumnInfo use their own names as columns; sdkOpenId and accessToken are the two
 * fields marked for encrypted storage.
 */
package com.bytedance.ttgame.module.database.api;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A channel (fusion) login kept by its channel user id (table fusion_userinfo). */
@Keep
@NeedEncryption
@Entity(tableName = "fusion_userinfo")
public class FusionUserInfoData {
    /**
     * Non-null and empty by default; as the primary key, a second insert with the same id replaces
     * the first.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "channel_userId")
    public String channelUserId = "";
    @NeedEncryption
    public String sdkOpenId;
    @NeedEncryption
    public String accessToken;
    @ColumnInfo(name = "create_time")
    public String createTime;
    @EncryptionMark
    public boolean encrypted;
}

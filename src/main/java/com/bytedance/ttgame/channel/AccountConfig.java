/*
 * Holds account and third-party login settings that Gson fills from JSON, one field per key, and
 * the getters return the fields unchanged. Any key missing from the JSON leaves its field at the
 * Java default: null for the strings and the list, false for the boolean.
 */
package com.bytedance.ttgame.channel;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 账号相关业务配置
 */
@Keep
public class AccountConfig {

    /**
     * Gson matches serialized names exactly, so each key here must equal the incoming JSON key in
     * spelling and letter case. A Java field can be renamed without effect as long as its
     * annotation stays.
     */
    @SerializedName("facebook_platform_id")
    public String facebookPlatFormId;
    @SerializedName("facebook_friend_permission")
    public boolean facebook_friend_permission;
    @SerializedName("google_platForm_id")
    public String googlePlatFormId;
    @SerializedName("google_id")
    public String googleAppId;
    @SerializedName("google_web_id")
    public String googleWebAppId;
    @SerializedName("line_platform_id")
    public String linePlatFormId;
    @SerializedName("line_channel_id")
    public String lineChannelId;
    @SerializedName("twitter_platform_id")
    public String twitterPlatFormId;

    /**
     * These keys are read verbatim with the spelling platfrom, and google_platForm_id above mixes
     * case, so the JSON must carry the same strings.
     */
    @SerializedName("kakao_platfrom_id")
    public String kakaoPlatFormId;
    @SerializedName("vk_platfrom_id")
    public String vkPlatFormId;
    @SerializedName("twitter_key")
    public String twitterKey;
    @SerializedName("twitter_secret")
    public String twitterSecret;

    @SerializedName("tiktok_platform_id")
    public String tiktokPlatformId;

    @SerializedName("tiktok_key")
    public String tiktokKey;

    /**
     * Stored as received; getSort returns this same list instance, so a caller that changes it
     * changes this config.
     */
    @SerializedName("sort")
    public List<String> sort;

    public String getFacebookPlatFormId() {
        return facebookPlatFormId;
    }

    public String getLinePlatFormId() {
        return linePlatFormId;
    }

    public String getGooglePlatFormId() {
        return googlePlatFormId;
    }

    public String getGoogleAppId() {
        return googleAppId;
    }

    public String getGoogleWebAppId() {
        return googleWebAppId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public String getTwitterPlatFormId() {
        return twitterPlatFormId;
    }

    public String getKakaoPlatFormId() {
        return kakaoPlatFormId;
    }

    public String getVkPlatFormId() {
        return vkPlatFormId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public String getTiktokPlatformId() {
        return tiktokPlatformId;
    }

    public String getTiktokKey() {
        return tiktokKey;
    }

    public List<String> getSort() {
        return sort;
    }

    /**
     * The getter keeps the field's underscore in its name, and it returns false when the JSON
     * omits the key.
     */
    public boolean isFacebook_friend_permission() {
        return facebook_friend_permission;
    }


}

/*
 * Gson data holder for account configuration: app keys, platform ids and permission flags for
 * several third-party login platforms, plus the order in which account types are listed. Each
 * field is filled from the JSON key in its @SerializedName, not from the field name. The keys must
 * match the payload exactly, including spellings such as google_platForm_id, kakao_platfrom_id and
 * vk_platfrom_id. The getters return the raw parsed fields with no defaults or checks.
 */
package com.bytedance.ttgame.channel.adapter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountConfig {

    @SerializedName("toutiao_platform_key")
    public String toutiaoPlatformKey;

    @SerializedName("toutiao_platform_id")
    public String toutiaoPlatformId;

    /**
     * The JSON key google_id fills googleAppId, which is separate from googleWebAppId read from
     * google_web_id.
     */
    @SerializedName("google_id")
    public String googleAppId;

    @SerializedName("google_platForm_id")
    public String googlePlatFormId;

    @SerializedName("line_channel_id")
    public String lineChannelId;

    @SerializedName("line_platform_id")
    public String linePlatFormId;

    @SerializedName("facebook_platform_id")
    public String facebookPlatFormId;

    /**
     * These two values form the credential pair for one login platform, alongside its platform id
     * below.
     */
    @SerializedName("twitter_key")
    public String twitterKey;

    @SerializedName("twitter_secret")
    public String twitterSecret;

    @SerializedName("twitter_platform_id")
    public String twitterPlatFormId;

    @SerializedName("kakao_platfrom_id")
    public String kakaoPlatFormId;

    @SerializedName("vk_platfrom_id")
    public String vkPlatFormId;

    /**
     * Here the JSON key and the field name agree; the next three keys (tiktok_key, google_web_id,
     * aweme_platform_key) differ from their field names in form only.
     */
    @SerializedName("tiktok_platform_id")
    public String tiktokPlatformId;

    @SerializedName("tiktok_key")
    public String tiktokKey;

    @SerializedName("google_web_id")
    public String googleWebAppId;

    @SerializedName("aweme_platform_key")
    public String awemePlatformKey;

    /**
     * The field is named awemePlatfromId while its key is aweme_platform_id; renaming the field
     * does not change what Gson reads.
     */
    @SerializedName("aweme_platform_id")
    public String awemePlatfromId;

    /**
     * The permission and follow flags are primitives, so a key missing from the JSON leaves them
     * false: a permission is on only when the server sends true.
     */
    @SerializedName("aweme_friend_permission")
    public boolean aweme_friend_permission;

    @SerializedName("toutiao_friend_permission")
    public boolean toutiao_friend_permission;

    @SerializedName("facebook_friend_permission")
    public boolean facebook_friend_permission;

    @SerializedName("aweme_relation_follow")
    public boolean aweme_relation_follow;

    @SerializedName("aweme_video_list_data_permission")
    public boolean aweme_video_list_data_permission;
    /**
     * 后台返回账号类型的排序
     */
    @SerializedName("sort")
    public List<String> sort;

    /**
     * Any string field whose key is absent stays null, so callers must check these values before
     * use. The same applies to getSort, whose list keeps the server's order.
     */
    public String getAwemePlatformKey() {
        return awemePlatformKey;
    }

    public String getToutiaoPlatformKey() {
        return toutiaoPlatformKey;
    }

    public String getAwemePlatfromId() {
        return awemePlatfromId;
    }

    public String getToutiaoPlatformId() {
        return toutiaoPlatformId;
    }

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
     * These boolean getters keep the underscore field names, so they differ in style from the
     * camel-case string getters above.
     */
    public boolean isToutiao_friend_permission() {
        return toutiao_friend_permission;
    }

    public boolean isAweme_friend_permission() {
        return aweme_friend_permission;
    }

    public boolean isAweme_relation_follow() {
        return aweme_relation_follow;
    }

    public boolean isFacebook_friend_permission() {
        return facebook_friend_permission;
    }

    public boolean isAweme_video_list_data_permission() {
        return aweme_video_list_data_permission;
    }
}

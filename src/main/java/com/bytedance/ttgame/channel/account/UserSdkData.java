/*
 * Gson reads the four snake_case JSON keys into the fields, and the constructor builds an instance
 * by hand. There are no setters, so an instance keeps its values.
 */
package com.bytedance.ttgame.channel.account;

import com.google.gson.annotations.SerializedName;

/** The GSDK account of a channel user, as the GSDK server's login gives it. */
public class UserSdkData {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("sdk_open_id")
    private String sdkOpenId;
    @SerializedName("channel_uid")
    private long channel_uid;
    @SerializedName("create_time")
    private String createTime;

    /**
     * With no no-argument constructor, Gson creates instances without running this one, so keys
     * missing from the JSON leave null or 0.
     */
    public UserSdkData(String accessToken, String sdkOpenId, long channelUid, String createTime) {
        this.accessToken = accessToken;
        this.sdkOpenId = sdkOpenId;
        this.channel_uid = channelUid;
        this.createTime = createTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public long getChannel_uid() {
        return channel_uid;
    }

    public String getCreateTime() {
        return createTime;
    }
}

package com.peltetra.framework.controller.info;

import org.json.JSONArray;

/**
 * The type User info.
 *
 */
public class UserInfo {
    /**
     * These fields are public, and the getters return the same references that the constructor
     * stored.
     */
    public String mUserId;
    public String mUserType;
    public String mFbUserId;
    public String mPrefix;
    public String mChannelUserId;
    public String mCustomData;
    public String mToken;
    public String mRsdkSign;
    public String mRsdkLoginTime;
    public String mThirdUserId;
    public String mExtInfo;
    /**
     * The bind list is not a constructor argument. Each instance starts with its own empty array.
     */
    public JSONArray bindList = new JSONArray();

    /**
     * Instantiates a new User info.
     *
     * @param userId         the user id
     * @param userType       the user type
     * @param fbUserId       the fb user id
     * @param prefix         the prefix
     * @param channelUserId  the channel user id
     * @param thirdUserId    the third user id
     * @param customData     the custom data
     * @param token          the token
     * @param rsdkSign       the rsdk sign
     * @param rsdkLoginTime  the rsdk login time
     * @param extInfo        the ext info
     */
    public UserInfo(String userId, String userType, String fbUserId, String prefix, String channelUserId, String thirdUserId, String customData, String token, String rsdkSign, String rsdkLoginTime, String extInfo) {
        // Every parameter is a String, so arguments given in the wrong order still compile. Note
        // that thirdUserId comes after channelUserId and before customData.
        mUserId = userId;
        mUserType = userType;
        mFbUserId = fbUserId;
        mPrefix = prefix;
        mChannelUserId = channelUserId;
        mThirdUserId = thirdUserId;
        mCustomData = customData;
        mToken = token;
        mRsdkSign = rsdkSign;
        mRsdkLoginTime = rsdkLoginTime;
        mExtInfo = extInfo;
    }

    @Override
    public String toString() {
        // The third-party user id and the bind list are not printed here.
        return "[userId:" + mUserId
                + ",userType:" + mUserType
                + ",fbUserId:" + mFbUserId
                + ",prefix:" + mPrefix
                + ",channelUserId:" + mChannelUserId
                + ",CustomData:" + mCustomData
                + ",token:" + mToken
                + ",rsdkSign:" + mRsdkSign
                + ",rsdkLoginTime:" + mRsdkLoginTime
                + ",mExtInfo:" + mExtInfo
                + "]";
    }

    public String getUserId() {
        return this.mUserId;
    }

    public String getUserType() {
        return this.mUserType;
    }

    public String getFbUserId() {
        return this.mFbUserId;
    }

    public String getPrefix() {
        return this.mPrefix;
    }

    public String getChannelUserId() {
        return this.mChannelUserId;
    }

    public String getThirdUserId() {
        return this.mThirdUserId;
    }
    public String getCustomData() {
        return this.mCustomData;
    }

    public String getToken() {
        return this.mToken;
    }

    public String getRsdkSign() {
        return this.mRsdkSign;
    }

    public String getRsdkLoginTime() {
        return this.mRsdkLoginTime;
    }

    public String getExtInfo() {
        return mExtInfo;
    }

}

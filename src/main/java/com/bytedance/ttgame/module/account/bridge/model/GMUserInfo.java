/*
 * Mutable account record whose setters all return this, so a caller can build one in a single
 * chain. Most setters store their argument as it is. setConnectInfos instead converts a list of
 * ExtraBindData into the nested GMConnectInfo type. Every field is public, so code can also read
 * or write it directly without the setters.
 */
package com.bytedance.ttgame.module.account.bridge.model;

import com.bytedance.ttgame.rocketapi.account.ExtraBindData;

import java.util.ArrayList;
import java.util.List;

public class GMUserInfo {
    public String loginTime;
    public boolean isGuest;
    public int userType;
    public boolean isVerified;
    public String userId;
    public String channel;
    public String channelId;
    public String conflictUserId;
    public String accountCode;
    public boolean cancelLogoff;
    /**
     * Holds either null or a non-empty list built by setConnectInfos. That setter never stores an
     * empty list, though a direct write to this public field can.
     */
    public List<GMConnectInfo> connectInfos;

    public String getLoginTime() {
        return loginTime;
    }

    public GMUserInfo setLoginTime(String loginTime) {
        this.loginTime = loginTime;
        return this;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public GMUserInfo setGuest(boolean guest) {
        isGuest = guest;
        return this;
    }

    public int getUserType() {
        return userType;
    }

    public GMUserInfo setUserType(int userType) {
        this.userType = userType;
        return this;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public GMUserInfo setVerified(boolean verified) {
        isVerified = verified;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public GMUserInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public GMUserInfo setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public GMUserInfo setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public List<GMConnectInfo> getConnectInfos() {
        return connectInfos;
    }

    /**
     * Builds a new list on every call and replaces any earlier one rather than appending to it. A
     * null or empty argument sets the field to null. Each entry copies the user type, avatar URL
     * and nickname, and the source userId lands in puid. For example, two bind entries give two
     * GMConnectInfo objects in the same order.
     */
    public GMUserInfo setConnectInfos(List<ExtraBindData> extraBindDataList) {
        if (extraBindDataList != null && !extraBindDataList.isEmpty()) {
            this.connectInfos = new ArrayList<>();
            for (int i = 0; i < extraBindDataList.size(); i++) {
                GMConnectInfo connectInfo = new GMConnectInfo();
                connectInfo.user_type = extraBindDataList.get(i).user_type;
                connectInfo.puid = extraBindDataList.get(i).userId;
                connectInfo.avatar_url = extraBindDataList.get(i).avatar_url;
                connectInfo.nickname = extraBindDataList.get(i).nickname;
                connectInfos.add(connectInfo);
            }
        }else {
            connectInfos = null;
        }
        return this;
    }

    public String getConflictUserId() {
        return conflictUserId;
    }

    public GMUserInfo setConflictUserId(String conflictUserId) {
        this.conflictUserId = conflictUserId;
        return this;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public GMUserInfo setAccountCode(String accountCode) {
        this.accountCode = accountCode;
        return this;
    }

    public boolean isCancelLogoff() {
        return cancelLogoff;
    }

    public GMUserInfo setCancelLogoff(boolean cancelLogoff) {
        this.cancelLogoff = cancelLogoff;
        return this;
    }

    /**
     * One bound account as stored on GMUserInfo. puid holds the userId of the ExtraBindData entry
     * it was copied from.
     */
    public static class GMConnectInfo {
        public int user_type;
        public long puid;
        public String avatar_url;
        public String nickname;
    }
}

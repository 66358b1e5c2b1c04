/*
 * Converts two account data types into the bridge's GMUserInfo, copying each value through
 * GMUserInfo's chained setters. Both overloads return null for null input and a new object
 * otherwise.
 */
package com.bytedance.ttgame.module.account.bridge.mapper;

import com.bytedance.ttgame.module.account.bridge.model.GMUserInfo;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.GameUserInfo;

public class GMUserInfoMapper {
    /**
     * Maps ExtraData. The user id, conflict user id and login time are turned into text with
     * String.valueOf. The bind list goes through setConnectInfos, which stores null when that list
     * is empty.
     */
    public static GMUserInfo transform(ExtraData data) {
        if (data == null) {
            return null;
        }
        GMUserInfo userInfo = new GMUserInfo();
        userInfo.setGuest(data.isGuest())
                .setUserType(data.getUserType())
                .setVerified(data.isVerified())
                .setUserId(String.valueOf(data.getUserId()))
                .setChannel(data.getChannel())
                .setChannelId(data.getChannelId())
                .setConnectInfos(data.getI18nBindData())
                .setConflictUserId(String.valueOf(data.getConflictUserId()))
                .setAccountCode(data.getAccountCode())
                .setCancelLogoff(data.isCancelLogoff())
                .setLoginTime(String.valueOf(data.getLoginTime()));
        return userInfo;
    }

    /**
     * Maps GameUserInfo by reading its public fields. Only loginTime is converted with
     * String.valueOf. Unlike the ExtraData overload, cancelLogoff is never set here, so it stays
     * at the boolean default of false.
     */
    public static GMUserInfo transform (GameUserInfo gameUserInfo) {
        if (gameUserInfo == null) {
            return null;
        }
        GMUserInfo userInfo = new GMUserInfo();
        userInfo.setGuest(gameUserInfo.isGuest)
                .setUserType(gameUserInfo.userType)
                .setVerified(gameUserInfo.isVerified)
                .setUserId(gameUserInfo.userId)
                .setChannel(gameUserInfo.channel)
                .setChannelId(gameUserInfo.channelId)
                .setConnectInfos(gameUserInfo.connect_infos)
                .setConflictUserId(gameUserInfo.conflictUserId)
                .setAccountCode(gameUserInfo.accountCode)
                .setLoginTime(String.valueOf(gameUserInfo.loginTime));
        return userInfo;
    }
}

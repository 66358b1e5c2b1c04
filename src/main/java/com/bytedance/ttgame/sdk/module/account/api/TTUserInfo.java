/*
 * Holds the logged-in user on top of ChannelUserInfo and keeps the accounts of other platforms as
 * ConnectInfoData. getConnect_infos turns that list into new TTBindInfo objects for readers, and
 * parseConnectInfos turns TTBindInfo back into ConnectInfoData. The two methods map puid to userId
 * and copy the user type, nickname and avatar as they are.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.module.database.api.ConnectInfoData;

import java.util.ArrayList;
import java.util.List;

/** The logged-in user as the SDK keeps it (ITTAccountService.getUserInfo). */
public class TTUserInfo extends ChannelUserInfo {
    /**
     * Public, so it can be read and written directly as well as through getPassportUid and
     * setPassportUid.
     */
    public long passportUid;
    public String accountCode;
    public boolean cancelLogoff;
    public long conflictUserId;
    public boolean multiBindStatus;
    /** The accounts of other platforms bound to this user. */
    public List<ConnectInfoData> connectInfos = new ArrayList<>();

    public long getConflictUserId() {
        return conflictUserId;
    }

    public void setConflictUserId(long conflictUserId) {
        this.conflictUserId = conflictUserId;
    }

    public List<ConnectInfoData> getConnectInfos() {
        return connectInfos;
    }

    public void setConnectInfos(List<ConnectInfoData> connectInfos) {
        this.connectInfos = connectInfos;
    }

    /** The bindings as the account screens and the channel read them. */
    public List<TTBindInfo> getConnect_infos() {
        // Each call builds a fresh list of fresh objects, so changing what it returns never
        // changes connectInfos.
        List<TTBindInfo> list = new ArrayList<>();
        // connectInfos can be null after setConnectInfos(null). The result is then an empty list,
        // not null.
        if (connectInfos != null) {
            for (ConnectInfoData data : connectInfos) {
                TTBindInfo info = new TTBindInfo();
                info.user_type = data.user_type;
                info.userId = data.puid;
                info.nickname = data.nickname;
                info.avatar_url = data.avatar_url;
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Only returns the converted list; pass it to setConnectInfos to keep it. A null list throws
     * NullPointerException, and an empty one gives an empty list.
     */
    public List<ConnectInfoData> parseConnectInfos(List<TTBindInfo> list) {
        List<ConnectInfoData> result = new ArrayList<>();
        for (TTBindInfo info : list) {
            ConnectInfoData data = new ConnectInfoData();
            data.user_type = info.user_type;
            // userId goes back into puid, the reverse of getConnect_infos, so a round trip keeps
            // each binding's four values.
            data.puid = info.userId;
            data.nickname = info.nickname;
            data.avatar_url = info.avatar_url;
            result.add(data);
        }
        return result;
    }

    /** What a bind screen did: the platform's user type and the bind flag it reported. */
    public int bindType;
    public int bindStatus;

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String huoshanName;
    public String xiguaName;
    public String taptapName;

    public long getPassportUid() {
        return passportUid;
    }

    public void setPassportUid(long passportUid) {
        this.passportUid = passportUid;
    }

    public String getHuoshanName() {
        return huoshanName;
    }

    public void setHuoshanName(String huoshanName) {
        this.huoshanName = huoshanName;
    }

    public String getXiguaName() {
        return xiguaName;
    }

    public void setXiguaName(String xiguaName) {
        this.xiguaName = xiguaName;
    }

    public String getTaptapName() {
        return taptapName;
    }

    public void setTaptapName(String taptapName) {
        this.taptapName = taptapName;
    }

    public void setCancelLogoff(boolean cancelLogoff) {
        this.cancelLogoff = cancelLogoff;
    }
}

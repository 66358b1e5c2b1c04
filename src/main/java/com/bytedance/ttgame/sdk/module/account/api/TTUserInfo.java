package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.module.database.api.ConnectInfoData;

import java.util.ArrayList;
import java.util.List;

/** The logged-in user as the SDK keeps it (ITTAccountService.getUserInfo). */
public class TTUserInfo extends ChannelUserInfo {
    public long passportUid;
    public String accountCode;
    public boolean cancelLogoff;
    public long conflictUserId;
    public int multiBindStatus;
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
}

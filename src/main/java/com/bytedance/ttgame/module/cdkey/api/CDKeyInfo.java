package com.bytedance.ttgame.module.cdkey.api;

/**
 * A CD key and the role and server it is redeemed for.
 */
public class CDKeyInfo {
    public final String cdKey;
    public final String roleId;
    public final String serverId;

    public CDKeyInfo(String cdKey, String roleId, String serverId) {
        this.cdKey = cdKey;
        this.roleId = roleId;
        this.serverId = serverId;
    }
}

package com.bytedance.ttgame.module.cdkey.api;

/**
 * A gift exchange: the activity and its step (process) the gift belongs to, whether the request
 * comes from a web page, and optionally the role, its server and where the player came from.
 */
public class GMUserInfo {
    public final String activityId;
    public final String processId;
    public final boolean fromH5;
    public String serverId;
    public String roleId;
    public String fromSource;

    public GMUserInfo(String activityId, String processId, boolean fromH5) {
        this.activityId = activityId;
        this.processId = processId;
        this.fromH5 = fromH5;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleID(String roleId) {
        this.roleId = roleId;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }
}

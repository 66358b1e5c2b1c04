package com.bytedance.ttgame.module.gameinfo.api;

/**
 * One of the user's game roles and the server it lives on.
 */
public class RoleInfo {
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String serverId;
}

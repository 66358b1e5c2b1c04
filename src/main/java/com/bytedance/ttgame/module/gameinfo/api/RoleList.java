package com.bytedance.ttgame.module.gameinfo.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's roles, as the game info server returns them (sent to the game as JSON).
 */
public class RoleList {
    public List<RoleInfo> roles = new ArrayList<>();
}

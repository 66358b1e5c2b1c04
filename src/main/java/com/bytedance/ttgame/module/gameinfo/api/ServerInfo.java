package com.bytedance.ttgame.module.gameinfo.api;

import java.util.ArrayList;
import java.util.List;

/**
 * One game server and its tags (e.g. recommended).
 */
public class ServerInfo {
    public int serverId;
    public String serverName;
    public List<ServerTag> tags = new ArrayList<>();

    public List<ServerTag> getTags() {
        return tags;
    }
}

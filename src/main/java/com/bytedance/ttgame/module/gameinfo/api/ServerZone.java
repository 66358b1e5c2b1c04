package com.bytedance.ttgame.module.gameinfo.api;

import java.util.ArrayList;
import java.util.List;

/**
 * One zone and its servers.
 */
public class ServerZone {
    public List<ServerInfo> serverList = new ArrayList<>();

    public List<ServerInfo> getServerList() {
        return serverList;
    }
}

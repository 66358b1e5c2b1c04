/*
 * Starts with an empty server list, so a zone whose JSON has no servers still returns a list, not
 * null.
 */
package com.bytedance.ttgame.module.gameinfo.api;

import java.util.ArrayList;
import java.util.List;

/**
 * One zone and its servers.
 */
public class ServerZone {
    public int zoneId;
    public String zoneName;
    public List<ServerInfo> serverList = new ArrayList<>();

    public List<ServerInfo> getServerList() {
        return serverList;
    }
}

package com.bytedance.ttgame.module.gameinfo.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's servers, grouped by zone.
 */
public class ServerList {
    public List<ServerZone> zoneList = new ArrayList<>();

    public List<ServerZone> getZoneList() {
        return zoneList;
    }
}

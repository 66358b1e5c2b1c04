/*
 * Carries a game user's id, name, level and zone as public fields with matching getters and
 * setters.
 */
package com.peltetra.framework.controller.info;

public class CustomerServiceInfo {
    public String gameUserId;
    public String gameUserName;
    /**
     * An int, so it reads 0 until set, unlike the string fields, which start as null.
     */
    public int level;
    public String zoneId;

    @Override
    public String toString() {
        // Unset string fields appear as the text null; for example, a fresh object prints
        // [gameUserId:null,gameUserName:null,level:0,zoneId:null].
        return "[gameUserId:" + gameUserId
                + ",gameUserName:" + gameUserName
                + ",level:" + level + ",zoneId:" + zoneId
                + "]";
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public void setGameUserName(String gameUserName) {
        this.gameUserName = gameUserName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

}

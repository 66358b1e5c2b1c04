/*
 * A mutable holder for an anchor business type and a JSONObject of extra game data. Both fields
 * are public and can also be set through setters.
 */
package com.bytedance.ttgame.module.share.api.entity;

import org.json.JSONObject;

public class TTDYAnchorAppInfo {

    /**
     * 业务类型
     */
    public int mAnchorBusinessType;
    public JSONObject gameExtra;

    public int getAnchorBusinessType() {
        return mAnchorBusinessType;
    }

    public void setAnchorBusinessType(int anchorBusinessType) {
        this.mAnchorBusinessType = anchorBusinessType;
    }

    public JSONObject getGameExtra() {
        return gameExtra;
    }

    public void setGameExtra(JSONObject gameExtra) {
        this.gameExtra = gameExtra;
    }

    @Override
    public String toString() {
        // gameExtra is printed through JSONObject.toString as JSON text, or as "null" when it has
        // not been set.
        return "TTDYAnchorAppInfo{" +
                "mAnchorBusinessType=" + mAnchorBusinessType +
                ", gameExtra=" + gameExtra +
                '}';
    }
}

package com.bytedance.ttgame.framework.gbridge.module;

import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game bridge module: its @GBridgeMethod methods answer the calls that come on its tunnel.
 */
public interface BaseModule {
    Gson GSON = new Gson();

    String getBridgeTunnel();

    /** Puts one value into a result; a value JSON cannot hold (NaN, infinity) is left out. */
    static void add(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            SdkLog.e("GBridge", "add " + key + " failed: " + e.getMessage());
        }
    }
}

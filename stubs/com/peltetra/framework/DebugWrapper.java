// Stands in for the RSDK plugin host's DebugWrapper: the debug channel that lets a game go through
// init and login with no account SDK behind it. initSDK always succeeds (code 0); userLogin makes
// up a guest user (kept for the rest of the run) with a fresh token and answers code 2 with the
// JSON a real login sends: {"pid","pid_prefix","rsdk_sign","user_type","bind_list"}.
package com.peltetra.framework;

import android.content.Context;

import java.util.Hashtable;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugWrapper {
    public static final String PLUGIN_ID = "000000";
    public static final String VERSION = "1.0.0";
    /** The account type a guest login has. */
    public static final int USER_TYPE_GUEST = 1;

    private static DebugWrapper instance;

    private String userIdPrefix = "";
    private String userId = "";
    private boolean logined;

    public static synchronized DebugWrapper getInstance() {
        if (instance == null) {
            instance = new DebugWrapper();
        }
        return instance;
    }

    public String getPluginId() {
        return PLUGIN_ID;
    }

    public String getPluginVersion() {
        return VERSION;
    }

    public String getSDKVersion() {
        return VERSION;
    }

    public String getUserID() {
        return logined ? userId : "";
    }

    public String getLoginUserType() {
        return logined ? String.valueOf(USER_TYPE_GUEST) : "";
    }

    public String getUserIDPrefix() {
        return userIdPrefix;
    }

    public String getUserIDWithPrefix() {
        return logined ? userIdPrefix + userId : "";
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    /** Takes the user id prefix from the developer info and reports init success to the callback. */
    public boolean initSDK(Context context, String pluginClassName, Hashtable<String, String> info,
                           Object adapter, ILoginCallback callback) {
        if (info != null && info.get("pid_prefix") != null) {
            userIdPrefix = info.get("pid_prefix");
        }
        if (callback != null) {
            callback.onSuccessed(0, "{\"resultCode\":0}");
        }
        return true;
    }

    public void userLogin(ILoginCallback callback) {
        if (userId.isEmpty()) {
            userId = String.valueOf(10000000 + new Random().nextInt(90000000));
        }
        logined = true;
        JSONObject result = new JSONObject();
        try {
            result.put("pid", userId);
            result.put("pid_prefix", userIdPrefix);
            result.put("rsdk_sign", UUID.randomUUID().toString());
            result.put("user_type", USER_TYPE_GUEST);
            result.put("bind_list", new JSONArray());
        } catch (JSONException e) {
            callback.onFailed(5, "{\"resultCode\":-1}");
            return;
        }
        callback.onSuccessed(2, result.toString());
    }
}

/*
 * Bridges game analytics events to the Rocket game SDK. Login and account-switch events set user
 * info on its secure service, and other custom events are forwarded as named events with a JSON
 * payload. Only the two-argument logEvent does any work; the session, timing and error hooks are
 * empty, and the version and id getters return null. The constructor stores the context and itself
 * in static fields, so those fields point to the most recently constructed instance.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsByteDance implements InterfaceAnalytics {
    public static final String TAG = "AnalyticsByteDance";
    public static Context mContext;
    public static InterfaceAnalytics mAnalyticsInterface;
    /**
     * Holds the JSON parsed from the last logout or switchLogin event's "other" value, replaced on
     * each such event.
     */
    public JSONObject jsonObject;


    public AnalyticsByteDance(Context context) {
        mContext = context;
        mAnalyticsInterface = this;
        // Any exception during developer-info setup is logged and swallowed, so construction
        // always completes.
        try {
            configDeveloperInfo(Wrapper.getDeveloperInfo());
        } catch (Exception e) {
            Log.e(TAG, "mFirebaseAnalytics init fail");
        }
    }

    @Override
    public void setDebugMode(boolean debug) {
    }


    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        Log.i(TAG, "configDeveloperInfo" + cpInfo);
    }

    @Override
    public void startSession() {
    }

    @Override
    public void stopSession() {
    }


    @Override
    public void setSessionContinueMillis(int ms) {
    }


    @Override
    public void setCaptureUncaughtException(boolean ignore) {
    }


    @Override
    public void logEvent(String eventId) {
    }


    @Override
    public void logEvent(String eventId, final Hashtable<String, String> events) {
        Log.d(TAG, "logEvent: eventId:" + eventId + "    evets:" + events.toString());


        // Event ids other than "completed_login" and "custom" match no case and are ignored; a
        // null eventId throws NullPointerException, as switching on a null String does.
        switch (eventId) {
            case "completed_login":
                String role_id = null;
                try {
                    // game_user_id supplies the role id; a missing key passes null, and any
                    // exception from the SDK call is caught and printed.
                    role_id = events.get("game_user_id");
                    String server_id = events.get("server_id");
                    Rocket.getInstance().getComponent(ISecureService.class).setUserInfo(ByteDanceWrapper.getInstance().getLoginUserType(), role_id, server_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "custom":
                // logout and switchLogin follow the same path: "other" must hold a JSON object
                // string such as {"roleId":"r1","serverId":"s1"}, and optString yields an empty
                // string for a missing key.
                if (events.get("custom_event_name").equals("logout")) {
                    try {
                        String s = events.get("other");
                        jsonObject = new JSONObject(s);
                        String roleId = jsonObject.optString("roleId");
                        String serverId = jsonObject.optString("serverId");
                        Rocket.getInstance().getComponent(ISecureService.class).setUserInfo(ByteDanceWrapper.getInstance().getLoginUserType(), roleId, serverId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (events.get("custom_event_name").equals("switchLogin")) {
                    try {//切换账号
                        String s = events.get("other");
                        jsonObject = new JSONObject(s);
                        String roleId = jsonObject.optString("roleId");
                        String serverId = jsonObject.optString("serverId");
                        Rocket.getInstance().getComponent(ISecureService.class).setUserInfo(ByteDanceWrapper.getInstance().getLoginUserType(), roleId, serverId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String s = events.get("other");
                        // Any other custom name is sent as the event name itself, with "other"
                        // parsed as its JSON parameters; a malformed "other" is printed and
                        // nothing is sent.
                        Rocket.getInstance().getComponent(IRocketApi.class).onEvent(events.get("custom_event_name"), new JSONObject(s));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }

    }

    @Override
    public void logError(String errorId, String message) {
    }


    @Override
    public void logTimedEventBegin(String eventId) {
    }


    @Override
    public void logTimedEventEnd(String eventId) {
    }


    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public String getPluginId() {
        return null;
    }

}

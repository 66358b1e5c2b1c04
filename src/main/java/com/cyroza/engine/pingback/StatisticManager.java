package com.cyroza.engine.pingback;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.controller.DataHandle;
import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.manager.Manager;
import com.cyroza.network.NetUtils;
import com.cyroza.network.NetworkUtil;
import com.cyroza.network.PTRequest;
import com.cyroza.network.PTRequestCallBackListener;
import com.cyroza.utils.DevicesUtils;
import com.cyroza.utils.PTLog;
import com.cyroza.utils.PTMD5Util;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SDK's action reports. Each is a POST to the report server with one form field "a": a
 * JSON object of the device and app fields, the game user's name that DataHandle keeps, the
 * caller's fields (which win on a clash) and a "sign".
 */
public class StatisticManager implements Manager {

    public static final String TAG = "StatisticManager";

    public static final int ACTION_OPEN = 0;
    public static final int ACTION_GAME_INFO = 1;
    public static final int ACTION_TUTORIAL = 2;
    public static final int ACTION_HEARTBEAT = 3;

    /**
     * Path of each action, indexed by its type.
     */
    public static final String[] ACTION_PATHS = {
            "/v1/device/open",
            "/v1/user/game_info",
            "/v1/bi/tutorial",
            "/v1/bi/heartbeat"
    };

    public boolean released = true;

    @Override
    public void init(PTRunConfig config) {
        released = false;
    }

    /**
     * After release nothing more is sent.
     */
    @Override
    public void release() {
        released = true;
    }

    /**
     * @param type  ACTION_OPEN, ACTION_GAME_INFO, ACTION_TUTORIAL or ACTION_HEARTBEAT
     * @param extra the action's own fields, may be null
     */
    public void sendActionInfo(final int type, Map<String, String> extra) {
        if (released) {
            PTLog.tag(TAG).e("sendActionInfo(" + type + ") after release, dropped");
            return;
        }
        if (type < 0 || type >= ACTION_PATHS.length) {
            PTLog.tag(TAG).e("unknown action type " + type);
            return;
        }
        PTController controller = PTController.getInstance();
        Map<String, String> data = new HashMap<>();
        data.put("app_id", controller.getAppId());
        data.put("channel_id", controller.getChannelId());
        data.put("udid", controller.getSystemInfo().udid);
        data.put("device_id", PTController.getDivicesId());
        data.put("os_name", "android");
        data.put("os_version", DevicesUtils.getSystemVersion());
        data.put("brand", DevicesUtils.getDeviceBrand());
        data.put("model", DevicesUtils.getSystemModel());
        data.put("sdk_version", PTController.SDK_VERSION);
        data.put("lang", controller.getAppLanguage());
        data.put("screen_orientation", String.valueOf(controller.getScreenOrientation()));
        data.put("trace_id", PTLog.getTraceId());
        data.put("action_time", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("nick_name", DataHandle.mNickname);
        if (extra != null) {
            data.putAll(extra);
        }

        PTRequest request = new PTRequest();
        request.setRequestAddress(makeRequestURL(ACTION_PATHS[type]));
        request.addParam("a", makeDataString(data, true));
        NetUtils.getInstance().post(request, new PTRequestCallBackListener() {
            @Override
            public void onRequestSuccess(String result) {
                PTLog.tag(TAG).i("action " + type + " sent: " + result);
            }

            @Override
            public void onRequestFail(String errorMessage) {
                PTLog.tag(TAG).e("action " + type + " failed: " + errorMessage);
            }
        });
    }

    /**
     * The report server's base URL (the config's host address) followed by the path.
     */
    public static String makeRequestURL(String path) {
        return NetworkUtil.getHostAddress() + path;
    }

    /**
     * The fields as a JSON object; null values are left out. With sign, a "sign" field is added: the
     * MD5 of the fields sorted by key as k=v joined with '&', followed by the secret key.
     */
    public static String makeDataString(Map<String, String> data, boolean sign) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        JSONObject json = new JSONObject();
        StringBuilder signSource = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : sorted.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
                if (signSource.length() > 0) {
                    signSource.append('&');
                }
                signSource.append(entry.getKey()).append('=').append(entry.getValue());
            }
            if (sign) {
                String secretKey = PTController.getInstance().getSecretKey();
                json.put("sign", PTMD5Util.md5(signSource + (secretKey == null ? "" : secretKey)));
            }
        } catch (JSONException e) {
            PTLog.tag(TAG).e("makeDataString: " + e);
        }
        return json.toString();
    }
}

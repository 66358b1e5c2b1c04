/*
 * Builds JSON payloads for login success and failure and sends each one to two sinks in turn: the
 * yp wrapper and ISdkMonitorLogService. A success sends one event named by LOGIN_GSDK_STATUS_ALL,
 * with status 0, a duration metric and the details nested under "extra". A failure sends the same
 * payload to both LOGIN_GSDK_STATUS_ALL and LOGIN_GSDK_STATUS_ERROR, with status 1, the error code
 * and no metric. Each outcome is also written to Timber under gsdk_login and sent as a common log,
 * with the details not nested, under game_debug_monitor.
 */
package com.bytedance.ttgame.channel.account;

import android.text.TextUtils;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import gsdk.library.wrapper_apm.yp;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MonitorRbiUtils {
    /**
     * These two event names are not final, so code that reassigns them changes the event every
     * later call sends to.
     */
    public static String LOGIN_GSDK_STATUS_ALL = "login_gsdk_status_all";
    public static String LOGIN_GSDK_STATUS_ERROR = "login_gsdk_status_error";

    public static final String MonitorLogTAG = "game_debug_monitor";
    public static final String LoginTAG = "gsdk_login";
    public static final String STATUS = "status";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";
    public static final String DEVICE_ID = "device_id";
    public static final String USER_ID = "user_id";
    public static final String SDK_OPNE_ID = "sdk_open_id";
    public static final String LOGIN_WAY = "login_way";
    public static final String DURATION = "duration";

    public static final String EXTRA = "extra";

    /**
     * The login way is read from the config service at the time of the call, not passed in by the
     * caller.
     */
    public static void channelLoginSuccessMonitor(long userId, String sdkOpenId, long timeDuration) {
        JSONObject extraObject = successExtraObject(userId, sdkOpenId, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay());
        sendMonitorEvent(LOGIN_GSDK_STATUS_ALL, categoryObject(0), metricObject(timeDuration), extraObject(extraObject));
        Timber.tag(LoginTAG).d("gsdk login success uid = " + (userId + "") + ", openid = " + sdkOpenId + ", duration = " + timeDuration);
        // The common log gets the details object itself, while the event got it wrapped in an
        // "extra" key.
        sendMonitorCommonLog(extraObject);
    }

    public static void channelLoginSuccessMonitor(String sdkOpenId, long timeDuration) {
        // -1 makes successExtraObject leave out user_id, because only positive ids are written.
        channelLoginSuccessMonitor(-1, sdkOpenId, timeDuration);
    }

    public static void channelLoginFailMonitor(int code, String errorMsg, long userId) {
        JSONObject extraObject = failExtraObject(code, errorMsg, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(), userId);
        sendMonitorEvent(LOGIN_GSDK_STATUS_ALL, categoryObjectFail(1, code), null, extraObject(extraObject));
        // Both events share the same category and extra objects; neither call changes them here.
        sendMonitorEvent(LOGIN_GSDK_STATUS_ERROR, categoryObjectFail(1, code), null, extraObject(extraObject));
        // The message part is left out of the log line when errorMsg is null or empty.
        if (!TextUtils.isEmpty(errorMsg)) {
            Timber.tag(LoginTAG).d("gsdk login fail code = " + code + ", ErrorMsg = " + errorMsg + ", userId = " + userId);
        } else {
            Timber.tag(LoginTAG).d("gsdk login fail code = " + code + ", userId = " + userId);
        }
        sendMonitorCommonLog(extraObject);
    }

    public static void channelLoginFailMonitor(int code, String errorMsg) {
        // With -1, failExtraObject leaves out user_id.
        channelLoginFailMonitor(code, errorMsg, -1);
    }

    public static JSONObject categoryObject(int status) {
        JSONObject object = new JSONObject();
        try {
            object.put(STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject categoryObjectFail(int status, int code) {
        JSONObject object = new JSONObject();
        try {
            object.put(STATUS, status);
            object.put(ERROR_CODE, code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns null instead of a partial object if any step throws, including the device-id lookup.
     */
    public static JSONObject failExtraObject(int errorCode, String errorMsg, String loginWay, long userId) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(DEVICE_ID, ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
            object.put(ERROR_CODE, errorCode);
            // Android's JSONObject.put with a null value removes the key, so a null errorMsg
            // leaves error_msg out.
            object.put(ERROR_MSG, errorMsg);
            object.put(LOGIN_WAY, loginWay);
            // A user id of 0 or less is left out; for example, -1 from the short overloads gives
            // no user_id key.
            if (userId > 0)
                object.put(USER_ID, userId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }

    public static JSONObject successExtraObject(long userId, String sdkOpenId, String loginWay) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(DEVICE_ID, ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
            if (userId > 0)
                object.put(USER_ID, userId);
            object.put(SDK_OPNE_ID, sdkOpenId);
            object.put(LOGIN_WAY, loginWay);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }

    /**
     * A negative duration gives an empty object; for example, -1 gives {} and 250 gives
     * {"duration":250}.
     */
    public static JSONObject metricObject(long timeDuration) {
        JSONObject object = new JSONObject();
        if (timeDuration >= 0) {
            try {
                object.put(DURATION, timeDuration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * If the details object is null, put removes the key and the wrapper comes back as an empty
     * object.
     */
    public static JSONObject extraObject(JSONObject jsonObject) {
        JSONObject object = new JSONObject();
        try {
            object.put(EXTRA, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The yp wrapper is called before the monitor service, with the same tag and object.
     */
    public static void sendMonitorCommonLog(final JSONObject extra) {
        yp.a(MonitorLogTAG, extra);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorCommonLog(MonitorLogTAG, extra);
    }

    /**
     * The yp wrapper gets the event first, then the monitor service gets the same four objects;
     * the metric may be null for failures.
     */
    public static void sendMonitorEvent(final String eventName, final JSONObject category, final JSONObject metric, final JSONObject extra) {
        yp.b(eventName, category, metric, extra);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorEvent(eventName,category,metric,extra);
    }
}

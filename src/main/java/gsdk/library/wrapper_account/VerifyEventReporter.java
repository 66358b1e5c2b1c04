/*
 * Collects verification telemetry and delivers it either to the web page or to native analytics.
 * Each statistic method builds a small JSON payload and passes it to onEvent, which adds the event
 * name and common parameters, then either hands it to the configured EventClient or queues its
 * JSON text in eventQueue for the web side. Queued events leave through drainQueueToArray:
 * reportEventToJs and responseGetDataToJs send a batch over the JsCallBridge and fall back to
 * LocalDatabase when sending fails, flushEvents stores a batch directly, and
 * reportSingleDbEventToJs retries one stored row. Touch samples are also cached in motionList
 * under motionLock until buildTouchResponse hands them to the page and clears them.
 */
package gsdk.library.wrapper_account;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyEventReporter {
    public static final String JS_CALL_NATIVE = "turing_verify_bridge_2_sdk";
    public static final String NATIVE_CALL_JS = "turing_verify_bridge_2_fe";
    public static final String COMMON_ERR = "turing_verify_err_msg";
    public static final String SDK_INIT = "turing_verify_init_sdk";
    public static final String SDK_FETCH_CONFIG = "turing_verify_fetch_config";
    public static final String WEBVIEW_LOAD_SUCCESS = "turing_verify_webview_success";
    public static final String WEBVIEW_LOAD_FAIL = "turing_verify_webview_fail";
    public static final String DIALOG_CLOSE_FB_SYSTEM = "turing_verify_close_fb_system";
    public static final String DIALOG_CLOSE_FB_FEEDBACK = "turing_verify_close_fb_feedback";
    public static final String DIALOG_CLOSE_FB_CLOSE = "turing_verify_close_fb_close";
    public static final String DIALOG_CLOSE_FB_MASK = "turing_verify_close_fb_mask";
    public static final String DIALOG_OVERRIDE = "turing_verify_pop_override";
    public static final String SYSTEM_TOO_LOW = "turing_verify_system_low";
    public static final String DIALOG_BACKGROUND = "turing_verify_background";
    public static final String DIALOG_POP = "turing_verify_pop";
    public static final String VERIFY_RESULT = "turing_verify_result";
    public static final String TOUCH_EVENT = "touch_event";
    public static final String SCREEN_ORIENTATION = "turing_verify_orientation";
    public static final String SCREEN_ORIENTATION_CHANGE = "turing_verify_orientation_change";

    public static final String EVENT_REPORT_TAG = "EventReport";

    /**
     * Start point for every duration field below; until verifyStart runs it is 0, so those
     * durations equal the raw epoch milliseconds.
     */
    public static long verifyStartTime = 0;

    public static void verifyStart() {
        verifyStartTime = System.currentTimeMillis();
    }

    /**
     * Queue size above which enqueueEvent asks for an upload: the 101st queued event is the first
     * to trigger it.
     */
    public static final int THREHOLD_SIZE = 100;
    /**
     * Serves as both the eventQueue capacity and the drain limit, so one drainQueueToArray call
     * can take everything a full queue holds.
     */
    public static final int MAX_SIZE = 500;
    //存放用户点击事件
    public static ReentrantLock motionLock = new ReentrantLock();
    /**
     * Read, copied and cleared only while motionLock is held; it grows with each touch until
     * buildTouchResponse or clearMotionList empties it.
     */
    public static List<JSONObject> motionList = new LinkedList<>();
    //存放事件
    public static LinkedBlockingQueue<String> eventQueue = new LinkedBlockingQueue<>(MAX_SIZE);
    public static final String KEY_CODE = "code";
    public static final String KEY_MODE = "mode";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_CHALLENGE_CODE = "challenge_code";
    public static final String KEY_OS_VERSION = "os_version";
    public static final String KEY_DATA = "data";
    public static final String KEY_MSG = "msg";
    public static final String KEY_NAME = "name";
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_RESULT = "result";
    public static final String KEY_EVENT = "event";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_COMMON = "common";

    /**
     * Replaced as a whole by updateCommonParams rather than edited in place, and copied into every
     * event by appendCommonParams.
     */
    public static Map<String, String> commonParams = new HashMap<>();

    /**
     * Each touch sample is both reported as a touch_event and kept in motionList for a later
     * getTouch reply to the page.
     */
    public static void statisticUserMotion(long timeStamp, float force, float majorRadius, int phase, float x, float y) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", timeStamp);
            jsonObject.put("force", force);
            jsonObject.put("majorRadius", majorRadius);
            jsonObject.put("phase", phase);
            jsonObject.put("x", x);
            jsonObject.put("y", y);
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        // Reporting happens before caching, so if the thread is interrupted while waiting for the
        // lock the sample is reported but never cached.
        onEvent(TOUCH_EVENT, jsonObject);
        //缓存用户点击事件
        try {
            motionLock.lockInterruptibly();
            motionList.add(jsonObject);
            motionLock.unlock();
        }catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
    /**
     * 清空缓存的点击数据
     */
    public static void clearMotionList() {
        try {
            motionLock.lockInterruptibly();
            motionList.clear();
            motionLock.unlock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 将点击事件回传给前端
     */
    public static boolean responseGetTouchToJs(AgeConfirmDialog ageConfirmDialog) {
        String getTouchData = buildTouchResponse(ageConfirmDialog);
        JsCallBridge jsCallBridge = AccountSdk.getInstance().getJsCallBridge();
        boolean result = false;
        if (jsCallBridge != null) {
            result = jsCallBridge.callJsCode(getTouchData);
        }
        return result;
    }

    /**
     * 构造用户点击事件
     */
    public static String buildTouchResponse(AgeConfirmDialog ageConfirmDialog) {
        String result = null;
        // Records this reply as a native-to-JS bridge call, which itself goes through onEvent.
        statisticJsBridgeCall(false, "bytedcert.getTouch");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("os_name", "android");
            // The lock is held across copy and clear, so no touch added by statisticUserMotion
            // between the two steps can be lost; the nested lock in clearMotionList works because
            // ReentrantLock lets the same thread lock again.
            motionLock.lockInterruptibly();
            JSONArray touchDataArray = new JSONArray(motionList);
            //回传后清空用户点击数据
            clearMotionList();
            motionLock.unlock();
            jsonObject.put("touch", touchDataArray);
            JSONObject resultJsonObject = AgeConfirmDialog.parseNativeResponse(1, "callback", jsonObject, ageConfirmDialog);
            result = resultJsonObject.toString();
        } catch (Exception e) {
            // Any failure, including an interrupt while waiting for the lock, makes the method
            // return null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null value deletes its key; for example commonParams {a=1} updated with {a=null, b=2}
     * becomes {b=2}.
     */
    public static void updateCommonParams(Map<String, String> paramsUpdate) {
        try {
            Map<String,String> newParams = new HashMap<>();
            newParams.putAll(commonParams);
            for (Map.Entry<String, String> entry : paramsUpdate.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                if (v == null) {
                    newParams.remove(k);
                } else {
                    newParams.put(k, v);
                }
            }
            // The merged copy is swapped in only after all entries are applied, so an iteration in
            // appendCommonParams over the earlier map is not disturbed by these changes.
            commonParams = newParams;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * An empty or null name drops the event; otherwise the payload gets the name under "event",
     * then the common parameters, before one of two delivery paths is chosen.
     */
    public static void onEvent(String eventName,JSONObject params){
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        try {
            //add Event Name
            params.put(KEY_EVENT,eventName);
        }catch (Exception e){
            ExceptionLogger.printException(e);
        }
        appendCommonParams(params);
        EventClient client = AccountSdk.getInstance().getConfig().getEventClient();
        // With native reporting on and an EventClient configured, the event goes straight to that
        // client; otherwise its JSON text joins eventQueue for the web page.
        if (NativeSettings.INSTANCE.getUseNativeReport() && client != null) {
            //添加Special标识
            try {
                params.put("params_for_special", "turing");
            }catch (Exception e){
                ExceptionLogger.printException(e);
            }

            // The prefix changes only the name given to the client: touch_event is sent as
            // turing_touch_event, while the "event" field already written into params keeps
            // touch_event.
            if (!eventName.startsWith("turing_")) {
                // event 不是 turing_ 开头的，在这里加上 turing_ 前缀，保证所有的native 事件上报都是 turing_ 开头的
                eventName = "turing_" + eventName;
            }
            client.onEvent(eventName, params);
            if (ExceptionLogger.isDebug()) {
                ExceptionLogger.d("event","native:"+eventName);
            }
        }else{
            //加入上报队列
            enqueueEvent(params.toString());
            if (ExceptionLogger.isDebug()) {
                ExceptionLogger.d("event","h5:"+eventName);
            }
        }
        if (ExceptionLogger.isDebug()) {
            ExceptionLogger.d("event",params.toString());
        }
    }
    /**
     * 添加公参
     */
    public static void appendCommonParams(JSONObject object){
        // Fields are written in order, so an exception from any getter leaves the rest of the SDK
        // fields and all commonParams unset.
        try {
            SdkConfig2 sdkConfig = AccountSdk.getInstance().getConfig();
            object.put("channel",sdkConfig.getChannel());
            object.put("app_name",sdkConfig.getAppName());
            object.put("app_version",sdkConfig.getAppVersion());
            object.put("aid",sdkConfig.getAppId());
            object.put("sdk_version",sdkConfig.getSdkVersion());
            object.put("device_brand",sdkConfig.getDeviceBrand());
            object.put("device_model",sdkConfig.getDeviceModel());
            object.put("os_version",sdkConfig.getOsVersion());
            object.put("os_name",sdkConfig.getOsName());
            object.put("locale",sdkConfig.getLocale());
            object.put("iid", sdkConfig.getInstallId());
            object.put("user_id", sdkConfig.getUserId());
            object.put("did",sdkConfig.getDeviceId());
            object.put("time",System.currentTimeMillis());

            // Written last, so a common parameter with the same key as an SDK field or an event
            // field (for example "locale" or "duration") replaces it.
            for(Map.Entry<String, String> entry : commonParams.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        }catch (Exception e){
            ExceptionLogger.printException(e);
        }

    }
    /**
     * 对话框弹出
     */
    public static void statisticDialogPop(int dialogPopType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_TYPE, dialogPopType);
        } catch (JSONException e) {
            // A failed put abandons the event instead of reporting it half-filled; the other
            // statistic methods follow the same rule.
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(DIALOG_POP, jsonObject);
    }

    /**
     * 对话框被覆盖
     */
    public static void statisticDialogConfilct(int messageType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_TYPE, messageType);
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(DIALOG_OVERRIDE, jsonObject);
    }
    /**
     * spendTime is supplied by the caller, unlike the durations measured here from
     * verifyStartTime.
     */
    public static void statisticSdkInit(long spendTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_DURATION, spendTime);
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(SDK_INIT, jsonObject);
    }
    public static void statisticDialogBackground(long duration) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_DURATION, duration);
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(DIALOG_BACKGROUND, jsonObject);
    }

    public static void statisticFetchConfig(long spendTime, int result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_DURATION, spendTime);
            jsonObject.put(KEY_RESULT, result);
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(SDK_FETCH_CONFIG, jsonObject);
    }


    // 统计用那种关闭方式
    public static void statisticFeedbackCloseByReason(String closeReason) {
        // Only the four DIALOG_CLOSE_FB_* names are reported; any other string is ignored, and a
        // null reason throws NullPointerException from the switch.
        switch (closeReason) {
            case DIALOG_CLOSE_FB_SYSTEM:
            case DIALOG_CLOSE_FB_FEEDBACK:
            case DIALOG_CLOSE_FB_CLOSE:
            case DIALOG_CLOSE_FB_MASK:
                break;
            default:
                return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Elapsed time since verifyStart: a start at 1000 and a close at 4500 report a
            // duration of 3500.
            jsonObject.put(KEY_DURATION, System.currentTimeMillis() - verifyStartTime);
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(closeReason, jsonObject);
    }

    // 系统过低 从那个入口进
    public static void statisticSystemTooLow(int type, int osVersion) {
        // type records the entry point that hit the too-old system, osVersion the version found
        // there.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_TYPE, type);
            jsonObject.put(KEY_OS_VERSION, osVersion);
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(SYSTEM_TOO_LOW, jsonObject);
    }

    public static void statisticLoadPageSuccess(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_DURATION, System.currentTimeMillis() - verifyStartTime);
            jsonObject.put(KEY_TYPE, type);
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(WEBVIEW_LOAD_SUCCESS, jsonObject);
    }

    public static void statisticLoadPageFail(int type, int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_DURATION, System.currentTimeMillis() - verifyStartTime);
            jsonObject.put(KEY_TYPE, type);
            jsonObject.put(KEY_CODE, code);
            // The msg key is omitted rather than written when msg is null.
            if (msg != null) {
                jsonObject.put(KEY_MSG, msg);
            }
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(WEBVIEW_LOAD_FAIL, jsonObject);
    }

    /**
     * The verify code is stored under "result", and mode and challengeCode under their own keys.
     */
    public static void statisticVerifyResult(int code, String mode, int challengeCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_DURATION, System.currentTimeMillis() - verifyStartTime);
            jsonObject.put(KEY_MODE, mode);
            jsonObject.put(KEY_CHALLENGE_CODE, challengeCode);
            jsonObject.put(KEY_RESULT, code);
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(VERIFY_RESULT, jsonObject);
    }

    public static void statisticJsBridgeCall(boolean jsCallNative, String name) {
        JSONObject jsonObject = new JSONObject();
        String eventName;
        try {
            jsonObject.put(KEY_NAME, name);
            // true records a JS-to-native call, false a native-to-JS call, under different event
            // names.
            eventName = jsCallNative ? JS_CALL_NATIVE : NATIVE_CALL_JS;
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(eventName, jsonObject);
    }

    /**
     * statisticOrientation reports an orientation value under SCREEN_ORIENTATION, while
     * statisticOrientationChange below reports a new orientation under a separate event name.
     */
    public static void statisticOrientation(int ret) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_ORIENTATION, ret);
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(SCREEN_ORIENTATION, jsonObject);
    }

    public static void statisticOrientationChange(int orientation) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_ORIENTATION, orientation);
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(SCREEN_ORIENTATION_CHANGE, jsonObject);
    }

    /**
     * Generic error event carrying only the message text.
     */
    public static void statisticError(String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_MSG, errorMsg);
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return;
        }
        onEvent(COMMON_ERR, jsonObject);
    }

    /**
     * offer() drops the event once 500 events are queued.
     */
    public static void enqueueEvent(String dataJson) {
        eventQueue.offer(dataJson);
        // Each enqueue while more than 100 events wait sends message 3 again, not just the first
        // one past the threshold.
        if (eventQueue.size() > THREHOLD_SIZE) {
            // 超过阈值时发消息通知上报
            MessageHandler.getInstance().sendMessage(3, null);
        }
    }

    /**
     * Removes up to 500 queued events and wraps them as a report call; returns null when the queue
     * was empty.
     */
    public static String buildEventReportJson() {
        JSONArray jsonArray = drainQueueToArray(eventQueue);
        return buildVerifyReportCall(jsonArray);
    }

    /**
     * Returns null for a missing or empty batch, so callers never send or store an empty report.
     */
    public static String buildVerifyReportCall(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        String callbackName = "bytedcert.verifyReport";
        JSONObject params = new JSONObject();
        try {
            params.put(KEY_DATA, jsonArray);
        } catch (JSONException e) {
            ExceptionLogger.printException(e);
            return null;
        }
        // The batch travels under "data" inside a native-to-JS call string.
        return AgeConfirmDialog.parseNativeCallJs(1, callbackName, "call", params, "bytedcert.verifyReport");
    }

    /**
     * Unlike buildEventReportJson, this always builds a reply, even when the queue is empty.
     */
    public static String buildGetDataResponse(AgeConfirmDialog ageConfirmDialog) {
        statisticJsBridgeCall(false, "bytedcert.getData");
        JSONArray jsonArray = drainQueueToArray(eventQueue);
        // A null from drainQueueToArray means nothing was queued, and the page still needs an
        // answer, so an empty array is sent.
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        JSONObject jsonResult = new JSONObject();
        String result = null;
        try {
            jsonResult.put(KEY_DATA, jsonArray);
            JSONObject resultJsonObject = AgeConfirmDialog.parseNativeResponse(1, "callback", jsonResult, ageConfirmDialog);
            result = resultJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Draining removes the events from the queue, so the caller must send or store the result or
     * they are gone.
     */
    public static JSONArray drainQueueToArray(LinkedBlockingQueue<String> queue) {
        List<String> list = new LinkedList<>();
        // A return of 0 means nothing was moved, reported as null instead of an empty array.
        if (queue.drainTo(list, MAX_SIZE) == 0) {
            return null;
        }
        // Each element stays a string holding one event's JSON text, not a nested object.
        return new JSONArray(list);
    }

    /**
     * Re-wraps the batch as a report call so it is stored in the same form that reportEventToJs
     * produces.
     */
    public static void saveEventBatch(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        String report = buildVerifyReportCall(jsonArray);
        insertEventRecord(report);
    }

    /**
     * Each non-null report becomes one row in the turing_event table.
     */
    public static void insertEventRecord(String dataJson) {
        if (dataJson == null) {
            return;
        }
        LocalDatabase.getInstance().insert("turing_event", dataJson);
    }

    /**
     * Moves queued events to the database without trying the bridge.
     */
    public static void flushEvents() {
        JSONArray jsonArray = drainQueueToArray(eventQueue);
        saveEventBatch(jsonArray);
    }

    /**
     * Sending fails when no bridge is registered or callJsCode returns false; on failure the data
     * is stored so no drained event is dropped.
     */
    public static boolean sendToJsOrPersist(String dataJson, boolean isGetDataResponse) {
        if (dataJson == null) {
            return false;
        }
        JsCallBridge jsCallBridge = AccountSdk.getInstance().getJsCallBridge();
        boolean result = false;
        if (jsCallBridge != null) {
            result = jsCallBridge.callJsCode(dataJson);
        }
        // A getData reply is unpacked back to its event array and re-wrapped as a report before
        // storing, so the rows written by these paths all hold report calls.
        if (!result) {
            //发送失败，事件持久化到db
            if (isGetDataResponse) {
                // getData回调发送失败，重新保存其中的队列数据
                JSONArray jsonArray = AgeConfirmDialog.parseGetDataResponse(dataJson);
                saveEventBatch(jsonArray);
            } else {
                //队列已取空，保存生成的上报call信息
                insertEventRecord(dataJson);
            }
        }
        return result;
    }

    /**
     * Returns false when nothing was queued, as well as when sending failed and the batch was
     * stored instead.
     */
    public static boolean reportEventToJs() {
        String dataJson = buildEventReportJson();
        return sendToJsOrPersist(dataJson, false);
    }

    /**
     * Answers the page's getData request with all queued events, storing them as a report if the
     * reply cannot be delivered.
     */
    public static boolean responseGetDataToJs(AgeConfirmDialog ageConfirmDialog) {
        String responseDataJson = buildGetDataResponse(ageConfirmDialog);
        return sendToJsOrPersist(responseDataJson, true);
    }

    /**
     * Takes one stored row out of the database and tries it again; returns false when the table is
     * empty.
     */
    public static boolean reportSingleDbEventToJs() {
        //数据库中单个事件
        String report = LocalDatabase.getInstance().queryAndDelete("turing_event");
        if (report == null) {
            return false;
        }
        // On failure the row is inserted again, so a bridge that keeps failing leaves the stored
        // events in the table.
        return sendToJsOrPersist(report, false);
    }

}

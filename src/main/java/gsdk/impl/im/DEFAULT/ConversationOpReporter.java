/*
 * Writes the IM module's timings, values, errors and events to the IM log, one line per call.
 * buildCommonParams gives callers a map with the user id and, when it can be read, the device id,
 * to pass in as params.
 */
package gsdk.impl.im.DEFAULT;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the IM module's timings and events.
 */
public class ConversationOpReporter {

    public static void report(String name, boolean success, long cost, Map<String, Object> params) {
        ImLogger.info("report " + name + " success:" + success + " cost:" + cost + " " + params);
    }

    public static void report(String name, long value, Map<String, Object> params) {
        ImLogger.info("report " + name + " " + value + " " + params);
    }

    public static void reportDuration(String name, long cost, Map<String, Object> params) {
        ImLogger.info("report " + name + " cost:" + cost + " " + params);
    }

    public static void reportError(String name, ApiError error, long cost) {
        ImLogger.warn("report " + name + " " + error + " cost:" + cost);
    }

    public static void reportEvent(String name, Map<String, Object> params) {
        ImLogger.info("event " + name + " " + params);
    }

    public static Map<String, Object> buildCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", ImEnvironment.getInstance().getUserProvider().getUid());
        // Any throwable raised while getting the device id is swallowed, so the map then holds
        // only the uid instead of failing the caller.
        try {
            params.put("device_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
        } catch (Throwable ignored) {
        }
        return params;
    }
}

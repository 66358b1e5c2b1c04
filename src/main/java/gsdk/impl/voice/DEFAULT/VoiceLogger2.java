package gsdk.impl.voice.DEFAULT;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Writes voice-module warnings both to Timber and to the SDK monitor log service as JSON records
 * tagged with the module "gsdk_voice". The formatted variant builds the message and then follows
 * the same path.
 */
public class VoiceLogger2 {

    public static void logWarn(String tag, String message) {
        Timber.tag(tag).w(message);
        reportMonitorLog(
                "WARN",
                tag,
                message
        );
    }

    /**
     * String.format runs before logging, so a format string that does not match its args throws
     * and nothing is logged.
     */
    public static void logWarnFormatted(String tag, String message, Object... args) {
        logWarn(
                tag,
                String.format(
                        message,
                        args
                )
        );
    }

    /**
     * A JSONException is only printed, and the object is still sent with whatever fields were set
     * before the error.
     */
    public static void reportMonitorLog(String logType, String tag, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("logType", logType);
            object.put("module", "gsdk_voice");
            object.put("tag", tag);
            object.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE
                .getService(ISdkMonitorLogService.class)
                .monitorCommonLog(
                        "game_debug_monitor",
                        object
                );
    }
}

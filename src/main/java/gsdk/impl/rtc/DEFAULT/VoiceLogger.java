package gsdk.impl.rtc.DEFAULT;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Every log line goes both to Timber and to the SDK monitor service under the "game_debug_monitor"
 * event, tagged with module "gsdk_voice".
 */
public class VoiceLogger {

    //-------------------------------------------------------
    //  日志输出
    //-------------------------------------------------------

    /**
     * @param tag     标识日志的标签，如：{module_name}
     * @param message 输出日志内容
     */
    public static void logVerbose(String tag, String message) {
        timber.log.Timber.tag(tag).v(message);
        reportMonitorLog("VERBOSE", tag, message);
    }

    /**
     * @param tag             标识日志的标签，如：{module_name}
     * @param format          日志格式，如："%d", "hello"
     * @param formatArguments 日志参数，如：100, "world"
     */
    public static void logVerboseFormat(String tag, String format, Object... formatArguments) {
        // String.format throws when the arguments do not match the format.
        logVerbose(tag, String.format(format, formatArguments));
    }


    /**
     * @param tag     标识日志的标签，如：{module_name}
     * @param message 输出日志内容
     */
    public static void logDebug(String tag, String message) {
        Timber.tag(tag).d(message);
        reportMonitorLog("DEBUG", tag, message);
    }

    /**
     * @param tag             标识日志的标签，如：{module_name}
     * @param format          日志格式，如："%d", "hello"
     * @param formatArguments 日志参数，如：100, "world"
     */
    public static void logDebugFormat(String tag, String format, Object... formatArguments) {
        logDebug(tag, String.format(format, formatArguments));
    }

    /**
     * @param tag     标识日志的标签，如：{module_name}
     * @param message 输出日志内容
     */
    public static void logInfo(String tag, String message) {
        Timber.tag(tag).i(message);
        reportMonitorLog("INFO", tag, message);
    }

    /**
     * @param tag             标识日志的标签，如：{module_name}
     * @param format          日志格式，如："%d", "hello"
     * @param formatArguments 日志参数，如：100, "world"
     */
    public static void logInfoFormat(String tag, String format, Object... formatArguments) {
        logInfo(tag, String.format(format, formatArguments));
    }

    /**
     * @param tag     标识日志的标签，如：{module_name}
     * @param message 输出日志内容
     */
    public static void logError(String tag, String message) {
        Timber.tag(tag).e(message);
        reportMonitorLog("ERROR", tag, message);
    }

    /**
     * If a put throws, the partly filled JSON object is still sent to the monitor.
     */
    public static void reportMonitorLog(String logType, String tag, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("logType", logType);
            jsonObject.put("module", "gsdk_voice");
            jsonObject.put("tag", tag);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE
                .getService(ISdkMonitorLogService.class)
                .monitorCommonLog("game_debug_monitor", jsonObject);
    }
}

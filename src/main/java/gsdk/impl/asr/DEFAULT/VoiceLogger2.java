/*
 * Logs a warning to Timber under the caller's tag and mirrors it to the SDK monitor log service as
 * a JSON record. The record holds the log type, the fixed module name "gsdk_voice", the tag and
 * the message.
 */
package gsdk.impl.asr.DEFAULT;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 负责日志记录
 *
 * 输出警告日志，并上报至 SDK 监控日志服务
 */
public class VoiceLogger2 {
    public static void warn(String tag, String msg) {
        Timber.tag(tag).w(msg);
        sendMonitorLog("WARN",tag, msg);
    }

    /**
     * msg is a String.format pattern. If the pattern needs more arguments than are given,
     * IllegalFormatException is thrown before anything is logged.
     */
    public static void formatLog(String tag, String msg, Object... formatArgs) {
        String info = String.format(msg, formatArgs);
        warn(tag,info);
    }

    public static void sendMonitorLog(String logType,String tag,String message) {
        JSONObject jsonObject = new JSONObject();
        // If put throws, the exception is only printed, and the record is still sent with whatever
        // fields were added before the failure.
        try {
            jsonObject.put("logType",logType);
            jsonObject.put("module","gsdk_voice");
            jsonObject.put("tag",tag);
            jsonObject.put("message",message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorCommonLog("game_debug_monitor",jsonObject);
    }

}

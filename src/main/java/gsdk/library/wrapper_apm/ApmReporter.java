/*
 * Turns each public call into a log type plus a body, then report wraps that body with the app,
 * device and session values of the config held by BaseBridgeMethod. The put helper fills bodies
 * from alternating key and value arguments. Nothing reaches the log while the config is unset or
 * disabled.
 */
package gsdk.library.wrapper_apm;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import timber.log.Timber;

/**
 * Builds APM reports: each one carries the report type, its own fields, the configured header and
 * the provider's common params, uid and session key. This build has no monitor server, so a built
 * report is written to the log (tag "apm") instead of being posted to the report URLs.
 */
public class ApmReporter {
    static final String TAG = "apm";

    /**
     * The config is read once per call, so a config swapped during a report does not mix values.
     */
    static void report(String type, JSONObject body) {
        ApmConfig config = BaseBridgeMethod.getInstance().getConfig();
        // A report made before BaseBridgeMethod.setConfig, or while enabled is false, is dropped
        // and not queued.
        if (config == null || !config.enabled) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("log_type", type);
            record.put("timestamp", System.currentTimeMillis());
            record.put("aid", config.appId);
            record.put("device_id", config.deviceId);
            record.put("update_version_code", config.version);
            record.put("channel", config.channel);
            if (config.headerInfo != null) {
                record.put("header", config.headerInfo);
            }
            // The provider is called on each report, so uid, session key and common params are
            // current values, not snapshots.
            if (config.paramsProvider != null) {
                record.put("uid", config.paramsProvider.getUid());
                record.put("session_key", config.paramsProvider.getSessionKey());
                Map<String, String> common = config.paramsProvider.getCommonParams();
                if (common != null) {
                    // The map is copied into a new JSONObject; a null map leaves common_params
                    // out.
                    record.put("common_params", new JSONObject(common));
                }
            }
            // The body comes last, under "data", so its keys never clash with the envelope's keys.
            record.put("data", body);
            Timber.tag(TAG).d("report %s", record);
        } catch (JSONException e) {
            // Any JSONException from the envelope lands here: the report is logged as failed and
            // not retried.
            Timber.tag(TAG).w("report %s failed: %s", type, e);
        }
    }

    /**
     * Pairs run from index 0. An odd trailing key is skipped because i + 1 must stay in range: for
     * five arguments, pairs (0,1) and (2,3) are put and index 4 is ignored. A null value removes
     * that key.
     */
    static JSONObject put(JSONObject json, Object... keyValues) {
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignored) {
            // keys are literals and values JSON-compatible
        }
        return json;
    }

    public static void reportLog(String logType, JSONObject logExtr) {
        // A null extra becomes an empty body, so "data" is still present.
        report(logType, logExtr == null ? new JSONObject() : logExtr);
    }

    public static void reportSla(long duration, long sendTime, String sendUrl, String sendIp,
                                 String traceCode, int status, JSONObject extJson) {
        report("api_all", put(new JSONObject(), "duration", duration, "timestamp", sendTime,
                "uri", sendUrl, "ip", sendIp, "trace_code", traceCode, "status", status, "extra", extJson));
    }

    public static void reportApiError(long duration, long sendTime, String sendUrl, String sendIp,
                                      String traceCode, int status, JSONObject extJson) {
        report("api_error", put(new JSONObject(), "duration", duration, "timestamp", sendTime,
                "uri", sendUrl, "ip", sendIp, "trace_code", traceCode, "status", status, "extra", extJson));
    }

    public static void reportDirectOnTimer(String type, String key, float value) {
        // The float is widened to double, which may show extra digits: 0.1f becomes
        // 0.10000000149011612.
        report("timer", put(new JSONObject(), "type", type, "key", key, "value", (double) value));
    }

    public static void reportStatusRate(String serviceName, int status, JSONObject logExtr) {
        report("service_monitor", put(new JSONObject(), "service", serviceName, "status", status,
                "extra", logExtr));
    }

    public static void reportEvent(String serviceName, JSONObject category, JSONObject metric,
                                   JSONObject extraLog) {
        report("event", put(new JSONObject(), "service", serviceName, "category", category,
                "metric", metric, "extra", extraLog));
    }
}

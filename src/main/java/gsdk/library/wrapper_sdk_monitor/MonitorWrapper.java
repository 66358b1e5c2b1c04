/*
 * Keeps a static map from app id to one instance; getInstance creates it on first use, and init
 * gives it a header and a provider. Each monitor method turns its arguments into alternating
 * key-value pairs for report. report builds one JSON record from the app id, log type, time,
 * header, provider data and those pairs. The URL maps are stored per app id independently of any
 * instance.
 */
package gsdk.library.wrapper_sdk_monitor;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * SDK monitor, one instance per monitored SDK app id. Each report carries the header given to
 * init, the common params and session id of the provider. This build has no monitor server, so
 * a report is written to the log (tag "sdk_monitor") instead of being posted to the report URLs.
 * Until init, an instance has no header and drops its reports.
 */
public class MonitorWrapper {
    private static final String TAG = "sdk_monitor";
    private static final Map<String, MonitorWrapper> INSTANCES = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> CONFIG_URLS = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> REPORT_URLS = new ConcurrentHashMap<>();

    private final String appId;
    /**
     * volatile, so a header set by init on one thread is seen by reports on others.
     */
    private volatile JSONObject header;
    /**
     * Kept as Object and tested with instanceof at each report, so it may implement either
     * callback interface, both, or neither.
     */
    private volatile Object provider;

    private MonitorWrapper(String appId) {
        this.appId = appId;
    }

    public static MonitorWrapper getInstance(String appId) {
        // If two threads race, both get the instance that won putIfAbsent, never two different
        // ones.
        MonitorWrapper w = INSTANCES.get(appId);
        if (w == null) {
            INSTANCES.putIfAbsent(appId, new MonitorWrapper(appId));
            w = INSTANCES.get(appId);
        }
        return w;
    }

    public static void setConfigUrls(String appId, List<String> urls) {
        CONFIG_URLS.put(appId, urls);
    }

    public static void setReportUrls(String appId, List<String> urls) {
        REPORT_URLS.put(appId, urls);
    }

    /**
     * provider implements MonitorCallbacks.SessionProvider and/or CommonParamsProvider.
     */
    public static void init(Context context, String appId, JSONObject header, Object provider) {
        // Calling init again replaces the provider and header of the same instance. Because
        // provider is written before the volatile header, a report that sees the new header also
        // sees the new provider.
        MonitorWrapper w = getInstance(appId);
        w.provider = provider;
        w.header = header;
    }

    /** Every log type is on once the instance is started (no server sampling settings here). */
    public boolean getLogTypeSwitch(String logType) {
        // Gives the same answer for every logType: true once a non-null header is set.
        return header != null;
    }

    private void report(String logType, Object... keyValues) {
        // Read once, so the null check and the record use the same header even if init runs
        // meanwhile.
        JSONObject h = header;
        if (h == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("aid", appId);
            record.put("log_type", logType);
            record.put("timestamp", System.currentTimeMillis());
            record.put("header", h);
            if (provider instanceof MonitorCallbacks.SessionProvider) {
                // A null session id leaves the key out, because JSONObject.put with a null value
                // removes the name.
                record.put("session_id", ((MonitorCallbacks.SessionProvider) provider).getSessionId());
            }
            if (provider instanceof MonitorCallbacks.CommonParamsProvider) {
                Map<String, String> common = ((MonitorCallbacks.CommonParamsProvider) provider).getCommonParams();
                if (common != null) {
                    // Copied into a nested JSON object; a null map leaves the key out.
                    record.put("common_params", new JSONObject(common));
                }
            }
            // Read as key, value pairs; an unpaired last element is ignored, so three elements
            // give one pair. Keys must be Strings for the cast, and a null value removes its key.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                record.put((String) keyValues[i], keyValues[i + 1]);
            }
            List<String> urls = REPORT_URLS.get(appId);
            // Logs the URL list, which is null when none was set for this app id, and the record
            // text.
            Timber.tag(TAG).d("report (for %s) %s", urls, record);
        } catch (JSONException e) {
            // Any JSON error drops the whole record and logs a warning instead.
            Timber.tag(TAG).w("report %s failed: %s", logType, e);
        }
    }

    public void monitorCommonLog(String logType, JSONObject logExtr) {
        report(logType, "extra", logExtr);
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtr) {
        // Both service methods use log type service_monitor. monitorStatusAndDuration puts status
        // and duration where this one puts category and metric.
        report("service_monitor", "service", serviceName, "category", category, "metric", metric,
                "extra", logExtr);
    }

    public void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject logExtr) {
        report("service_monitor", "service", serviceName, "status", status, "duration", duration,
                "extra", logExtr);
    }

    public void monitorApiError(long duration, long sendTime, String sendUrl, String sendIp,
                                String traceCode, int status, JSONObject extJson) {
        // Builds the same fields as monitorSLA and differs only in log type: api_error versus
        // api_all.
        report("api_error", "duration", duration, "send_time", sendTime, "uri", sendUrl, "ip", sendIp,
                "trace_code", traceCode, "status", status, "extra", extJson);
    }

    public void monitorSLA(long duration, long sendTime, String sendUrl, String sendIp,
                           String traceCode, int status, JSONObject extJson) {
        report("api_all", "duration", duration, "send_time", sendTime, "uri", sendUrl, "ip", sendIp,
                "trace_code", traceCode, "status", status, "extra", extJson);
    }
}

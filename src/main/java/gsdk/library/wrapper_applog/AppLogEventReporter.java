package gsdk.library.wrapper_applog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import gsdk.library.wrapper_utility.HttpClient;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events and sessions. Events wait in memory until the device has an id, then go as one batch
 * (the device header with the custom headers, "event_v3" and "event" lists) to the config's log
 * urls on the app log thread. A batch that no url took is kept for the next send when the gate
 * checker allows recovery. A session starts when an activity resumes and ends when the last
 * activity is destroyed; the session listener hears both. The obfuscated name of this class is m.
 */
public class AppLogEventReporter {

    private static final String TAG = "AppLogEventReporter";

    /** Set by the host before AppLogParams.init; this library does not read it. */
    public static int configState;

    private static volatile m.k sSessionListener;
    private static volatile String sPackageName;
    private static long sUserId;
    private static final JSONObject sCustomHeaders = new JSONObject();
    private static final List<JSONObject> sPendingV3 = new ArrayList<>();
    private static final List<JSONObject> sPendingV1 = new ArrayList<>();

    private static long sSessionSeq;
    private static String sSessionId;
    private static long sSessionStart;

    public static void init(m.k sessionListener) {
        sSessionListener = sessionListener;
    }

    public static void setPackageName(String packageName) {
        sPackageName = packageName;
    }

    public static m.k getSessionListener() {
        return sSessionListener;
    }

    /** The current session's id, or "" outside a session. */
    public static synchronized String getSessionId() {
        return sSessionId == null ? "" : sSessionId;
    }

    public static String getSessionKey() {
        return getSessionId();
    }

    public static int getAppId() {
        AppLogConfig config = AppLogParams.sConfig;
        return config == null ? 0 : config.info.getAppId();
    }

    /** The device id, read from the kept copy when init has not loaded it yet. */
    public static String getDeviceId(Context context) {
        String did = AppLogParams.getServerDeviceId();
        if (did.isEmpty() && context != null) {
            did = AppLogParams.keptDeviceId(context);
        }
        return did;
    }

    /** Merges the bundle into the custom headers that every later batch carries. */
    public static void updateHeaders(Bundle headers) {
        if (headers == null) {
            return;
        }
        synchronized (AppLogEventReporter.class) {
            for (String key : headers.keySet()) {
                try {
                    sCustomHeaders.put(key, JSONObject.wrap(headers.get(key)));
                } catch (JSONException e) {
                    Log.w(TAG, "bad header " + key, e);
                }
            }
        }
    }

    public static synchronized void setUserId(long userId) {
        sUserId = userId;
    }

    public static void onEventV3(String event, JSONObject params) {
        AppLogConfig config = AppLogParams.sConfig;
        if (TextUtils.isEmpty(event)
                || (config != null && config.gateChecker != null && !config.gateChecker.isEventV3Enabled())) {
            return;
        }
        try {
            JSONObject item = new JSONObject();
            item.put("event", event);
            item.put("params", params == null ? new JSONObject() : new JSONObject(params.toString()));
            queue(sPendingV3, item);
        } catch (JSONException e) {
            Log.w(TAG, "bad event " + event, e);
        }
    }

    public static void onEvent(Context context, String category, String tag, String label, long value,
                               long extValue, JSONObject extJson) {
        try {
            JSONObject item = new JSONObject();
            item.put("category", category);
            item.put("tag", tag);
            item.put("label", label);
            item.put("value", value);
            item.put("ext_value", extValue);
            if (extJson != null) {
                item.put("params", new JSONObject(extJson.toString()));
            }
            queue(sPendingV1, item);
        } catch (JSONException e) {
            Log.w(TAG, "bad event " + tag, e);
        }
    }

    private static void queue(List<JSONObject> pending, JSONObject item) throws JSONException {
        synchronized (AppLogEventReporter.class) {
            item.put("local_time_ms", System.currentTimeMillis());
            if (sSessionId != null) {
                item.put("session_id", sSessionId);
            }
            pending.add(item);
        }
        AppLogParams.EXECUTOR.execute(AppLogEventReporter::flush);
    }

    static void startSessionIfNone() {
        m.k listener;
        long seq;
        String sessionId;
        synchronized (AppLogEventReporter.class) {
            if (sSessionId != null) {
                return;
            }
            seq = ++sSessionSeq;
            sessionId = UUID.randomUUID().toString();
            sSessionId = sessionId;
            sSessionStart = System.currentTimeMillis();
            listener = sSessionListener;
        }
        if (listener != null) {
            listener.b(seq, sessionId, sessionJson(sessionId, 0));
        }
    }

    static void endSession() {
        m.k listener;
        long seq;
        String sessionId;
        long duration;
        synchronized (AppLogEventReporter.class) {
            if (sSessionId == null) {
                return;
            }
            seq = sSessionSeq;
            sessionId = sSessionId;
            duration = System.currentTimeMillis() - sSessionStart;
            sSessionId = null;
            listener = sSessionListener;
        }
        if (listener != null) {
            listener.a(seq, sessionId, sessionJson(sessionId, duration));
        }
        AppLogParams.EXECUTOR.execute(AppLogEventReporter::flush);
    }

    private static JSONObject sessionJson(String sessionId, long duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", sessionId);
            json.put("duration", duration);
        } catch (JSONException ignored) {
            // keys and values are never null
        }
        return json;
    }

    static String packageName(Context context) {
        return TextUtils.isEmpty(sPackageName) ? context.getPackageName() : sPackageName;
    }

    /** Sends what is waiting. Runs on the app log thread; does nothing while the device has no id. */
    static void flush() {
        AppLogConfig config = AppLogParams.sConfig;
        HttpClient client = HttpClient.getDefault();
        if (config == null || client == null || AppLogParams.getServerDeviceId().isEmpty()) {
            return;
        }
        List<JSONObject> v3;
        List<JSONObject> v1;
        JSONObject body = new JSONObject();
        synchronized (AppLogEventReporter.class) {
            if (sPendingV3.isEmpty() && sPendingV1.isEmpty()) {
                return;
            }
            v3 = new ArrayList<>(sPendingV3);
            v1 = new ArrayList<>(sPendingV1);
            sPendingV3.clear();
            sPendingV1.clear();
            try {
                JSONObject header = AppLogParams.header(config);
                header.put("device_id", AppLogParams.getServerDeviceId());
                header.put("install_id", AppLogParams.getInstallId());
                if (sUserId != 0) {
                    header.put("user_id", sUserId);
                }
                header.put("custom", new JSONObject(sCustomHeaders.toString()));
                body.put("magic_tag", "ss_app_log");
                body.put("header", header);
                body.put("event_v3", new JSONArray(v3));
                body.put("event", new JSONArray(v1));
            } catch (JSONException e) {
                Log.w(TAG, "cannot build batch", e);
                return;
            }
        }
        byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
        boolean sent = false;
        for (String url : config.urlConfig.logUrls) {
            if (post(client, url, data)) {
                sent = true;
                break;
            }
        }
        String verifyUrl = EventVerify.inst().verifyUrl(config);
        if (verifyUrl != null) {
            post(client, verifyUrl, data);
        }
        if (!sent && (config.gateChecker == null || config.gateChecker.isRecoveryEnabled())) {
            synchronized (AppLogEventReporter.class) {
                sPendingV3.addAll(0, v3);
                sPendingV1.addAll(0, v1);
            }
        }
    }

    private static boolean post(HttpClient client, String url, byte[] data) {
        try {
            String answer = client.post(url, data, AppLogParams.jsonHeaders(), null);
            return answer != null && "success".equals(new JSONObject(answer).optString("message"));
        } catch (Exception e) {
            Log.w(TAG, "send to " + url + " failed", e);
            return false;
        }
    }

    /**
     * The app's switches for sending. isEncryptEnabled is not used: batches go as plain JSON.
     * The obfuscated name is m.j.
     */
    public interface GateChecker {
        boolean isEncryptEnabled();

        boolean isEventV3Enabled();

        boolean isRecoveryEnabled();
    }
}

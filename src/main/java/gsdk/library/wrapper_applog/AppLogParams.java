/*
 * Everything runs in order on EXECUTOR's single thread, so init's load, registration and flushes
 * never overlap. init finishes by either flushing events or queuing a registration. queueRegister
 * keeps at most one registration waiting. A successful register first stores the ids in shared
 * preferences and memory, then notifies DeviceIdManager, then flushes. Activity callbacks retry
 * registration, start and end sessions, and queue flushes.
 */
package gsdk.library.wrapper_applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import gsdk.library.wrapper_utility.HttpClient;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's ids. init reads the ids kept from an earlier start; without them it registers the
 * device: it POSTs the device's description to the config's register url through the default
 * HttpClient and keeps the device id and install id of the answer. A failed registration leaves the
 * ids empty and is tried again when an activity is created. All of this runs on the app log thread,
 * which also sends the events. The obfuscated name of this class is ai.
 */
public class AppLogParams {

    /**
     * Tag for the Android log calls below.
     */
    private static final String TAG = "AppLogParams";
    /**
     * One preferences file holds the device id, install id and client udid; keptDeviceId reads the
     * same file.
     */
    private static final String SP_NAME = "gsdk_applog_device";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_CLIENT_UDID = "clientudid";

    /**
     * A single daemon thread runs init, register and flush one at a time in submission order;
     * being a daemon, it does not keep the process alive.
     */
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "applog");
        t.setDaemon(true);
        return t;
    });

    /**
     * Written before init queues its task, so code on the executor reads the new config.
     */
    static volatile AppLogConfig sConfig;
    /**
     * An empty string means no id yet, and flush sends nothing while it is empty.
     */
    private static volatile String sDeviceId = "";
    private static volatile String sInstallId = "";
    private static volatile String sClientUdid = "";
    /**
     * True while a registration task is queued but not yet started.
     */
    private static final AtomicBoolean sRegisterQueued = new AtomicBoolean();

    /**
     * The caller's thread only stores the config; all disk and network work happens on the
     * executor.
     */
    public static void init(AppLogConfig config) {
        sConfig = config;
        EXECUTOR.execute(() -> {
            SharedPreferences sp = prefs(config);
            // The client udid is created once, kept, and reused on later starts.
            sClientUdid = sp.getString(KEY_CLIENT_UDID, "");
            if (sClientUdid.isEmpty()) {
                sClientUdid = UUID.randomUUID().toString();
                sp.edit().putString(KEY_CLIENT_UDID, sClientUdid).apply();
            }
            String did = sp.getString(KEY_DEVICE_ID, "");
            String iid = sp.getString(KEY_INSTALL_ID, "");
            // Both ids must be present; a kept device id without an install id counts as not
            // loaded and leads to a new registration.
            boolean loaded = !did.isEmpty() && !iid.isEmpty();
            if (loaded) {
                sDeviceId = did;
                sInstallId = iid;
            }
            // Listeners hear whether kept ids were found before any flush or registration begins.
            DeviceIdManager.notifyDidLoaded(loaded);
            if (loaded) {
                // Events queued before init can go at once, since the ids are known.
                AppLogEventReporter.flush();
            } else {
                queueRegister();
            }
        });
    }

    /**
     * Same value as getDeviceId; an empty string before load or registration.
     */
    public static String getServerDeviceId() {
        return sDeviceId;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    public static String getInstallId() {
        return sInstallId;
    }

    /** Puts the server-side ids known so far into ssids. */
    public static void getSsids(Map<String, String> ssids) {
        // A null map is ignored, not an error.
        if (ssids == null) {
            return;
        }
        // Only non-empty ids are added, so before registration the map may get only the client
        // udid.
        if (!sDeviceId.isEmpty()) {
            ssids.put(KEY_DEVICE_ID, sDeviceId);
        }
        if (!sInstallId.isEmpty()) {
            ssids.put(KEY_INSTALL_ID, sInstallId);
        }
        if (!sClientUdid.isEmpty()) {
            ssids.put(KEY_CLIENT_UDID, sClientUdid);
        }
    }

    /**
     * Retries registration once init has run and no device id is known; queueRegister drops the
     * call if a retry is already waiting.
     */
    public static void onActivityCreated(Activity activity) {
        if (sConfig != null && sDeviceId.isEmpty()) {
            queueRegister();
        }
    }

    /**
     * Does nothing if a session is already open, so moving between activities keeps one session.
     */
    public static void onActivityResumed(Activity activity) {
        AppLogEventReporter.startSessionIfNone();
    }

    /**
     * Pausing queues a flush, so waiting events go out when the app goes to the background.
     */
    public static void onActivityPaused(Activity activity) {
        EXECUTOR.execute(AppLogEventReporter::flush);
    }

    /**
     * Closes the session and queues a flush of what remains.
     */
    public static void onAllActivitiesDestroyed() {
        AppLogEventReporter.endSession();
    }

    /** Kept ids read through a context, for callers that ask before init has read them. */
    static String keptDeviceId(Context context) {
        // Works without a config and reads the kept id even before init has loaded it.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_DEVICE_ID, "");
    }

    /**
     * Uses the config's context for the same file that keptDeviceId reads.
     */
    private static SharedPreferences prefs(AppLogConfig config) {
        return config.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * compareAndSet lets only the first of several quick calls queue a task; later calls return
     * until that task starts.
     */
    private static void queueRegister() {
        if (sRegisterQueued.compareAndSet(false, true)) {
            EXECUTOR.execute(() -> {
                // Cleared before register runs, so a request made during a slow registration can
                // queue the next attempt.
                sRegisterQueued.set(false);
                // Re-checked because an earlier task may have set the id after this one was
                // queued.
                if (sDeviceId.isEmpty()) {
                    register();
                }
            });
        }
    }

    /**
     * A non-main process, a missing config or a missing HttpClient returns early without notifying
     * DeviceIdManager.
     */
    private static void register() {
        AppLogConfig config = sConfig;
        HttpClient client = HttpClient.getDefault();
        // Other processes never register; they only use ids that the main process stored.
        if (config == null || !config.isMainProcess || client == null) {
            return;
        }
        boolean success = false;
        try {
            JSONObject body = new JSONObject();
            body.put("magic_tag", "ss_app_log");
            body.put("header", header(config));
            body.put("_gen_time", System.currentTimeMillis());
            // The answer must be a JSON object; anything else throws here and is caught below as a
            // failed registration.
            String answer = client.post(config.urlConfig.registerUrl,
                    body.toString().getBytes(StandardCharsets.UTF_8), jsonHeaders(), null);
            JSONObject json = new JSONObject(answer);
            String did = json.optString(KEY_DEVICE_ID, "");
            String iid = json.optString(KEY_INSTALL_ID, "");
            // Both ids must pass isId. For example, {"device_id":"0","install_id":"123"} is logged
            // and rejected, and the kept ids stay as they were.
            if (isId(did) && isId(iid)) {
                // Stored to preferences before memory, so a later start can load them.
                prefs(config).edit().putString(KEY_DEVICE_ID, did).putString(KEY_INSTALL_ID, iid).apply();
                sDeviceId = did;
                sInstallId = iid;
                success = true;
            } else {
                Log.w(TAG, "device register answered without ids: " + answer);
            }
        } catch (Exception e) {
            Log.w(TAG, "device register failed", e);
        }
        // notifyDidReady comes before notifyConfigUpdated, so listeners see the ids first.
        if (success) {
            DeviceIdManager.notifyDidReady(sDeviceId, sInstallId);
        }
        // Runs on failure too, with success false, so listeners learn of every attempt that got
        // past the early return.
        DeviceIdManager.notifyConfigUpdated(success, true);
        if (success) {
            // Sends events that waited for the ids.
            AppLogEventReporter.flush();
        }
    }

    /**
     * Empty, null and "0" count as no id.
     */
    private static boolean isId(String id) {
        return !TextUtils.isEmpty(id) && !"0".equals(id);
    }

    /**
     * Returns a new map on each call, so callers may change it.
     */
    static Map<String, String> jsonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }

    /** The device's description: the registration body's header, and the base of every event header. */
    static JSONObject header(AppLogConfig config) throws JSONException {
        // Built fresh on each call; flush adds the ids and custom headers to it afterwards.
        Context context = config.context;
        ApplogInfo info = config.info;
        JSONObject header = new JSONObject();
        header.put("aid", info.getAppId());
        header.put("app_name", info.getAppName());
        header.put("app_version", info.getVersionName());
        header.put("version_code", info.getVersionCode());
        header.put("update_version_code", info.getUpdateVersionCode());
        header.put("channel", info.getChannel());
        header.put("package", AppLogEventReporter.packageName(context));
        if (config.appKey != null) {
            header.put("appkey", config.appKey);
        }
        header.put("os", "Android");
        header.put("os_version", Build.VERSION.RELEASE);
        header.put("os_api", Build.VERSION.SDK_INT);
        header.put("device_model", Build.MODEL);
        header.put("device_brand", Build.BRAND);
        header.put("device_manufacturer", Build.MANUFACTURER);
        header.put("language", Locale.getDefault().getLanguage());
        header.put("region", Locale.getDefault().getCountry());
        // Whole hours of the standard offset, ignoring daylight time and truncating fractions:
        // +5:30 is 19800000 ms / 3600000 = 5.
        header.put("timezone", TimeZone.getDefault().getRawOffset() / 3600000);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Height comes first, so a portrait 1080-wide, 2400-high screen gives "2400x1080".
        header.put("resolution", dm.heightPixels + "x" + dm.widthPixels);
        header.put("density_dpi", dm.densityDpi);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID is sent as an empty string, so the key is always present.
        header.put("openudid", androidId == null ? "" : androidId);
        // Set by init's task, which runs on the executor before any register or flush, so both see
        // it filled.
        header.put("clientudid", sClientUdid);
        return header;
    }
}

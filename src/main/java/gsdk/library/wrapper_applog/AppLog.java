/*
 * Collects app events, page pause and resume times, misc logs and image statistics, and groups
 * them into sessions before they are stored or uploaded. Public static entry points check their
 * input and wrap each change in an ActionItem on actionQueue. The ActionReaper thread drains that
 * queue in order through dispatchAction, so most session, header and config changes happen on that
 * one thread. Session boundaries and flush requests reach a LogReaper, which that thread creates
 * at startup, through the shared pushQueue. Remote config is requested by queryConfig, comes back
 * as a CONFIG_UPDATE action and is applied by applyConfig, which saves it to SharedPreferences for
 * loadLocalConfig and loadSessionConfig to restore; init must run first, because getInstance and
 * the URL getters depend on what it stores.
 */
package gsdk.library.wrapper_applog;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.ss.android.common.applog.ApplogServiceImpl;
import com.ss.android.common.lib.AppLogNewUtils;

import gsdk.library.wrapper_utility.BackgroundTask;
import gsdk.library.wrapper_utility.Logger2;
import gsdk.library.wrapper_utility.NetworkException;
import gsdk.library.wrapper_utility.NetworkUtils;
import gsdk.library.wrapper_utility.StringUtils;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AppLog {
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_31 = 31;
    public static final int CODE_32 = 32;
    public static final int CODE_33 = 33;
    public static final int CODE_34 = 34;
    public static final int CODE_35 = 35;
    public static final int CODE_36 = 36;
    public static final int CODE_37 = 37;
    public static final int CODE_38 = 38;
    public static final int CODE_39 = 39;
    public static final String KEY_MAGIC_TAG = "magic_tag";
    public static final String MAGIC_TAG_VALUE = "ss_app_log";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_MESSAGE = "message";
    public static final String VALUE_SUCCESS = "success";
    public static final String KEY_BLOCKLIST = "blocklist";
    public static final String KEY_V1 = "v1";
    public static final String KEY_V3 = "v3";
    public static final String KEY_REAL_TIME_EVENTS = "real_time_events";
    public static final String KEY_APPKEY = "appkey";
    public static final int LOG_SIZE_LIMIT = 950000;
    public static final String KEY_CPU_ABI = "cpu_abi";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_RESOLUTION = "resolution";
    public static final String KEY_DISPLAY_DENSITY = "display_density";
    public static final String KEY_DENSITY_DPI = "density_dpi";
    public static final String KEY_CARRIER = "carrier";
    public static final String KEY_MCC_MNC = "mcc_mnc";
    public static final String KEY_RELEASE_BUILD = "release_build";
    public static final String KEY_UPDATE_VERSION_CODE = "update_version_code";
    public static final String KEY_MANIFEST_VERSION_CODE = "manifest_version_code";
    public static final String KEY_APP_VERSION_MINOR = "app_version_minor";
    public static final String KEY_MONITOR_SWITCH = "monitor_switch";
    public static final String KEY_ROM_VERSION = "rom_version";
    public static final String KEY_USER_UNIQUE_ID = "user_unique_id";
    public static final String KEY_CUSTOM = "custom";
    public static final String KEY_GEN_TIME = "_gen_time";
    public static final String KEY_HEADER = "header";
    public static final String KEY_LAUNCH = "launch";
    public static final String KEY_DATA = "data";
    public static final String KEY_IS_BACKGROUND = "is_background";
    public static final String KEY_TERMINATE = "terminate";
    public static final String KEY_ACTIVITES = "activites";
    public static final String KEY_LAUNCH_FROM = "launch_from";
    public static final String KEY_EVENT = "event";
    public static final String KEY_EVENT_V3 = "event_v3";
    public static final String KEY_EVENT_SESSION_ID = "session_id";
    public static final String KEY_OPENUDID = "openudid";
    public static final String KEY_CLIENTUDID = "clientudid";
    public static final String KEY_INSTALL_ID = "install_id";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_AID = "aid";
    public static final String KEY_SIG_HASH = "sig_hash";
    public static final String KEY_SERVER_TIME = "server_time";
    public static final String KEY_LOCAL_TIME = "local_time";
    public static final String KEY_LOCAL_TIME_MS = "local_time_ms";
    public static final String KEY_TIME_SYNC = "time_sync";
    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_TIMEZONE = "timezone";
    public static final String KEY_ACCESS = "access";
    public static final String KEY_OS = "os";
    public static final String KEY_PUSH_SDK = "push_sdk";
    public static final String KEY_OS_VERSION = "os_version";
    public static final String KEY_OS_API = "os_api";
    public static final String KEY_ROM = "rom";
    public static final String KEY_DEVICE_MODEL = "device_model";
    public static final String KEY_DEVICE_BRAND = "device_brand";
    public static final String KEY_DEVICE_MANUFACTURER = "device_manufacturer";
    public static final long ONE_MINUTE_MS = 60000L;
    public static final String KEY_APP_TRACK = "app_track";
    public static final String KEY_KEY = "key";
    public static final String KEY_IV = "iv";
    public static final String KEY_UID_ENABLE = "uid_enable";
    public static final String KEY_USER_TYPE = "user_type";
    public static final String KEY_USER_IS_LOGIN = "user_is_login";
    public static final String KEY_USER_IS_AUTH = "user_is_auth";
    public static final String KEY_NOT_REQUEST_SENDER = "not_request_sender";
    public static final long FIVE_DAYS_MS = 432000000L;
    public static final int RANDOM_BOUND = 10;
    public static final String THREAD_NAME = "ActionReaper";
    public static final String EVENT_V1_KEY = "event_v1";
    public static final int MIN_UDID_LENGTH = 13;
    public static final int MAX_UDID_LENGTH = 160;
    public static final String OCTET_STREAM_TYPE = "application/octet-stream;tt-data=b";
    /**
     * When no checker is set, isEncryptEnabled, isReportEnabled and isBlockListEnabled all return
     * true, so encryption, reporting and block-list filtering are on by default.
     */
    public static GateChecker gateChecker;
    public static final String KEY_BG_SESSION = "bg_session";
    public static final String KEY_FROM_SESSION = "from_session";
    public static final String KEY_TO_SESSION = "to_session";
    public static final String KEY_SESSION_TYPE = "session_type";
    public static final String KEY_DATETIME = "datetime";
    public static final String KEY_TEA_EVENT_INDEX = "tea_event_index";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_AB_SDK_VERSION = "ab_sdk_version";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_TAG = "tag";
    public static final String KEY_LABEL = "label";
    public static final String KEY_VALUE = "value";
    public static final String KEY_EXT_VALUE = "ext_value";
    public static final String KEY_EXT_JSON = "ext_json";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_ITEM_IMPRESSION = "item_impression";
    public static final String KEY_LOG_DATA = "log_data";
    public static final String KEY_CNT_SUCCESS = "cnt_success";
    public static final String KEY_CNT_FAILURE = "cnt_failure";
    public static final String KEY_SAMPLES = "samples";
    public static final String KEY_TIME = "time";
    public static final String KEY_URL = "url";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_NETWORKTYPE = "networktype";
    public static final String KEY_BATCH_EVENT_INTERVAL = "batch_event_interval";
    public static final String KEY_LATEST_FORGROUND_SESSION_TIME = "latest_forground_session_time";
    public static final int PUSH_TYPE_1 = 1;
    /**
     * Called by recordEvent on the ActionReaper thread for every dispatched event. The call comes
     * before the event gets a session or an index, so the observer also sees events that are later
     * sent in real time or dropped because no session could be created.
     */
    public static ChainLink eventObserver;
    public static volatile EventHook extraCallback;
    public static String userUniqueId;
    /**
     * Used by saveEvent only while eventFilterLevel is above 0 and only for event_v3 events.
     * applyConfig rebuilds it from the server config, and startLogReaper rebuilds it from cache or
     * from nothing.
     */
    public static volatile EventFilter v3EventFilter;
    /**
     * Built by setRegisterList. Unlike v3EventFilter, it is checked for every event type, and an
     * event it rejects is dropped before it is queued.
     */
    public static volatile EventFilter eventFilter;
    public static volatile boolean sampleFlag;
    /**
     * When this is true and sendPolicyFlag is false, dispatchAction drops page start, page end,
     * event and misc-log actions, while header and config actions still go through.
     */
    public static volatile boolean imageSampleFlag;
    public static volatile boolean sendPolicyFlag = true;
    /**
     * Each of the five sendFlag values that is true adds its number to the push_sdk array built by
     * fillHeader. With the defaults the array is [1,2,7,8,9]; clearing sendFlag2 gives [1,7,8,9].
     */
    public static boolean sendFlag1 = true;
    public static boolean sendFlag2 = true;
    public static boolean sendFlag7 = true;
    public static boolean sendFlag8 = true;
    public static boolean sendFlag9 = true;
    public static final String KEY_SESSION_INTERVAL = "session_interval";
    public static final String KEY_SEND_POLICY = "send_policy";
    public static final String KEY_HP_STAT_SAMPLING_RATIO = "hp_stat_sampling_ratio";
    public static final String KEY_IMAGE_SAMPLING_RATIO = "image_sampling_ratio";
    public static final String KEY_IMAGE_ERROR_REPORT = "image_error_report";
    public static final String KEY_IMAGE_ERROR_CODES = "image_error_codes";
    public static final String KEY_ALLOW_KEEP_ALIVE = "allow_keep_alive";
    public static final String KEY_ALLOW_PUSH_LIST = "allow_push_list";
    public static final String KEY_ALLOW_OLD_IMAGE_SAMPLE = "allow_old_image_sample";
    public static final String KEY_SEND_ANR_LOG = "send_anr_log";
    public static ExtraInfoSource sessionProvider;
    public static String lastActivityName;
    public static String currentActivityName;
    public static String lastActivityTag;
    public static String currentActivityTag;
    public static int launchFrom;
    public static final String KEY_APP_LOG_LAST_CONFIG_VERSION = "app_log_last_config_version";
    public static final String KEY_APP_LOG_LAST_CONFIG_TIME = "app_log_last_config_time";
    public static final String SDK_VERSION = "2.15.0";
    public static final long DEFAULT_FETCH_INTERVAL_SECONDS = 21600L;
    public static final int MAX_EXT_JSON_LENGTH = 50000;
    public static final long MIN_BATCH_INTERVAL_MS = 10000L;
    public static final long MAX_BATCH_INTERVAL_MS = 300000L;
    /**
     * Passed to AppLogInitializer.init when the LogReaper starts. setInitAllowed may change it
     * only before init.
     */
    public static boolean initAllowed;
    public static volatile String abSdkVersion;
    public static long sessionIdOverride = -1L;
    /**
     * Read when the header is filled and when config updates are requested. Setting it through
     * switchChildMode also queues a clear or reset of stored data.
     */
    public static volatile boolean childMode;
    public static boolean uploadFlag;
    public static final int PUSH_TYPE_2 = 2;
    public static ApplogInfo headerProvider;
    public static volatile boolean initCalled;
    public static volatile boolean photoInfoEnabled;
    public static volatile PhotoInfoProvider photoInfoProvider;
    public static final long CONFIG_RETRY_WINDOW_MS = 600000L;
    /**
     * Static, so every instance and thread shares it. fetchConfigInternal compares it with the
     * current time to decide whether to mark a request as a retry.
     */
    public static volatile long lastConfigUpdate;
    public static final String KEY_LAST_ANR_TAG = "last_anr_tag";
    public static final String KEY_DNS_REPORT_TIME = "dns_report_time";
    public static final String KEY_FETCH_INTERVAL = "fetch_interval";
    public static final String KEY_EVENT_FILTER = "event_filter";
    public static final String KEY_SEND_LAUNCH_TIMELY = "send_launch_timely";
    public static final String KEY_FORBID_REPORT_PHONE_DETAIL_INFO = "forbid_report_phone_detail_info";
    public static final String KEY_HTTP_MONITOR_PORT = "http_monitor_port";
    public static final String KEY_DEVICE_REGISTER_THROTTLE = "device_register_throttle";
    /**
     * init sets this to the inverse of isMainProcess, and initWithFlag sets it to true. onResume
     * calls tryFetch only while it is false.
     */
    public static boolean deferInit;
    public static final String TAG = "AppLog";
    public static UrlConfig urlConfig;
    public static final int DEFAULT_SIZE = 320;
    public static final int MAX_QUEUE_SIZE = 2000;
    public static final String KEY_STATS_VALUE = "stats_value";
    /**
     * Created lazily under lock by getInstance. After stop() getInstance returns null, but this
     * field keeps any instance already built, so static methods that read it directly still see
     * that object.
     */
    public static volatile AppLog instance;
    public static final int PUSH_TYPE_3 = 3;
    public static boolean componentInitialized;
    public static final String KEY_GLOBAL_EVENT_INDEX_MATRIX = "key_global_event_index_matrix";
    public static final int ONE_SECOND_MS = 1000;
    public static final long REAL_TIME_RETRY_INTERVAL_MS = 900000L;
    public static final long LAUNCH_CHECK_INTERVAL_MS = 900000L;
    public static volatile SessionIdEncoder sessionIdEncoder;
    public static final int PUSH_TYPE_4 = 4;
    public static final int PUSH_TYPE_5 = 5;
    public static final int PUSH_TYPE_7 = 7;
    public static final int PUSH_TYPE_8 = 8;
    public static final int PUSH_TYPE_9 = 9;
    public static final int ENABLED = 1;
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final String[] BASE_KEYS = {"appkey", "openudid", "sdk_version", "package", "channel", "display_name",
            "app_version", "version_code", "timezone", "access", "os", "os_version", "os_api", "device_model",
            "device_brand", "device_manufacturer", "language", "resolution", "display_density", "density_dpi",
            "carrier", "mcc_mnc", "clientudid", "install_id", "device_id", "sig_hash", "aid", "push_sdk", "rom",
            "release_build", "update_version_code", "manifest_version_code", "app_version_minor", "cpu_abi",
            "app_track", "not_request_sender", "rom_version", "region", "tz_name", "tz_offset", "sim_region", "custom",
            "google_aid", "app_language", "app_region", "ab_sdk_version", "user_unique_id"};
    /**
     * Formats the datetime field of real-time events. Locale.US keeps the digits and separators
     * the same whatever the device locale is.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Guards the stopped flag and instance creation, and also allowedPushList and httpMonitorPort
     * when they are changed from static methods.
     */
    public static final Object lock = new Object();
    public static volatile boolean stopped = false;
    /**
     * A positive value makes saveEvent mark the event as coming from a logged-in user with user
     * type 12. The value 0 means no user is set.
     */
    public static AtomicLong userIdValue = new AtomicLong();
    public static volatile long savedUserId = 0L;
    public static volatile int savedUserType = 0;
    public static volatile int savedUserIsLogin = 0;
    public static volatile int savedUserIsAuth = 0;
    public static String appLogVersion = "";
    /**
     * Guarded by its own monitor. The same list object is passed to the LogReaper, so listeners
     * added later also reach it.
     */
    public static final List<SessionListener> sessionListeners = new ArrayList<>(2);
    public static String userAgent = null;
    /**
     * A copy of header limited to NotificationFactory.HEADER_KEYS. refreshCachedHeader replaces it
     * as a whole, so getCachedHeader hands out a snapshot rather than the live header.
     */
    public static volatile JSONObject cachedHeader = null;
    /**
     * Saved under event_filter. Above 0 it turns on v3EventFilter, and it adds an event_filter
     * field to config requests unless getSignKeys is asked to add uid_enable instead.
     */
    public static volatile int eventFilterLevel = 0;
    public static boolean fromActivity = false;
    public static int resumeCount = 0;
    /**
     * Filled by putBlockEvent and sent as extra request headers with every real-time event post.
     */
    public static final ConcurrentHashMap<String, String> extraHeaders = new ConcurrentHashMap<>();
    /**
     * Holds custom header values set before the instance exists. startLogReaper copies them into
     * the custom object of header once the header is filled.
     */
    public static final Bundle pendingCustomHeaders = new Bundle();
    public static final Object eventLock = new Object();
    /**
     * Set to TRUE on the calling thread for the length of handleConfigResult and removed
     * afterwards, so it does not outlive one config round trip on a reused thread.
     */
    public static final ThreadLocal<Boolean> inConfigUpdate = new ThreadLocal<>();
    /**
     * Held weakly, so registering a callback does not keep it alive. Every notify method skips a
     * reference that has been cleared.
     */
    public static WeakReference<ConfigCallback> configCallbackRef = null;
    /**
     * tryFetch does nothing until setServer sets launchedFlag. Until then pendingLaunch records
     * that a fetch was asked for, and setServer runs that one deferred fetch.
     */
    public static volatile boolean launchedFlag = false;
    public static volatile boolean pendingLaunch = false;
    public static boolean activityFlag = false;
    /**
     * Limits ConfigUploader.update calls from tryFetch to one per LAUNCH_CHECK_INTERVAL_MS (15
     * minutes). resetLaunchCheck sets it back to 0 so the next call can go through at once.
     */
    public static long lastLaunchCheck = 0L;
    /**
     * When it lies in the 10 s to 300 s range accepted by isBatchIntervalValid, this value
     * replaces the server batch interval given to the LogReaper. The default of -1 never passes
     * that check.
     */
    public static long batchEventIntervalOverride = -1L;
    /**
     * When true, queryConfig returns after its interval checks without sending a request.
     */
    public static volatile boolean queryBlocked = false;
    public static volatile boolean serviceFlag = false;
    public static volatile boolean uidEnable = false;
    /**
     * Equal to configVersion when the saved config belongs to the current config version.
     * queryConfig then spaces queries further apart, and startLogReaper can load the event filter
     * from cache.
     */
    public int lastConfigVersion;
    /**
     * Set by onPageStart and cleared by onPageEnd on the caller's thread. isActivityResumed and
     * currentTimeOrLast read it.
     */
    public PageSession currentPage;
    /**
     * Replaced by ensureSession, checkSessionTimeout, clearChildModeData and startLogReaper. A
     * null value means there is no open session, and recordEvent then drops events.
     */
    public DateSelectDialog currentSession;
    public long startTime;
    /**
     * Set when a real-time post fails with a 5xx status. trySendRealTime skips the real-time path
     * until REAL_TIME_RETRY_INTERVAL_MS (15 minutes) have passed.
     */
    public volatile long lastRetryTime;
    public boolean phoneDetailForbidden = false;
    /**
     * Set when a device-id change is queued, so the next setFrom callback does not send its own
     * query; the DEVICE_ID_UPDATE action already sends one.
     */
    public boolean resetPending = false;
    public int configVersion = 1;
    public volatile boolean started = false;
    /**
     * Holds at most MAX_QUEUE_SIZE items. Its monitor also serves as the wait and notify point
     * that wakes the ActionReaper.
     */
    public final LinkedList<ActionItem> actionQueue = new LinkedList<>();
    /**
     * Shared with the LogReaper. addPushMessage, notifyIfIdle and stopAll notify on its monitor to
     * wake it.
     */
    public final LinkedList<PushMessage> pushQueue = new LinkedList<>();
    /**
     * Null until startLogReaper succeeds. Every header change checks for null and skips pushing a
     * header copy until the reaper exists.
     */
    public volatile LogReaper logReaper = null;
    public long lastPageTime = 0L;
    public boolean authResult = false;
    public boolean authChecked = false;
    public boolean configAppliedOnce = false;
    /**
     * Guarded by lock. applyConfig, loadLocalConfig and setPushStatus replace or edit it, and
     * getPushStatus reads it.
     */
    public final HashSet<Integer> allowedPushList = new HashSet<>();
    public String allowedPushListJson = "";
    public volatile boolean allowOldImageSample = false;
    /**
     * Shared with the LogReaper. stopAll sets it to true before waking pushQueue, so the woken
     * reaper can see that it should quit.
     */
    public final AtomicBoolean reaperQuit = new AtomicBoolean();
    /**
     * How long a page session may stay paused before it ends. The default is 30 s, and both the
     * server config and saved values are accepted only in the 15 s to 300 s range.
     */
    public long sessionIntervalMs = 30000L;
    /**
     * The batch interval from the server in milliseconds, default one minute. The LogReaper
     * receives batchEventIntervalOverride instead when that override is valid.
     */
    public long batchIntervalMs = ONE_MINUTE_MS;
    /**
     * The minimum gap between non-forced config fetches, 6 hours by default. applyConfig keeps it
     * between 30 minutes and 48 hours.
     */
    public volatile long fetchIntervalMs = 21600000L;
    public int sendLaunchTimely = 1;
    public int httpMonitorPort = 0;
    /**
     * A server_time and local_time pair taken when config arrives. It is added to real-time
     * requests and passed to the LogReaper.
     */
    public JSONObject timeSync = null;
    public Random random = new Random();
    /**
     * These counters build up until flushSessionStats stores them as an image stats event and sets
     * them to zero. loadSessionConfig adds back the values saved for the same session.
     */
    public AtomicInteger successCount = new AtomicInteger();
    public AtomicInteger failureCount = new AtomicInteger();
    /**
     * addSample keeps at most the five newest samples here. endPage saves them, and
     * flushSessionStats stores them with the session.
     */
    public LinkedList<ImageSample> imageSamples = new LinkedList<>();
    /**
     * Updated by addPushMessage. notifyIfIdle compares against it to wake the LogReaper at most
     * once per idle minute.
     */
    public long lastEventTime = System.currentTimeMillis();
    /**
     * Time the last config was applied, or the time a 5xx reply was recorded. queryConfig waits
     * fetchIntervalMs after it.
     */
    public volatile long lastConfigTime = 0L;
    /**
     * Time the last config request was started. It limits how soon another query may follow,
     * forced or not.
     */
    public volatile long lastQueryTime = 0L;
    /**
     * True from the moment a request is built until handleConfigResult ends, so a second
     * queryConfig returns at once instead of sending a duplicate.
     */
    public volatile boolean configInFlight = false;
    /**
     * Both block maps are handed to the LogReaper, which may fill them. saveEvent checks v1 events
     * against tag plus label and v3 events against the tag alone.
     */
    public final ConcurrentHashMap<String, String> blockEventV1 = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, String> blockEventV3 = new ConcurrentHashMap<>();
    /**
     * Names of event_v3 events to be sent at once instead of in a batch. The value is always
     * "timely", and the map is replaced on each config apply.
     */
    public final ConcurrentHashMap<String, String> realTimeEvents = new ConcurrentHashMap<>();
    /**
     * Per-session counters for event_v3 and for other events. ensureSession resets both when a new
     * session opens, and the v3 counter also numbers the session itself.
     */
    public final AtomicLong eventIndexV3 = new AtomicLong();
    public final AtomicLong eventIndexV1 = new AtomicLong();
    public final Context appContext;
    /**
     * The live header for this process. It is changed mostly on the ActionReaper thread, and a
     * copy limited to NotificationFactory.HEADER_KEYS is made whenever it must leave this object.
     */
    public final JSONObject header;
    /**
     * Supplies the network type that saveEvent writes into each event's nt field. stopAll stops
     * it.
     */
    @NonNull
    public final NetworkMonitor netMonitor;

    /**
     * Runs under lock from getInstance. Saved config, event indexes and the phone-detail flag are
     * loaded before the ActionReaper starts, so the thread's first dispatch and its LogReaper
     * setup see the restored intervals, push list and real-time event names.
     */
    public AppLog(Context context) {
        AppLogCore.setSdkVersion("2.15.0");
        this.appContext = context.getApplicationContext();
        AppLogCore.init(this.appContext);
        this.header = new JSONObject();
        loadInitialState(context);
        this.started = true;
        // The thread registers itself as an AppLogCore callback and builds the LogReaper before it
        // takes any action from the queue.
        new ActionReaper().start();
        this.netMonitor = new NetworkMonitor(this.appContext);
    }

    public static void setSessionIdOverride(long sessionIdOverride2) {
        sessionIdOverride = sessionIdOverride2;
    }

    public static long getSessionIdOverride() {
        return sessionIdOverride;
    }

    /**
     * Must be called before init, which sets initCalled; afterwards it throws
     * IllegalStateException.
     */
    public static void setInitAllowed(boolean allowed) {
        if (initCalled) {
            throw new IllegalStateException("please call before init");
        }
        initAllowed = allowed;
    }

    public static void setRule(RuleConfig rule) {
        if (initCalled) {
            throw new IllegalStateException("please call before init");
        }
        AppLogCore.setRule(rule);
    }

    public static void setMentionListener(MentionManager.Listener listener) {
        MentionManager.setListener(listener);
    }

    public static void setHeaderValue(String value) {
        HeaderHelper.setHeaderValue(value);
    }

    public static String[] getRealtimeUrls() {
        return urlConfig.realtimeUrls;
    }

    public static String[] getLogUrls() {
        return urlConfig.logUrls;
    }

    public static String getConfigUrl() {
        return urlConfig.configUrl;
    }

    public static String getConfigFallbackUrl() {
        return urlConfig.configFallbackUrl;
    }

    public static String getUpdateUrl() {
        return urlConfig.updateUrl;
    }

    public static String getCallbackUrl() {
        return urlConfig.callbackUrl;
    }

    public static void setPhotoInfo(boolean enabled, PhotoInfoProvider provider) {
        photoInfoEnabled = enabled;
        photoInfoProvider = provider;
    }

    public static void setKeys(String[] keys) {
        AppLogCore.setKeys(keys);
    }

    public static void setDeviceIdHook(String id) {
        if (!StringUtils.isEmpty(id)) {
            Logger3.setHook(id);
        }
    }

    public static void setInstallIdHook(String id) {
        if (!StringUtils.isEmpty(id)) {
            PrefsNames.setName(id);
        }
    }

    public static void setUserAgentHook(String ua) {
        if (!StringUtils.isEmpty(ua)) {
            UnreadManager.setUserAgent(ua);
        }
    }

    public static void increaseResumeCount() {
        resumeCount++;
    }

    public static void setApplogInfo(ApplogInfo info) {
        headerProvider = info;
        AppLogCore.setApplogInfo(info);
    }

    /**
     * Stores the URL set and keys first, because getInstance starts the ActionReaper, whose config
     * fetch reads urlConfig. Setting initCalled makes the pre-init setters throw from now on.
     * NetworkRecorder is set up only once, however often init runs. Any data the service cached
     * before this point is then handled.
     */
    public static void init(Context context, boolean isMainProcess, UrlConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("urlConfig must not be null");
        }
        urlConfig = config;
        setKeys(config.keys);
        initCalled = true;
        // Only an Activity context counts as launch from an activity. The flag affects
        // startLogReaper and the doubled fetch interval in queryConfig.
        if (context instanceof Activity) {
            fromActivity = true;
        }
        getInstance(context);
        if (!componentInitialized) {
            componentInitialized = true;
            NetworkRecorder.getInstance().init();
        }
        deferInit = !isMainProcess;
        launchFrom = 1;
        ApplogServiceImpl.isServicePrepared = true;
        ApplogServiceImpl.handleCachedData();
    }

    @Deprecated
    public static int getPushStatus(int pushType) {
        // Returns 1 only when an instance exists and the type is in the allowed push list, and 0
        // in every other case, including before init.
        AppLog appLog = instance;
        synchronized (lock) {
            if (appLog != null) {
                if (appLog.allowedPushList.contains(pushType)) {
                    return 1;
                }
                return 0;
            }
            return 0;
        }
    }

    @Deprecated
    public static void setSendFlags(boolean flag1, boolean flag7, boolean flag8, boolean flag9) {
        sendFlag1 = flag1;
        sendFlag7 = flag7;
        sendFlag8 = flag8;
        sendFlag9 = flag9;
    }

    @Deprecated
    public static void setSendFlag2(boolean flag) {
        sendFlag2 = flag;
    }

    @Deprecated
    public static void setPushStatus(int pushType, int status) {
        // Only status 0 or 1 is accepted. The inner check is true only when the status would
        // change the set. For example, if type 7 is absent, status 1 adds it and notifies the
        // config listener once; calling again with status 1 does nothing.
        AppLog appLog = instance;
        if (appLog != null) {
            if (status != 1 && status != 0) {
                return;
            }
            synchronized (lock) {
                if (appLog.allowedPushList.contains(pushType) && status == 0
                        || !appLog.allowedPushList.contains(pushType) && status == 1) {
                    if (status == 1) {
                        appLog.allowedPushList.add(pushType);
                    } else {
                        appLog.allowedPushList.remove(pushType);
                    }
                    appLog.notifyConfigListener();
                }
            }
        }
    }

    /**
     * The listener is notified only when the port really changes. Without an instance the call
     * does nothing.
     */
    public static void setHttpMonitorPort(int port) {
        AppLog appLog = instance;
        if (appLog != null) {
            synchronized (lock) {
                if (appLog.httpMonitorPort != port) {
                    appLog.httpMonitorPort = port;
                    appLog.notifyConfigListener();
                }
            }
        }
    }

    /**
     * The header change goes through the queue, so it is applied on the ActionReaper thread. The
     * JSON is saved through AppLogCore right away on the caller's thread, and any failure is
     * swallowed.
     */
    public static void setAppTrack(JSONObject appTrack) {
        AppLog appLog = instance;
        if (appLog != null) {
            synchronized (lock) {
                if (appTrack == null) {
                    return;
                }
                try {
                    if (appLog.header != null) {
                        ActionItem item = new ActionItem(ActionType.UPDATE_APP_TRACK);
                        item.payload = appTrack;
                        appLog.addAction(item);
                    }
                    appLog.saveAppTrack(appTrack.toString());
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * The instance is read under lock, so after stop() nothing is added. When a logger exists,
     * user_id is always put into the map as decimal text, and "0" means no user.
     */
    public static void putCommonParams(Map<String, String> map) {
        AppLog appLog;
        synchronized (lock) {
            appLog = !stopped ? instance : null;
        }
        if (appLog == null) {
            return;
        }
        AppLogCore.putCommonParams(map);
        String userId = String.valueOf(userIdValue.get());
        if (userId != null) {
            map.put("user_id", userId);
        }
    }

    @Deprecated
    public static void setCustomHeader(Bundle bundle) {
        try {
            if (bundle != null && bundle.size() > 0) {
                AppLog appLog = instance;
                if (appLog != null) {
                    appLog.updateCustomHeader(bundle);
                } else {
                    synchronized (pendingCustomHeaders) {
                        pendingCustomHeaders.putAll(bundle);
                    }
                }
                AppLogCore.setCustomHeader(bundle);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * The copy keeps the queued action apart from later changes the caller makes to its own
     * bundle.
     */
    public void updateCustomHeader(Bundle bundle) {
        try {
            Bundle copy = new Bundle();
            copy.putAll(bundle);
            ActionItem item = new ActionItem(ActionType.CUSTOMER_HEADER_UPDATE);
            item.payload = copy;
            addAction(item);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Deprecated
    public static String getInstallId() {
        if (instance != null) {
            return AppLogCore.getInstallId();
        }
        return null;
    }

    @Deprecated
    public static void setAppLogVersion(String version) {
        appLogVersion = version;
    }

    @Deprecated
    public static String getAppLogVersion() {
        return appLogVersion;
    }

    public static int getRegionId() {
        return HeaderHelper.getRegionId();
    }

    public static String getUserId() {
        return String.valueOf(userIdValue.get());
    }

    public static String getUserAgent() {
        return userAgent;
    }

    @Deprecated
    public static String getClientUdid() {
        if (instance != null) {
            return AppLogCore.getClientUdid();
        }
        return null;
    }

    @Deprecated
    public static String getDeviceId() {
        if (instance != null) {
            return AppLogCore.getDeviceId();
        }
        return null;
    }

    /**
     * Returns the current time while a page is open, and otherwise the time of the last page start
     * or end. It returns 0 when there is no instance.
     */
    public static long getActiveTime() {
        AppLog appLog = instance;
        if (appLog != null) {
            return appLog.currentTimeOrLast();
        }
        return 0L;
    }

    /**
     * Gives true only when called on the main looper while a page is open between onPageStart and
     * onPageEnd.
     */
    public static boolean isActivityResumed() {
        AppLog appLog = instance;
        if (appLog == null) {
            return false;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        return appLog.currentPage != null;
    }

    public static boolean isBadDeviceId(String deviceId) {
        return UnreadManager.isBadDeviceId(deviceId);
    }

    public static int getHttpMonitorPort() {
        AppLog appLog = instance;
        if (appLog != null) {
            return appLog.httpMonitorPort;
        }
        return 0;
    }

    /**
     * The version from HeaderHelper is used only when an instance exists. Otherwise, or when that
     * value is empty, the package manager is asked. The result is never null; on failure it is "".
     */
    public static String getVersionName(Context context) {
        String version;
        if (instance != null) {
            version = HeaderHelper.getVersionName();
        } else {
            version = null;
        }
        if (StringUtils.isEmpty(version) && context != null) {
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
        }
        return version == null ? "" : version;
    }

    /**
     * Queued only when the new value is non-empty and differs from the stored user agent.
     * saveUserAgent then writes it on the ActionReaper thread.
     */
    @Deprecated
    public static void setUserAgent(String userAgent2) {
        AppLog appLog = instance;
        if (appLog != null) {
            String oldUserAgent = instance.getUserAgentFromHeader();
            if (!StringUtils.isEmpty(userAgent2) && !userAgent2.equals(oldUserAgent)) {
                ActionItem item = new ActionItem(ActionType.UA_UPDATE);
                item.payload = userAgent2;
                appLog.addAction(item);
            }
        }
    }

    private String getUserAgentFromHeader() {
        return HeaderHelper.getUserAgent(this.appContext);
    }

    /**
     * Any change notifies the config listener so it can pick up the new user id. Without an
     * instance only the value is stored.
     */
    public static void setUserId(long userId) {
        userIdValue.set(userId);
        AppLog appLog = instance;
        if (appLog != null) {
            appLog.notifyConfigListener();
        }
    }

    @Deprecated
    public static void setGoogleAid(String googleAid) {
        if (StringUtils.isEmpty(googleAid)) {
            return;
        }
        AppInfoStore.setGoogleAid(googleAid);
        AppLog appLog = instance;
        if (appLog != null) {
            ActionItem item = new ActionItem(ActionType.UPDATE_GOOGLE_AID);
            item.payload = googleAid;
            appLog.addAction(item);
        }
    }

    /**
     * Does nothing when both values are empty. Each non-empty value is stored and added to one
     * payload, so a single queued action can change both and cause only one device-info update.
     */
    public static void setAppLanguageRegion(String language, String region) {
        if (StringUtils.isEmpty(language) && StringUtils.isEmpty(region)) {
            return;
        }
        JSONObject params = new JSONObject();
        if (!StringUtils.isEmpty(language)) {
            AppInfoStore.setAppLanguage(language);
            try {
                params.put("app_language", language);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!StringUtils.isEmpty(region)) {
            AppInfoStore.setAppRegion(region);
            try {
                params.put("app_region", region);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppLog appLog = instance;
        if (appLog != null) {
            ActionItem item = new ActionItem(ActionType.UPDATE_APP_LANGUAGE_REGION);
            item.payload = params;
            appLog.addAction(item);
        }
    }

    public static void setAppIdValue(int appId) {
        AppLogCore.setAppId(appId);
    }

    @Deprecated
    public static void setDidValue(String did) {
        if (initCalled) {
            throw new IllegalStateException("please call before init");
        }
        AppLogCore.setDid(did);
    }

    public static void setRegionValue(String region) {
        AppLogCore.setRegion(region);
    }

    public static String getAppRegion() {
        return HeaderHelper.getAppRegion();
    }

    public static void setAppRegionValue(String region) {
        HeaderHelper.setAppRegion(region);
    }

    @Deprecated
    public static void addSessionListener(SessionListener listener) {
        registerSessionListener(listener);
    }

    /**
     * Null and duplicate listeners are ignored, so a listener added twice is still called once per
     * new session.
     */
    public static void registerSessionListener(SessionListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (sessionListeners) {
            if (sessionListeners.contains(listener)) {
                return;
            }
            sessionListeners.add(listener);
        }
    }

    public static void unregisterSessionListener(SessionListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (sessionListeners) {
            sessionListeners.remove(listener);
        }
    }

    public static void setGateChecker(GateChecker checker) {
        gateChecker = checker;
    }

    public static void setSessionProvider(ExtraInfoSource provider) {
        sessionProvider = provider;
        AppLogCore.setSessionProvider(provider);
    }

    /**
     * The GateChecker methods map to the three gates: init controls encryption, isEmpty controls
     * reporting and isRegister controls block-list filtering.
     */
    public static boolean isEncryptEnabled() {
        GateChecker checker = gateChecker;
        return checker != null ? checker.init() : true;
    }

    public static boolean isReportEnabled() {
        GateChecker checker = gateChecker;
        return checker != null ? checker.isEmpty() : true;
    }

    public static boolean isBlockListEnabled() {
        GateChecker checker = gateChecker;
        return checker != null ? checker.isRegister() : true;
    }

    /**
     * ab_sdk_version is added before anything else, so events cached before init also carry it.
     * With no instance, the event goes to NetworkRecorder's cache. With an empty type or tag, it
     * is reported through MentionManager.report(1, 0, null) and dropped.
     */
    public static void onEvent(Context context, String eventType, String tag, String label, long value, long extValue,
            boolean isBackground, JSONObject extJson) {
        addEventParams(extJson);
        AppLog appLog = instance;
        if (appLog == null) {
            NetworkRecorder.getInstance().cacheEvent(eventType, tag, label, value, extValue, isBackground, extJson);
            Logger2.warn(TAG, "null context when onEvent");
            return;
        }
        if (!StringUtils.isEmpty(eventType) && !StringUtils.isEmpty(tag)) {
            if (appLog != null) {
                appLog.saveEvent(eventType, tag, label, value, extValue, isBackground, extJson);
            }
            return;
        }
        MentionManager.report(1, 0, null);
    }

    public static String getEventSessionId() {
        if (instance != null && instance.currentSession != null) {
            return instance.currentSession.sessionId;
        }
        return null;
    }

    /**
     * A value the caller already put under ab_sdk_version is kept. Nothing is added while
     * abSdkVersion is empty or when extJson is null.
     */
    public static void addEventParams(JSONObject extJson) {
        if (extJson == null) {
            return;
        }
        if (!extJson.has("ab_sdk_version") && !TextUtils.isEmpty(abSdkVersion)) {
            try {
                extJson.put("ab_sdk_version", abSdkVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void onEvent(Context context, String eventType, String tag, String label, long value, long extValue,
            JSONObject extJson) {
        onEvent(context, eventType, tag, label, value, extValue, false, extJson);
    }

    public static void onEvent(Context context, String eventType, String tag, String label, long value, long extValue,
            boolean isBackground) {
        onEvent(context, eventType, tag, label, value, extValue, isBackground, null);
    }

    public static void onEvent(Context context, String eventType, String tag, String label, long value, long extValue) {
        onEvent(context, eventType, tag, label, value, extValue, false, null);
    }

    /**
     * The short overloads use event type event_v1, zero values and no JSON, and mark the event as
     * foreground.
     */
    public static void onEvent(Context context, String tag, String label) {
        onEvent(context, "event_v1", tag, label, 0L, 0L, false, null);
    }

    public static void onEvent(Context context, String tag) {
        onEvent(context, "event_v1", tag, null, 0L, 0L, false, null);
    }

    /**
     * Needs a running logger, a non-empty log type and a non-empty data object. log_type is
     * written into the caller's object itself, so the queued payload carries it too. The
     * LogStorage copy is best effort, and the action is queued even if that copy fails.
     */
    public static void onMiscLog(Context context, String logType, JSONObject data) {
        if (!stopped && !StringUtils.isEmpty(logType) && data != null && data.length() > 0) {
            AppLog appLog = instance;
            if (appLog != null) {
                try {
                    if (LogStorage.getInstance().isEnabled()) {
                        data.put("log_type", logType);
                        JSONArray logData = new JSONArray();
                        logData.put(data);
                        LogStorage.getInstance().onMiscLog("log_data", logData);
                    }
                } catch (Exception e) {
                }
                ActionItem item = new ActionItem(ActionType.SAVE_MISC_LOG);
                item.tag = logType;
                item.payload = data;
                appLog.addAction(item);
            }
        }
    }

    @Deprecated
    public static void incrementSuccess() {
        if (stopped) {
            return;
        }
        AppLog appLog = instance;
        if (appLog != null) {
            appLog.incSuccess();
        }
    }

    @Deprecated
    public static void incrementFailure() {
        if (stopped) {
            return;
        }
        AppLog appLog = instance;
        if (appLog != null) {
            appLog.incFailure();
        }
    }

    /**
     * Recorded as an image "fail" event only while allowOldImageSample is on. The network type
     * becomes the value and the status code the ext value, and the event is marked as background.
     */
    @Deprecated
    public static void recordImageFailure(String url, int networkType, int statusCode) {
        if (stopped) {
            return;
        }
        AppLog appLog = instance;
        if (appLog != null && appLog.allowOldImageSample) {
            appLog.saveEvent("image", "fail", url, networkType, statusCode, true, null);
        }
    }

    @Deprecated
    public static void recordImageSample(String url, int networkType, long duration) {
        if (stopped) {
            return;
        }
        AppLog appLog = instance;
        if (appLog != null) {
            appLog.addImageSample(url, networkType, duration);
        }
    }

    /**
     * Only a positive time is queued. saveDnsTime writes it to preferences on the ActionReaper
     * thread.
     */
    public static void saveDnsReport(long time) {
        AppLog appLog = instance;
        if (time > 0L && appLog != null) {
            ActionItem item = new ActionItem(ActionType.SAVE_DNS_REPORT);
            item.time = time;
            appLog.addAction(item);
        }
    }

    public static void setNetworkHook(NetworkHook hook) {
        UnreadManager.setNetworkHook(hook);
    }

    public static void flushLogs() {
        AppLogCore.flush();
    }

    public static int checkHttpException(Throwable t, String[] out) {
        return UnreadManager.checkHttpException(t, out);
    }

    @Deprecated
    public static String addCommonParams(String url, boolean isApi) {
        return UnreadManager.addCommonParams(url, isApi);
    }

    @Deprecated
    public static void appendCommonParams(StringBuilder builder, boolean isApi) {
        UnreadManager.appendCommonParams(builder, isApi);
    }

    /**
     * Safe to call more than once; only the first call stops the instance. It runs under lock, so
     * getInstance cannot build a new instance while the shutdown is in progress.
     */
    public static void stop() {
        synchronized (lock) {
            if (stopped) {
                return;
            }
            stopped = true;
            if (instance != null) {
                instance.stopAll();
            }
        }
    }

    /**
     * The activity's class name and hashCode identify the page. onPause passes the same pair, so
     * onPageEnd can match the two calls by id.
     */
    public static void onResume(Context context) {
        if (context instanceof Activity) {
            onActivityStart(context, context.getClass().getName(), context.hashCode());
        }
        if (!deferInit) {
            tryFetch(context.getApplicationContext());
        }
    }

    /**
     * The tag joins the name and the current millis, for example "Main(12345)". getInstance may
     * build the logger here when none exists yet.
     */
    public static void onActivityStart(Context context, String name, int activityId) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        currentActivityName = name;
        currentActivityTag = currentActivityName + "(" + String.valueOf(System.currentTimeMillis()) + ")";
        PageSession scene = new PageSession(name, activityId);
        AppLog appLog = getInstance(context);
        if (appLog != null) {
            appLog.onPageStart(scene);
        }
        AppLogCore.onActivityResumed();
    }

    public static void onPause(Context context) {
        if (context instanceof Activity) {
            onActivityEnd(context, context.getClass().getName(), context.hashCode());
        }
    }

    /**
     * A page is matched by its id, not its name. A pause whose id differs from the open page still
     * ends that page, but with a one-second duration.
     */
    public static void onActivityEnd(Context context, String name, int activityId) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        PageSession scene = new PageSession(name, activityId);
        AppLog appLog = getInstance(context);
        if (appLog != null) {
            appLog.onPageEnd(scene);
        }
        AppLogCore.onActivityPaused();
    }

    public static void onActivityCreate(Context context) {
        if (context instanceof Activity) {
            lastActivityName = context.getClass().getName();
            lastActivityTag = lastActivityName + "(" + String.valueOf(System.currentTimeMillis()) + ")";
        }
    }

    public static void setLastActivityName(String name) {
        lastActivityName = name;
        lastActivityTag = lastActivityName + "(" + String.valueOf(System.currentTimeMillis()) + ")";
    }

    /**
     * The init check applies only in debug builds. Release builds may create the instance without
     * init, and then urlConfig stays null. Once stopped, null is returned for good.
     */
    public static AppLog getInstance(Context context) {
        if (!initCalled && Logger2.isDebug()) {
            throw new RuntimeException("please call after init");
        }
        synchronized (lock) {
            if (stopped) {
                return null;
            }
            if (instance == null) {
                instance = new AppLog(context);
                if (Logger2.isDebug()) {
                    Logger2.debug("Process",
                            " AppLog = " + instance.toString() + " pid = " + String.valueOf(android.os.Process.myPid()));
                }
            }
        }
        return instance;
    }

    /**
     * The returned value becomes started, and saveEvent, onPageStart and dispatchAction ignore
     * input while it is false. A failure while building push_sdk is swallowed, and HeaderHelper
     * still fills the rest of the header.
     */
    private boolean fillHeader(JSONObject header, Context context) {
        try {
            JSONArray pushSdk = new JSONArray();
            if (sendFlag1) {
                pushSdk.put(1);
            }
            if (sendFlag2) {
                pushSdk.put(2);
            }
            if (sendFlag7) {
                pushSdk.put(7);
            }
            if (sendFlag8) {
                pushSdk.put(8);
            }
            if (sendFlag9) {
                pushSdk.put(9);
            }
            header.put("push_sdk", pushSdk);
            String userUniqueId2 = getUserUniqueIdValue();
            if (!TextUtils.isEmpty(userUniqueId2)) {
                header.put("user_unique_id", userUniqueId2);
            }
        } catch (Exception e) {
        }
        return HeaderHelper.fillHeader(context, header, childMode);
    }

    public static String formatDate(long time) {
        return DATE_FORMAT.format(new Date(time));
    }

    /**
     * Reads the saved config before the event indexes are set to zero. The phone-detail flag
     * counts as forbidden only when the stored int is above 0.
     */
    private void loadInitialState(Context context) {
        loadLocalConfig();
        resetEventIndex();
        this.phoneDetailForbidden = this.appContext.getSharedPreferences(PrefsNames.getName(), 0)
                .getInt("forbid_report_phone_detail_info", 0) > 0;
    }

    /**
     * After stop() the item is not queued, and its latch is released so a caller waiting in
     * switchChildMode does not hang. When 2000 items are waiting, the oldest is dropped and its
     * latch released before the new one is added. notify wakes the ActionReaper if it is waiting.
     */
    public void addAction(ActionItem item) {
        if (item == null) {
            return;
        }
        synchronized (this.actionQueue) {
            if (stopped) {
                releaseLatch(item);
                return;
            }
            if (this.actionQueue.size() >= MAX_QUEUE_SIZE) {
                releaseLatch(this.actionQueue.poll());
            }
            this.actionQueue.add(item);
            this.actionQueue.notify();
        }
    }

    private static void releaseLatch(ActionItem item) {
        if (item != null && item.latch != null) {
            item.latch.countDown();
        }
    }

    /**
     * When full, the oldest message is dropped without notice. lastEventTime is updated first, so
     * notifyIfIdle counts its idle minute from the latest message.
     */
    public void addPushMessage(PushMessage message) {
        if (message == null) {
            return;
        }
        this.lastEventTime = System.currentTimeMillis();
        synchronized (this.pushQueue) {
            if (this.pushQueue.size() >= MAX_QUEUE_SIZE) {
                this.pushQueue.poll();
            }
            this.pushQueue.add(message);
            this.pushQueue.notify();
        }
    }

    /**
     * Wakes the LogReaper only if more than a minute has passed since the last push or wake-up.
     * For example, after activity at t, a call at t+61 s notifies and moves the mark, while a call
     * at t+90 s does not.
     */
    public void notifyIfIdle() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastEventTime > ONE_MINUTE_MS) {
            this.lastEventTime = currentTimeMillis;
            synchronized (this.pushQueue) {
                this.pushQueue.notify();
            }
        }
    }

    /**
     * Releases every queued latch before clearing the queue, then wakes the ActionReaper, which
     * sees stopped and exits. reaperQuit is set before pushQueue is woken, so the LogReaper finds
     * the quit flag when it wakes.
     */
    public void stopAll() {
        this.netMonitor.stop();
        synchronized (this.actionQueue) {
            for (ActionItem queued : this.actionQueue) {
                releaseLatch(queued);
            }
            this.actionQueue.clear();
            this.actionQueue.notify();
        }
        this.reaperQuit.set(true);
        synchronized (this.pushQueue) {
            this.pushQueue.clear();
            this.pushQueue.notifyAll();
        }
        Logger3.shutdown();
    }

    /**
     * Runs on the caller's thread. It applies the block lists and filters, builds the event record
     * and queues it as an EVENT action; storing happens later in recordEvent. The caller's extJson
     * may be changed here: nt is added to it, and the reserved timestamp field is removed.
     */
    public void saveEvent(String eventType, String tag, String label, long value, long extValue, boolean isBackground,
            JSONObject extJson) {
        JSONObject json = extJson;
        if (!this.started) {
            MentionManager.report(1, 3, null);
            return;
        }
        try {
            // v3 events are blocked by tag alone. Others are blocked by tag plus label joined
            // without a separator, so tag "click" with label "btn" is checked as "clickbtn", and
            // an empty label checks the tag alone.
            if (isBlockListEnabled()) {
                if ("event_v3".equalsIgnoreCase(eventType)) {
                    if (this.blockEventV3 != null && this.blockEventV3.size() > 0 && !StringUtils.isEmpty(tag)
                            && this.blockEventV3.containsKey(tag)) {
                        MentionManager.report(1, 2, null);
                        return;
                    }
                } else if (this.blockEventV1 != null && this.blockEventV1.size() > 0) {
                    String blockLabel = !StringUtils.isEmpty(label) ? tag + label : tag;
                    if (this.blockEventV1.containsKey(blockLabel)) {
                        Logger2.debug(TAG, "hit block event v1");
                        MentionManager.report(1, 2, null);
                        return;
                    }
                }
            }
            // An exception from either filter is swallowed, and the event then carries on as
            // though it had passed.
            if (eventFilterLevel > 0 && "event_v3".equalsIgnoreCase(eventType)) {
                EventFilter filter = v3EventFilter;
                if (filter != null && !filter.isAllowed(tag, extJson)) {
                    return;
                }
            }
            EventFilter filter = eventFilter;
            if (filter != null && !filter.isAllowed(tag, extJson)) {
                return;
            }
        } catch (Throwable t) {
        }
        Callback2 status = new Callback2();
        status.eventType = eventType;
        status.eventName = tag;
        status.label = label;
        status.value = value;
        status.extValue = extValue;
        // A known network type is stored as nt. A new JSON object is made when the caller passed
        // none, so even bare events carry nt.
        NetworkUtils.NetworkType networkType = this.netMonitor.getNetworkType();
        if (networkType != null) {
            if (extJson == null) {
                json = new JSONObject();
            }
            try {
                json.put("nt", networkType.getValue());
            } catch (Exception e) {
            }
        }
        // A positive user id marks the event as login 1, auth 1, type 12. Without one, the saved
        // user fields are copied only while savedUserIsLogin is 0.
        long userId = userIdValue.get();
        if (userId > 0L) {
            status.userIsLogin = 1;
            status.userIsAuth = 1;
            status.userType = 12;
            status.userId = userId;
        } else if (savedUserIsLogin == 0) {
            status.userIsLogin = savedUserIsLogin;
            status.userIsAuth = savedUserIsAuth;
            status.userType = savedUserType;
            status.userId = savedUserId;
        }
        // A caller-given timestamp in the reserved field replaces the current time and is removed
        // so it is not uploaded. A value that cannot be read falls back to now.
        if (json != null && json.has("event_v3_reserved_field_time_stamp")) {
            try {
                status.timestamp = json.getLong("event_v3_reserved_field_time_stamp");
            } catch (Throwable t) {
                t.printStackTrace();
                status.timestamp = System.currentTimeMillis();
            }
            json.remove("event_v3_reserved_field_time_stamp");
        } else {
            status.timestamp = System.currentTimeMillis();
        }
        // toString is tried a second time after a ConcurrentModificationException, because the
        // caller may still be editing its object on another thread. A second failure is raised
        // with the tag and label attached.
        if (json != null) {
            try {
                status.extJson = json.toString();
            } catch (ConcurrentModificationException ex) {
                try {
                    status.extJson = json.toString();
                } catch (Throwable t) {
                    throw new RuntimeException("ext json exception tag: " + tag + ", label: " + label, t);
                }
            }
        }
        String extJsonStr = status.extJson;
        // An ext JSON over 50000 characters is reported with its length, but the event is still
        // queued.
        if (extJsonStr != null && extJsonStr.length() > MAX_EXT_JSON_LENGTH) {
            MentionManager.report(5, 0, new Object[]{eventType, tag, label, Integer.valueOf(status.extJson.length())});
        }
        status.isBackground = isBackground;
        status.retried = false;
        if (Logger2.isDebug()) {
            StringBuilder builder = new StringBuilder();
            builder.append("onEvent ");
            builder.append(eventType);
            builder.append(" ");
            builder.append(tag);
            builder.append(" ");
            builder.append(label);
            if (value != 0L || extValue != 0L || json != null) {
                builder.append(" ");
                builder.append(value);
            }
            if (extValue != 0L || json != null) {
                builder.append(" ");
                builder.append(extValue);
            }
            if (json != null) {
                builder.append(" ");
                builder.append(json);
            }
            Logger2.verbose(TAG, builder.toString());
        }
        try {
            // LogStorage gets its own copy before the event is queued, and its failures do not
            // stop the event.
            if (LogStorage.getInstance().isEnabled()) {
                LogStorage.getInstance().onEvent(eventType, tag, label, value, extValue, status.userId,
                        status.timestamp, json);
            }
        } catch (Exception e) {
        }
        ActionItem item = new ActionItem(ActionType.EVENT);
        item.payload = status;
        addAction(item);
    }

    /**
     * While a page is open, the page is active now. Otherwise the last page start or end time is
     * the latest moment of activity.
     */
    private long currentTimeOrLast() {
        if (this.currentPage != null) {
            return System.currentTimeMillis();
        }
        return this.lastPageTime;
    }

    /**
     * A start without a matching pause is logged and the new page simply replaces the old one. The
     * start time is kept in lastPageTime so onPageEnd can work out the duration.
     */
    public void onPageStart(PageSession scene) {
        if (this.started && scene != null) {
            if (this.currentPage != null) {
                Logger2.warn(TAG, "onPause not call on " + this.currentPage.name);
            }
            long time = this.lastPageTime = System.currentTimeMillis();
            this.currentPage = scene;
            if (Logger2.isDebug()) {
                Logger2.verbose(TAG, "onResume " + scene.name);
            }
            ActionItem item = new ActionItem(ActionType.PAGE_START);
            item.time = time;
            addAction(item);
        }
    }

    public void onPageEnd(PageSession scene) {
        if (this.started && scene != null) {
            String name = scene.name;
            long time = System.currentTimeMillis();
            PageSession prevScene = this.currentPage;
            // With no open page, or an open page with another id, the start time is set 1010 ms
            // back. The duration then works out to 1010 / 1000 = 1 second.
            if (prevScene == null || prevScene != null && prevScene.id != scene.id) {
                Logger2.warn(TAG, "unmatched onPause: " + name + " " + (prevScene != null ? prevScene.name : "(null)"));
                this.lastPageTime = time - 1010L;
            }
            this.currentPage = null;
            // Whole seconds, rounded down and at least 1. For example, a start at 10000 and an end
            // at 12500 give 2, and an end at 10400 gives 0, which is raised to 1.
            int duration = (int) ((time - this.lastPageTime) / ONE_SECOND_MS);
            if (duration <= 0) {
                duration = 1;
            }
            this.lastPageTime = time;
            if (Logger2.isDebug()) {
                Logger2.verbose(TAG, "onPause " + duration + " " + name);
            }
            PushInitParams param = new PushInitParams();
            param.name = name;
            param.duration = duration;
            ActionItem item = new ActionItem(ActionType.PAGE_END);
            item.payload = param;
            item.time = time;
            addAction(item);
        }
    }

    public void saveUserAgent(String ua) {
        HeaderHelper.saveUserAgent(this.appContext, ua);
    }

    /**
     * commit writes synchronously. That is fine here because this runs on the ActionReaper thread.
     */
    public void saveDnsTime(long time) {
        SharedPreferences.Editor editor = this.appContext.getSharedPreferences(PrefsNames.getName(), 0).edit();
        editor.putLong("dns_report_time", time);
        editor.commit();
    }

    /**
     * Stored only when the current session has a stored row id above 0. Content over 50000
     * characters is reported with its length, but it is still stored.
     */
    public void saveMiscLog(String type, JSONObject data) {
        try {
            long sessionId;
            if (this.currentSession != null) {
                sessionId = this.currentSession.id;
            } else {
                sessionId = 0L;
            }
            if (this.started && sessionId > 0L && !StringUtils.isEmpty(type) && data != null) {
                String content = data.toString();
                Logger3.getInstance(this.appContext).insertMiscLog(sessionId, type, content);
                if (content != null && content.length() > 50000) {
                    MentionManager.report(5, 0, new Object[]{"misc", type, "", Integer.valueOf(content.length())});
                }
            }
        } catch (Exception e) {
        }
    }

    public void incSuccess() {
        this.successCount.incrementAndGet();
    }

    public void incFailure() {
        this.failureCount.incrementAndGet();
    }

    /**
     * Samples are accepted only while the server config allows old image samples. The sample is
     * taken with the current time and stored on the ActionReaper thread.
     */
    public void addImageSample(String url, int networkType, long duration) {
        if (!this.allowOldImageSample) {
            return;
        }
        ImageSample sample = new ImageSample(url, networkType, duration, System.currentTimeMillis());
        ActionItem item = new ActionItem(ActionType.IMAGE_SAMPLE);
        item.payload = sample;
        addAction(item);
    }

    /**
     * Runs on the ActionReaper thread for each queued item, in queue order. Items that arrive
     * before startup finishes, or after stop, are dropped, and their latches are released so
     * child-mode callers do not block. Config, header and session changes all run here, so they
     * never run at the same time as each other.
     */
    public void dispatchAction(ActionItem item) {
        if (imageSampleFlag && !sendPolicyFlag) {
            ActionType type = item.type;
            if (ActionType.PAGE_START == type || ActionType.PAGE_END == type || ActionType.EVENT == type
                    || ActionType.SAVE_MISC_LOG == type) {
                return;
            }
        }
        if (!this.started) {
            releaseLatch(item);
            return;
        }
        if (stopped) {
            releaseLatch(item);
            return;
        }
        String name = "";
        boolean isFirstInit = false;
        switch (item.type) {
            case PAGE_START: {
                // The page session is opened or resumed before the page is recorded, so
                // PageTracker gets the session id this page belongs to. The id is "" when the
                // session could not be stored.
                ensureSession(item.time, false);
                long ts = item.time;
                DateSelectDialog session = this.currentSession;
                String sessionName = session != null ? session.sessionId : name;
                PageTracker.getInstance(this.appContext).onPageStart(ts, sessionName);
                notifyIfIdle();
                break;
            }
            case PAGE_END: {
                long ts = item.time;
                DateSelectDialog session = this.currentSession;
                String sessionName = session != null ? session.sessionId : name;
                PageTracker.getInstance(this.appContext).onPageEnd(ts, sessionName);
                Object payload = item.payload;
                // The payload carries the page name and duration that onPageEnd worked out.
                // endPage marks the session paused as of the item time.
                if (payload instanceof PushInitParams) {
                    endPage((PushInitParams) payload, item.time);
                }
                notifyIfIdle();
                break;
            }
            case EVENT: {
                Object payload = item.payload;
                if (payload instanceof Callback2) {
                    recordEvent((Callback2) payload);
                }
                break;
            }
            case IMAGE_SAMPLE: {
                Object payload = item.payload;
                if (payload instanceof ImageSample) {
                    addSample((ImageSample) payload);
                }
                break;
            }
            // The tag holds "true" or "false" as written by fetchConfigInternal. Boolean.valueOf
            // yields false for anything else, including null.
            case CONFIG_UPDATE:
                if (item.payload instanceof JSONObject) {
                    String v = item.tag;
                    try {
                        isFirstInit = Boolean.valueOf(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    applyConfig((JSONObject) item.payload, isFirstInit);
                }
                // Success is reported even when the payload was not a JSON object, because
                // fetchConfigInternal has already checked the response.
                notifyConfigUpdated(true);
                break;
            case UA_UPDATE: {
                Object payload = item.payload;
                if (payload instanceof String) {
                    saveUserAgent((String) payload);
                }
                break;
            }
            case SAVE_DNS_REPORT: {
                long time = item.time;
                if (time > 0L) {
                    saveDnsTime(time);
                }
                break;
            }
            case SAVE_MISC_LOG:
                if (!StringUtils.isEmpty(item.tag)) {
                    Object payload = item.payload;
                    if (payload instanceof JSONObject) {
                        JSONObject data = (JSONObject) payload;
                        saveMiscLog(item.tag, data);
                    }
                }
                break;
            case CUSTOMER_HEADER_UPDATE: {
                Object payload = item.payload;
                if (payload instanceof Bundle) {
                    applyCustomHeader((Bundle) payload);
                }
                break;
            }
            case DEVICE_ID_UPDATE: {
                Object payload = item.payload;
                if (payload instanceof JSONObject) {
                    updateDeviceIds((JSONObject) payload);
                }
                break;
            }
            case UPDATE_GOOGLE_AID: {
                Object payload = item.payload;
                if (payload instanceof String) {
                    updateGoogleAid((String) payload);
                }
                break;
            }
            case UPDATE_APP_LANGUAGE_REGION: {
                Object payload = item.payload;
                if (payload instanceof JSONObject) {
                    updateLanguageRegion((JSONObject) payload);
                }
                break;
            }
            case CLEAR_WHEN_SWITCH_CHILD_MODE: {
                // time 1 means the switch is into child mode. The latch is released only after the
                // data has been cleared, so switchChildMode returns once the work is done.
                clearChildModeData(item.time > 0L);
                CountDownLatch latch = item.latch;
                if (latch != null) {
                    latch.countDown();
                }
                break;
            }
            case RESET_WHEN_SWITCH_CHILD_MODE: {
                BaseImHandler messageHandler = null;
                Object payload = item.payload;
                long uid;
                // The payload is a Pair of handler and uid as built by switchChildMode. Any other
                // payload gives uid 0 and no handler.
                if (payload instanceof Pair) {
                    messageHandler = (BaseImHandler) ((Pair) payload).first;
                    uid = (Long) ((Pair) payload).second;
                } else {
                    uid = 0L;
                }
                resetChildModeData(item.time > 0L, uid, messageHandler);
                CountDownLatch latch = item.latch;
                if (latch != null) {
                    latch.countDown();
                }
                break;
            }
            case FLUSH_EVENT:
                flushPending();
                break;
            case UPDATE_USER_UNIQUE_ID:
                // The payload may be null or empty, and updateUserUniqueId then removes the key
                // from the header.
                updateUserUniqueId((String) item.payload);
                break;
            case UPDATE_APP_TRACK:
                if (item.payload instanceof JSONObject) {
                    try {
                        this.header.put("app_track", item.payload);
                    } catch (JSONException e) {
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until the LogReaper exists. In child mode the header keeps no google_aid, but
     * the value is still saved to preferences. Values equal to the header value are skipped.
     */
    private void updateGoogleAid(String googleAid) {
        if (StringUtils.isEmpty(googleAid)) {
            return;
        }
        if (this.logReaper != null) {
            try {
                if (!googleAid.equals(this.header.optString("google_aid", null))) {
                    if (!childMode) {
                        this.header.put("google_aid", googleAid);
                        if (this.logReaper != null) {
                            JSONObject logReaperHeader = new JSONObject(this.header, NotificationFactory.HEADER_KEYS);
                            this.logReaper.updateHeader(logReaperHeader);
                        }
                    }
                    this.appContext.getSharedPreferences(PrefsNames.getName(), 0).edit()
                            .putString("google_aid", googleAid).commit();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Both helpers always run, because their results are kept before they are combined, so a new
     * region is stored even when the language also changed. The device info is updated once if
     * either changed.
     */
    private void updateLanguageRegion(JSONObject params) {
        String language = params.optString("app_language", null);
        String region = params.optString("app_region", null);
        boolean languageChanged = updateLanguage(language);
        boolean regionChanged = updateRegion(region);
        if (languageChanged || regionChanged) {
            AppLogCore.updateDeviceInfo();
            Logger2.debug(TAG, "updateDeviceInfo call device_register");
        }
    }

    /**
     * Returns true only when a non-empty language differs from the header value. In that case the
     * header, the LogReaper copy and the preference are all updated.
     */
    private boolean updateLanguage(String language) {
        if (StringUtils.isEmpty(language)) {
            return false;
        }
        try {
            if (!language.equals(this.header.optString("app_language", null))) {
                this.header.put("app_language", language);
                if (this.logReaper != null) {
                    JSONObject logReaperHeader = new JSONObject(this.header, NotificationFactory.HEADER_KEYS);
                    this.logReaper.updateHeader(logReaperHeader);
                }
                this.appContext.getSharedPreferences(PrefsNames.getName(), 0).edit()
                        .putString("app_language", language).commit();
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Returns true only when a non-empty region differs from the header value, and then updates it
     * in the header, the LogReaper copy and the preference. Exceptions give false.
     */
    private boolean updateRegion(String region) {
        if (StringUtils.isEmpty(region)) {
            return false;
        }
        try {
            if (!region.equals(this.header.optString("app_region", null))) {
                this.header.put("app_region", region);
                if (this.logReaper != null) {
                    JSONObject logReaperHeader = new JSONObject(this.header, NotificationFactory.HEADER_KEYS);
                    this.logReaper.updateHeader(logReaperHeader);
                }
                this.appContext.getSharedPreferences(PrefsNames.getName(), 0).edit()
                        .putString("app_region", region).commit();
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * New keys are merged into the existing custom object, and a key that is already there is
     * overwritten. Nothing changes while the LogReaper does not exist yet.
     */
    private void applyCustomHeader(Bundle customHeader) {
        if (customHeader != null && customHeader.size() > 0 && this.logReaper != null) {
            try {
                JSONObject json = this.header.optJSONObject("custom");
                if (json == null) {
                    json = new JSONObject();
                }
                for (String key : customHeader.keySet()) {
                    json.put(key, customHeader.get(key));
                }
                this.header.put("custom", json);
                if (this.logReaper != null) {
                    JSONObject h = new JSONObject(this.header, NotificationFactory.HEADER_KEYS);
                    this.logReaper.updateHeader(h);
                }
                refreshCachedHeader();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Whether the old device id was bad is worked out before it is replaced. A forced async config
     * query follows, with isFirstInit set to that result. Empty ids in the payload leave the
     * header values as they are.
     */
    private void updateDeviceIds(JSONObject deviceIds) {
        if (deviceIds == null) {
            return;
        }
        boolean isBadOldDeviceId = isBadDeviceId(this.header.optString("device_id", null));
        String deviceId = deviceIds.optString("device_id", null);
        String installId = deviceIds.optString("install_id", null);
        if (!StringUtils.isEmpty(deviceId)) {
            try {
                this.header.put("device_id", deviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!StringUtils.isEmpty(installId)) {
            try {
                this.header.put("install_id", installId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.logReaper != null) {
            try {
                JSONObject h = new JSONObject(this.header, NotificationFactory.HEADER_KEYS);
                this.logReaper.updateHeader(h);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshCachedHeader();
        queryConfig(true, true, isBadOldDeviceId);
    }

    /**
     * Only page sessions time out here. For example, with a 30 s interval and a pause at 100 s, a
     * check at 131 s stores the stats, drops the session and pushes a message holding only the
     * ended session.
     */
    public void checkSessionTimeout() {
        DateSelectDialog existing = this.currentSession;
        if (existing != null && !existing.isNonPage) {
            long currentTime = System.currentTimeMillis();
            DateSelectDialog session = this.currentSession;
            if (!session.isActive && currentTime - session.pauseTime >= this.sessionIntervalMs) {
                flushSessionStats();
                this.currentSession = null;
                ConversationParticipantsCache sessionItem = new ConversationParticipantsCache();
                sessionItem.lastSession = session;
                addPushMessage(sessionItem);
            }
        }
    }

    /**
     * The success and failure counters are set to zero even when the session has no stored id, so
     * those counts are lost. The stats event uses the session's pause time. Samples are discarded
     * when old image samples are not allowed.
     */
    public void flushSessionStats() {
        DateSelectDialog session = this.currentSession;
        if (session == null) {
            return;
        }
        Logger3 store = Logger3.getInstance(this.appContext);
        int count = 0;
        int cntSuccess = this.successCount.getAndSet(0);
        int cntFailure = this.failureCount.getAndSet(0);
        if (session != null && session.id > 0L) {
            if (cntSuccess > 0 || cntFailure > 0) {
                Callback2 status = new Callback2();
                status.eventType = "image";
                status.eventName = "stats";
                status.value = cntSuccess;
                status.extValue = cntFailure;
                status.timestamp = session.pauseTime;
                status.sessionId = session.id;
                store.insertEvent(status);
            }
            if (!this.allowOldImageSample) {
                this.imageSamples.clear();
            }
            Iterator<ImageSample> it = this.imageSamples.iterator();
            // at most five samples are stored per session
            do {
                if (!it.hasNext()) {
                    break;
                }
                ImageSample sample = it.next();
                Callback2 status = new Callback2();
                status.eventType = "image";
                status.eventName = "sample";
                status.label = sample.url;
                status.value = sample.networkType;
                status.extValue = sample.duration;
                status.timestamp = sample.timestamp;
                status.sessionId = session.id;
                store.insertEvent(status);
            } while (++count < 5);
        }
        this.imageSamples.clear();
    }

    /**
     * An open session is kept while it is active or has been paused for less than
     * sessionIntervalMs. A page session also accepts events, but a non-page session is replaced
     * when a page starts. Events never touch isActive or pauseTime. For example, an event that
     * arrives first opens a non-page session, and the next page start opens a new page session.
     */
    public void ensureSession(long now, boolean nonPage) {
        Logger3 store = Logger3.getInstance(this.appContext);
        DateSelectDialog existing = this.currentSession;
        boolean keep = existing != null && (existing.isActive || now - existing.pauseTime < this.sessionIntervalMs)
                && (!this.currentSession.isNonPage || nonPage);
        if (keep) {
            if (!nonPage) {
                DateSelectDialog session = this.currentSession;
                session.isActive = true;
                session.pauseTime = now;
            }
            return;
        }
        flushSessionStats();
        DateSelectDialog previous = this.currentSession;
        DateSelectDialog next = new DateSelectDialog();
        next.sessionId = newUuid();
        next.startTime = now;
        // The indexes are set to zero before the session takes index 0 from the v3 counter, so the
        // first v3 event in the session gets index 1.
        resetEventIndexes();
        next.eventIndex = this.eventIndexV3.getAndIncrement();
        next.pauseTime = next.startTime;
        next.duration = 0;
        next.appVersion = HeaderHelper.getVersionName();
        next.versionCode = HeaderHelper.getVersionCode();
        next.isNonPage = nonPage;
        if (!nonPage) {
            next.isActive = true;
        }
        // A row id of 0 or below means the session was not stored. currentSession then becomes
        // null, and recordEvent drops events until a later call succeeds.
        long rowId = store.insertSession(next);
        if (rowId > 0L) {
            next.id = rowId;
            this.currentSession = next;
            Logger2.info(TAG, "start new session " + next.sessionId);
            notifySessionStart(rowId);
        } else {
            this.currentSession = null;
        }
        // The LogReaper is told about the ended session and the new one, but only page sessions
        // are passed as the new session. launchFrom becomes 6 when nothing else has set it.
        if (previous != null || this.currentSession != null) {
            ConversationParticipantsCache item = new ConversationParticipantsCache();
            item.lastSession = previous;
            if (launchFrom <= 0) {
                launchFrom = 6;
            }
            DateSelectDialog current = this.currentSession;
            if (current != null && !current.isNonPage) {
                item.newSession = current;
            }
            addPushMessage(item);
        }
    }

    /**
     * Each listener is called with the stored row id while the list monitor is held.
     */
    private void notifySessionStart(long sessionId) {
        List<SessionListener> listeners = sessionListeners;
        if (listeners == null) {
            return;
        }
        synchronized (listeners) {
            for (SessionListener listener : sessionListeners) {
                listener.addMessage(sessionId);
            }
        }
    }

    /**
     * Marks the session paused as of ts and stores the page under the session id. The counters and
     * samples are saved under stats_value without being reset, so loadSessionConfig can restore
     * them if the process restarts before the session ends.
     */
    public void endPage(PushInitParams endPageParams, long ts) {
        DateSelectDialog session = this.currentSession;
        if (session == null) {
            Logger2.warn(TAG, "no session when onPause: " + endPageParams.name);
            return;
        }
        if (session.isNonPage) {
            Logger2.warn(TAG, "non-page session when onPause: " + endPageParams.name);
            return;
        }
        session.isActive = false;
        session.pauseTime = ts;
        endPageParams.sessionId = session.id;
        Logger3.getInstance(this.appContext).insertPage(endPageParams, ts);
        try {
            JSONObject state = new JSONObject();
            int cntSuccess = this.successCount.get();
            int cntFailure = this.failureCount.get();
            state.put("session_id", this.currentSession.sessionId);
            state.put("cnt_success", cntSuccess);
            state.put("cnt_failure", cntFailure);
            JSONArray samples = new JSONArray();
            for (ImageSample sample : this.imageSamples) {
                JSONObject obj = new JSONObject();
                obj.put("url", sample.url);
                obj.put("networktype", sample.networkType);
                obj.put("time", sample.duration);
                obj.put("timestamp", sample.timestamp);
                samples.put(obj);
            }
            if (samples.length() > 0) {
                state.put("samples", samples);
            }
            SharedPreferences.Editor editor = this.appContext.getSharedPreferences(PrefsNames.getName(), 0).edit();
            editor.putString("stats_value", state.toString());
            editor.commit();
        } catch (Exception e) {
        }
    }

    private void resetEventIndex() {
        this.eventIndexV3.set(0L);
        this.eventIndexV1.set(0L);
    }

    /**
     * Uses the same counter as recordEvent, so indexes handed out here and those given to stored
     * v3 events share one sequence.
     */
    public static void addEventIndex(JSONObject extJson) {
        if (instance != null) {
            long index = instance.eventIndexV3.getAndIncrement();
            try {
                extJson.put("tea_event_index", index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets both counters of the shared instance to zero. ensureSession calls it before numbering a
     * new session.
     */
    public static void resetEventIndexes() {
        if (instance != null) {
            instance.eventIndexV3.set(0L);
            instance.eventIndexV1.set(0L);
        }
    }

    public static long nextEventIndex() {
        return instance != null ? instance.eventIndexV3.getAndIncrement() : -1L;
    }

    /**
     * The event takes the index and session id only after ensureSession has run, so its index
     * belongs to the session it is stored in. An event sent in real time is not stored here, and
     * the LogReaper is woken only when a row id above 0 comes back.
     */
    public void recordEvent(Callback2 event) {
        notifyEventObserver(event);
        ensureSession(event.timestamp, true);
        if (this.currentSession == null) {
            MentionManager.report(1, 4, null);
            return;
        }
        if ("event_v3".equalsIgnoreCase(event.eventType)) {
            event.eventIndex = this.eventIndexV3.getAndIncrement();
        } else {
            event.eventIndex = this.eventIndexV1.getAndIncrement();
        }
        event.sessionId = this.currentSession.id;
        if (trySendRealTime(event)) {
            return;
        }
        long rowId = Logger3.getInstance(this.appContext).insertEvent(event);
        if (rowId > 0L) {
            event.id = rowId;
            notifyIfIdle();
        }
    }

    private void notifyEventObserver(Callback2 event) {
        ChainLink observer = eventObserver;
        if (observer != null) {
            observer.onEvent(event.eventType, event.eventName, event.label, event.value, event.extValue,
                    event.isBackground, event.extJson);
        }
    }

    /**
     * Only an event_v3 event that is listed in realTimeEvents, has not been retried, has ext JSON
     * flagged _event_v3 = 1 and falls outside the 15-minute back-off takes this path. It returns
     * true once the task is scheduled, before the post finishes. A retried copy then skips this
     * path and is stored with a new session and index. nt and _event_v3 are moved out of params
     * into the event item.
     */
    private boolean trySendRealTime(Callback2 event) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            if (event != null && !event.retried && currentTimeMillis - this.lastRetryTime >= REAL_TIME_RETRY_INTERVAL_MS
                    && "event_v3".equalsIgnoreCase(event.eventType) && this.realTimeEvents != null
                    && this.realTimeEvents.size() > 0 && !StringUtils.isEmpty(event.eventName)
                    && this.realTimeEvents.containsKey(event.eventName) && !StringUtils.isEmpty(event.extJson)) {
                JSONObject params = new JSONObject(event.extJson);
                if (params.optInt("_event_v3", 0) == 1) {
                    JSONObject request = new JSONObject();
                    JSONObject item = new JSONObject();
                    if (params.has("nt")) {
                        item.put("nt", params.optInt("nt"));
                    }
                    if (event.userId > 0L) {
                        item.put("user_id", event.userId);
                        item.put("user_is_login", event.userIsLogin);
                        item.put("user_type", event.userType);
                        item.put("user_is_auth", event.userIsAuth);
                    }
                    params.remove("nt");
                    params.remove("_event_v3");
                    item.put("event", event.eventName);
                    item.put("params", params);
                    item.put("session_id", event.sessionId);
                    item.put("datetime", formatDate(event.timestamp));
                    JSONArray events = new JSONArray();
                    events.put(item);
                    request.put("event_v3", events);
                    if (this.timeSync != null) {
                        request.put("time_sync", this.timeSync);
                    }
                    request.put("magic_tag", "ss_app_log");
                    request.put("header", NotificationFactory.buildHeader(this.appContext, this.header));
                    request.put("_gen_time", System.currentTimeMillis());
                    final String body = request.toString();
                    final Callback2 source = event;
                    new BackgroundTask() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                if (!AppLog.this.sendRealTime(body)) {
                                    // store the event for the normal batch upload instead
                                    Callback2 copy = new Callback2();
                                    copy.eventType = source.eventType;
                                    copy.eventName = source.eventName;
                                    copy.label = source.label;
                                    copy.value = source.value;
                                    copy.extValue = source.extValue;
                                    copy.retried = true;
                                    copy.userId = source.userId;
                                    copy.userIsLogin = source.userIsLogin;
                                    copy.userType = source.userType;
                                    copy.userIsAuth = source.userIsAuth;
                                    copy.extJson = source.extJson;
                                    copy.isBackground = source.isBackground;
                                    copy.timestamp = source.timestamp;
                                    ActionItem retryItem = new ActionItem(ActionType.EVENT);
                                    retryItem.payload = copy;
                                    AppLog.this.addAction(retryItem);
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }.execute();
                    return true;
                }
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Tries the realtime URLs in order, but returns with the first non-empty reply; an empty reply
     * moves on to the next URL. It succeeds only when the reply carries the expected magic tag and
     * the message "success". A 5xx starts the 15-minute back-off, and any exception ends the loop.
     */
    private boolean sendRealTime(String body) {
        try {
            boolean success = false;
            Logger2.debug(TAG, "app_log_config: " + body);
            byte[] srcData = body.getBytes("UTF-8");
            if (getRealtimeUrls() != null && getRealtimeUrls().length != 0) {
                String[] urls = getRealtimeUrls();
                for (String baseUrl : urls) {
                    String url = UnreadManager.appendParams(UnreadManager.addCommonParams(baseUrl, true),
                            UnreadManager.PARAMS_REALTIME);
                    // The clone keeps srcData as it is for the plain post, which a failed
                    // encrypted post falls back to.
                    byte[] data = (byte[]) srcData.clone();
                    Map<String, String> headers = getExtraHeaders();
                    String result;
                    if (this.appContext != null && isEncryptEnabled()) {
                        try {
                            result = UnreadManager.postEncrypted(url, data, this.appContext, false, null, headers,
                                    false, true);
                        } catch (RuntimeException re) {
                            result = UnreadManager.post(url, srcData, true, "application/octet-stream;tt-data=b",
                                    false, headers, false, true);
                        }
                    } else {
                        result = UnreadManager.post(url, srcData, true, "application/octet-stream;tt-data=b", false,
                                headers, false, true);
                    }
                    if (result != null && result.length() != 0) {
                        JSONObject json = new JSONObject(result);
                        if ("ss_app_log".equals(json.optString("magic_tag"))
                                && "success".equals(json.optString("message"))) {
                            success = true;
                        }
                        return success;
                    }
                }
            }
        } catch (Throwable t) {
            if (t instanceof NetworkException) {
                int status = ((NetworkException) t).getStatusCode();
                if (status >= 500 && status < 600) {
                    this.lastRetryTime = System.currentTimeMillis();
                }
            }
            Logger2.warn(TAG, "updateConfig exception: " + t);
        }
        return false;
    }

    /**
     * Keeps the five newest samples. With five already held, a sixth removes the oldest.
     */
    public void addSample(ImageSample sample) {
        if (this.imageSamples.size() >= 5) {
            this.imageSamples.removeFirst();
        }
        this.imageSamples.add(sample);
    }

    private void saveAppTrack(String appTrack) {
        AppLogCore.saveAppTrack(this.appContext, appTrack);
    }

    public static boolean isSuccessMessage(JSONObject response) {
        return "success".equals(response.optString("message"));
    }

    /**
     * Accepts both ints and booleans. For example, 1 or 5 gives true and 0 gives false; the string
     * "true" fails optInt, so optBoolean reads it as true. A missing or null key, or a value such
     * as -1, yields defVal.
     */
    public static boolean optBoolFlag(JSONObject obj, String key, boolean defVal) {
        if (obj != null && !obj.isNull(key)) {
            int val = obj.optInt(key, -1);
            if (val >= 1) {
                return true;
            }
            if (val == 0) {
                return false;
            }
            return obj.optBoolean(key, defVal);
        }
        return defVal;
    }

    public static JSONObject getCachedHeader() {
        return cachedHeader;
    }

    /**
     * Synchronized on this object, so two refreshes do not build their copies at the same time.
     */
    private synchronized void refreshCachedHeader() {
        try {
            cachedHeader = new JSONObject(this.header, NotificationFactory.HEADER_KEYS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the ActionReaper thread from a CONFIG_UPDATE action. Each setting is compared with
     * its current value, and only changed timing, push-list, image-sample, port and throttle
     * values are written. Config time and version are always saved, so queryConfig waits a full
     * fetch interval before asking again.
     */
    public void applyConfig(JSONObject config, boolean isFirstInit) {
        if (config == null) {
            return;
        }
        this.lastConfigTime = System.currentTimeMillis();
        this.lastConfigVersion = this.configVersion;
        try {
            // local_time is in seconds, like server_time. For example, server 1000 against local
            // 1003 tells the LogReaper the device is 3 s ahead.
            long serverTime = config.optLong("server_time");
            if (serverTime > 0L) {
                JSONObject obj = new JSONObject();
                obj.put("server_time", serverTime);
                obj.put("local_time", System.currentTimeMillis() / ONE_SECOND_MS);
                this.timeSync = obj;
                if (this.logReaper != null) {
                    this.logReaper.setTimeSync(this.timeSync);
                }
            }
        } catch (Exception e) {
        }
        JSONObject userConfig = config.optJSONObject("config");
        if (userConfig == null) {
            userConfig = new JSONObject();
        }
        String allowPushListJson = null;
        try {
            // The push list is replaced as a whole only when the config contains the key; an
            // absent key leaves the old list and its saved copy alone.
            JSONArray pushList = userConfig.optJSONArray("allow_push_list");
            if (pushList != null) {
                synchronized (lock) {
                    parseIntSet(this.allowedPushList, pushList);
                }
                allowPushListJson = pushList.toString();
                this.allowedPushListJson = allowPushListJson;
            }
        } catch (Exception e) {
        }
        boolean allowOldImageSample2 = optBoolFlag(userConfig, "allow_old_image_sample", false);
        boolean oldImageSampleChanged;
        if (allowOldImageSample2 != this.allowOldImageSample) {
            this.allowOldImageSample = allowOldImageSample2;
            oldImageSampleChanged = true;
        } else {
            oldImageSampleChanged = false;
        }
        // The value is in seconds and must lie between 15 and 300. For example, 45 becomes 45000
        // ms, while 10 or a missing key leaves the interval unchanged.
        long sessionInterval = userConfig.optLong("session_interval", 0L);
        boolean timingChanged;
        long sessionIntervalMs2;
        if (sessionInterval >= 15L && sessionInterval <= 300L
                && (sessionIntervalMs2 = sessionInterval * ONE_SECOND_MS) != this.sessionIntervalMs) {
            this.sessionIntervalMs = sessionIntervalMs2;
            timingChanged = true;
        } else {
            timingChanged = false;
        }
        // Seconds, 60 when missing. For example, 120 becomes 120000 ms, which is valid, and 5
        // becomes 5000 ms, which is ignored. The LogReaper still gets the override when that is
        // valid.
        long batchInterval = userConfig.optLong("batch_event_interval", 60L) * ONE_SECOND_MS;
        if (isBatchIntervalValid(batchInterval) && batchInterval != this.batchIntervalMs) {
            this.batchIntervalMs = batchInterval;
            if (this.logReaper != null) {
                this.logReaper.setBatchInterval(
                        isBatchIntervalValid(batchEventIntervalOverride) ? batchEventIntervalOverride : this.batchIntervalMs);
            }
            timingChanged = true;
        }
        // Seconds, 21600 when missing. A value outside 1800 to 172800 seconds falls back to 6
        // hours rather than being ignored.
        long fetchInterval = userConfig.optLong("fetch_interval", DEFAULT_FETCH_INTERVAL_SECONDS) * ONE_SECOND_MS;
        if (fetchInterval < 1800000L || fetchInterval > 172800000L) {
            fetchInterval = 21600000L;
        }
        if (fetchInterval != this.fetchIntervalMs) {
            this.fetchIntervalMs = fetchInterval;
            timingChanged = true;
        }
        // A missing key reads as 0 through optInt, so config without it turns timely launch
        // sending off.
        int sendLaunch = userConfig.optInt("send_launch_timely");
        if (sendLaunch != this.sendLaunchTimely) {
            this.sendLaunchTimely = sendLaunch;
            if (this.logReaper != null) {
                this.logReaper.setSendLaunchTimely(this.sendLaunchTimely);
            }
            timingChanged = true;
        }
        // Only a positive port replaces the current one, so config cannot clear a port once it is
        // set.
        int httpPort = userConfig.optInt("http_monitor_port");
        boolean httpPortChanged;
        if (httpPort > 0 && httpPort != this.httpMonitorPort) {
            this.httpMonitorPort = httpPort;
            httpPortChanged = true;
        } else {
            httpPortChanged = false;
        }
        boolean throttleEnabled;
        if (userConfig.optInt("device_register_throttle", 0) != 0) {
            throttleEnabled = true;
        } else {
            throttleEnabled = false;
        }
        Logger2.debug(TAG, "get_deviceRegisterThrottle: " + throttleEnabled);
        boolean throttleChanged;
        if (throttleEnabled != ThrottleConfig.deviceRegisterThrottle) {
            Logger2.debug(TAG, "change_deviceRegisterThrottle: " + ThrottleConfig.deviceRegisterThrottle);
            ThrottleConfig.deviceRegisterThrottle = throttleEnabled;
            throttleChanged = true;
        } else {
            throttleChanged = false;
        }
        // The server filter is rebuilt only while filtering is turned on.
        if (eventFilterLevel > 0) {
            v3EventFilter = EventFilter.fromConfig(this.appContext, userConfig);
        }
        // -1 means the key is absent. Any value 0 or above is saved, and it triggers a header
        // refresh both here and in the LogReaper.
        int forbidPhoneDetail = userConfig.optInt("forbid_report_phone_detail_info", -1);
        SharedPreferences.Editor editor = this.appContext.getSharedPreferences(PrefsNames.getName(), 0).edit();
        if (forbidPhoneDetail >= 0) {
            editor.putInt("forbid_report_phone_detail_info", forbidPhoneDetail);
            boolean forbidden;
            if (forbidPhoneDetail > 0) {
                forbidden = true;
            } else {
                forbidden = false;
            }
            this.phoneDetailForbidden = forbidden;
            AppLogCore.setForbidReportPhoneDetailInfo(forbidden);
            HeaderHelper.refreshHeader(this.header);
            refreshCachedHeader();
            if (this.logReaper != null) {
                this.logReaper.refreshHeader();
            }
        }
        // The four timing values are saved together whenever any of them changed, so
        // loadSessionConfig always reads a consistent set.
        if (timingChanged) {
            editor.putLong("session_interval", this.sessionIntervalMs);
            editor.putLong("batch_event_interval", this.batchIntervalMs);
            editor.putLong("fetch_interval", this.fetchIntervalMs);
            editor.putInt("send_launch_timely", this.sendLaunchTimely);
        }
        if (allowPushListJson != null) {
            editor.putString("allow_push_list", allowPushListJson);
        }
        if (oldImageSampleChanged) {
            editor.putBoolean("allow_old_image_sample", this.allowOldImageSample);
        }
        if (httpPortChanged) {
            editor.putInt("http_monitor_port", this.httpMonitorPort);
        }
        if (throttleChanged) {
            Logger2.debug(TAG, "save_deviceRegisterThrottle: " + throttleEnabled);
            editor.putBoolean("device_register_throttle", throttleEnabled);
        }
        editor.putLong("app_log_last_config_time", this.lastConfigTime);
        editor.putInt("app_log_last_config_version", this.lastConfigVersion);
        try {
            // The list is replaced on each apply. A missing or empty list clears the map and
            // removes the saved copy, so real-time sending stops.
            JSONArray eventList = userConfig.optJSONArray("real_time_events");
            this.realTimeEvents.clear();
            if (eventList != null && eventList.length() > 0) {
                int eventLen = eventList.length();
                for (int i = 0; i < eventLen; i++) {
                    String event = eventList.getString(i);
                    if (!StringUtils.isEmpty(event)) {
                        this.realTimeEvents.put(event, "timely");
                    }
                }
                editor.putString("real_time_events", eventList.toString());
            } else {
                editor.remove("real_time_events");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Preferences are committed before the listeners are notified, so a listener that reads
        // them sees the new values.
        editor.commit();
        notifyConfigHook(userConfig);
        notifyConfigListener();
        // After the first config apply during startup, one forced async query follows;
        // configAppliedOnce keeps this from repeating.
        if (isFirstInit && !this.configAppliedOnce) {
            this.configAppliedOnce = true;
            queryConfig(true, true, false);
        }
    }

    /**
     * Called after push-list, port, user-id and config changes. Errors thrown by the callback are
     * swallowed.
     */
    private void notifyConfigListener() {
        WeakReference<ConfigCallback> ref = configCallbackRef;
        if (ref != null) {
            ConfigCallback callback = ref.get();
            if (callback != null) {
                try {
                    callback.init();
                } catch (Exception e) {
                }
            }
        }
    }

    private void notifyConfigHook(JSONObject config) {
        WeakReference<ConfigCallback> ref = configCallbackRef;
        if (ref != null) {
            ConfigCallback callback = ref.get();
            if (callback instanceof ConfigListener) {
                try {
                    ((ConfigListener) callback).setPushList(config);
                } catch (Exception e) {
                }
            }
        }
    }

    private void notifyConfigUpdated(boolean success) {
        WeakReference<ConfigCallback> ref = configCallbackRef;
        if (ref != null) {
            ConfigCallback callback = ref.get();
            if (callback != null) {
                try {
                    callback.setCount(success);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * setConfigCallback and setConfigListener share one reference, so the last call wins. Only a
     * ConfigListener also receives the raw config.
     */
    @Deprecated
    public static void setConfigCallback(ConfigCallback callback) {
        if (callback == null) {
            configCallbackRef = null;
        } else {
            configCallbackRef = new WeakReference<>(callback);
        }
    }

    public static void setConfigListener(ConfigListener listener) {
        if (listener == null) {
            configCallbackRef = null;
        } else {
            configCallbackRef = new WeakReference<>(listener);
        }
    }

    /**
     * The set is cleared first, so an unreadable entry part-way through leaves only the values
     * read before it. Zero and negative values are skipped.
     */
    public void parseIntSet(HashSet<Integer> outSet, JSONArray src) throws JSONException {
        if (outSet != null && src != null) {
            outSet.clear();
            int length = src.length();
            for (int i = 0; i < length; i++) {
                int val = src.getInt(i);
                if (val > 0) {
                    outSet.add(val);
                }
            }
        }
    }

    /**
     * Same filter as parseIntSet, but it builds a new set. For example, [3, 0, -1, 7] gives {3,
     * 7}.
     */
    public HashSet<Integer> toIntSet(JSONArray data) throws JSONException {
        HashSet<Integer> ret = new HashSet<>();
        int length = data.length();
        for (int i = 0; i < length; i++) {
            int val = data.getInt(i);
            if (val > 0) {
                ret.add(val);
            }
        }
        return ret;
    }

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Needs 13 to 160 characters, each a hex digit or '-'. For example, "0123456789abc" is valid,
     * while a 12-character string or one containing 'g' is not.
     */
    public static boolean isValidUdid(String udid) {
        if (udid == null) {
            return false;
        }
        int length = udid.length();
        if (length >= MIN_UDID_LENGTH && length <= MAX_UDID_LENGTH) {
            for (int i = 0; i < length; i++) {
                char c = udid.charAt(i);
                if ((c < '0' || c > '9') && (c < 'a' || c > 'f') && (c < 'A' || c > 'F') && c != '-') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The saved config time is trusted only when the saved config version matches the current one.
     * A time in the future is clamped to now, so queryConfig cannot be blocked by a clock that was
     * ahead. Errors in the push list or event list are logged and do not stop the rest.
     */
    public void loadLocalConfig() {
        try {
            if (headerProvider != null) {
                this.configVersion = headerProvider.getConfigVersion();
            }
            long currentTimeMillis = System.currentTimeMillis();
            Context context = this.appContext;
            String prefsName = PrefsNames.getName();
            int i = 0;
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            if ((this.lastConfigVersion = sp.getInt("app_log_last_config_version", 0)) == this.configVersion) {
                long lastTime = sp.getLong("app_log_last_config_time", 0L);
                this.lastConfigTime = lastTime <= currentTimeMillis ? lastTime : currentTimeMillis;
            }
            try {
                String pushList = sp.getString("allow_push_list", null);
                this.allowedPushListJson = pushList;
                if (pushList != null) {
                    synchronized (lock) {
                        parseIntSet(this.allowedPushList, new JSONArray(pushList));
                    }
                }
            } catch (Exception e) {
                Logger2.warn(TAG, "load allow_push_list exception: " + e);
            }
            this.allowOldImageSample = sp.getBoolean("allow_old_image_sample", false);
            try {
                String events = sp.getString("real_time_events", null);
                if (!StringUtils.isEmpty(events)) {
                    JSONArray eventList = new JSONArray(events);
                    if (eventList.length() > 0) {
                        int length = eventList.length();
                        for (; i < length; i++) {
                            String event = eventList.getString(i);
                            if (!StringUtils.isEmpty(event)) {
                                this.realTimeEvents.put(event, "timely");
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stored intervals outside 15 s to 300 s are ignored, but the batch interval is taken as
     * stored unless a valid override differs from it. Stats are restored only when the saved
     * session id equals this session's. At most five samples are read, samples with an empty url
     * are skipped, and an unreadable field stops the rest.
     */
    public void loadSessionConfig(DateSelectDialog session) {
        try {
            this.imageSamples.clear();
            Context context = this.appContext;
            String prefsName = PrefsNames.getName();
            int i = 0;
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            long interval = sp.getLong("session_interval", 30000L);
            if (interval >= 15000L && interval <= 300000L) {
                this.sessionIntervalMs = interval;
            }
            this.batchIntervalMs = sp.getLong("batch_event_interval", ONE_MINUTE_MS);
            if (isBatchIntervalValid(batchEventIntervalOverride) && this.batchIntervalMs != batchEventIntervalOverride) {
                this.batchIntervalMs = batchEventIntervalOverride;
            }
            this.sendLaunchTimely = sp.getInt("send_launch_timely", 1);
            eventFilterLevel = sp.getInt("event_filter", 0);
            this.fetchIntervalMs = sp.getLong("fetch_interval", 21600000L);
            this.httpMonitorPort = sp.getInt("http_monitor_port", 0);
            ThrottleConfig.deviceRegisterThrottle = sp.getBoolean("device_register_throttle", false);
            if (session == null) {
                return;
            }
            String stats = sp.getString("stats_value", null);
            if (StringUtils.isEmpty(stats)) {
                return;
            }
            JSONObject state = new JSONObject(stats);
            String sessionId = state.optString("session_id", null);
            if (sessionId != null && sessionId.equals(session.sessionId)) {
                int cntSuccess = state.optInt("cnt_success", 0);
                int cntFailure = state.optInt("cnt_failure", 0);
                if (cntSuccess > 0) {
                    this.successCount.addAndGet(cntSuccess);
                }
                if (cntFailure > 0) {
                    this.failureCount.addAndGet(cntFailure);
                }
                if (state.isNull("samples")) {
                    return;
                }
                JSONArray samples = state.getJSONArray("samples");
                int length = samples.length();
                if (length > 5) {
                    length = 5;
                }
                for (; i < length; i++) {
                    JSONObject obj = samples.getJSONObject(i);
                    String url = obj.optString("url", null);
                    int networkType = obj.getInt("networktype");
                    long duration = obj.getLong("time");
                    long timestamp = obj.getLong("timestamp");
                    if (!StringUtils.isEmpty(url)) {
                        ImageSample sample = new ImageSample(url, networkType, duration, timestamp);
                        this.imageSamples.add(sample);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * configInFlight is cleared and eventLock waiters are woken whatever the outcome, so
     * queryConfig can run again. A failure is reported at once with setCount(false); success is
     * reported later, after the CONFIG_UPDATE action is dispatched.
     */
    public boolean handleConfigResult(String input, boolean isFirstInit) {
        inConfigUpdate.set(Boolean.TRUE);
        boolean applied = fetchConfigInternal(input, isFirstInit);
        synchronized (eventLock) {
            this.configInFlight = false;
            try {
                eventLock.notifyAll();
            } catch (Exception e) {
            }
        }
        inConfigUpdate.remove();
        if (!applied) {
            notifyConfigUpdated(false);
        }
        return applied;
    }

    public boolean fetchConfigInternal(String input, boolean isFirstInit) {
        try {
            JSONObject json = new JSONObject(input);
            // getSignKeys adds event_filter or key and iv to the request before it is turned into
            // bytes.
            String[] keys = getSignKeys(json, false);
            String body = json.toString();
            // the request body carries key and iv, so only the input without them is logged
            Logger2.debug(TAG, "app_log_config: " + input);
            byte[] srcData = body.getBytes("UTF-8");
            long now = System.currentTimeMillis();
            boolean serverBusy;
            // A request within 10 minutes of the previous one counts as a retry, and the plain
            // post then adds config_retry=b to the URL.
            if (now - lastConfigUpdate < CONFIG_RETRY_WINDOW_MS) {
                serverBusy = true;
            } else {
                serverBusy = false;
            }
            lastConfigUpdate = now;
            String result = null;
            boolean useFallback = false;
            int attempt = 0;
            // At most two tries: the main URL, then the fallback URL after a failure that is not a
            // 5xx. The loop breaks as soon as one post returns.
            while (attempt < 2) {
                byte[] data = (byte[]) srcData.clone();
                String baseUrl = getConfigUrl();
                if (useFallback) {
                    baseUrl = getConfigFallbackUrl();
                }
                String url = UnreadManager.appendParams(UnreadManager.addCommonParams(baseUrl, true),
                        UnreadManager.PARAMS_CONFIG);
                try {
                    // Without a context or with encryption off, the body is posted in plain form.
                    if (this.appContext == null || !isEncryptEnabled()) {
                        if (serverBusy) {
                            url = url + "&config_retry=b";
                        }
                        result = UnreadManager.postWithoutHeaders(url, srcData, true,
                                "application/octet-stream;tt-data=b", false, false, false);
                        break;
                    }
                    // A RuntimeException from the encrypted post falls through to a plain post on
                    // the same URL, within the same try.
                    try {
                        result = UnreadManager.postEncrypted(url, data, this.appContext, serverBusy, keys, null, false,
                                false);
                        break;
                    } catch (RuntimeException re) {
                    }
                    if (serverBusy) {
                        url = url + "&config_retry=b";
                    }
                    result = UnreadManager.postWithoutHeaders(url, srcData, true, "application/octet-stream;tt-data=b",
                            false, false, false);
                    break;
                } catch (Throwable t) {
                    if (t instanceof NetworkException) {
                        int status = ((NetworkException) t).getStatusCode();
                        // A 5xx saves the config time and version as though config had arrived, so
                        // the next non-forced query waits a full fetch interval. The error is then
                        // raised again and ends in the outer catch, which returns false.
                        if (status >= 500 && status < 600) {
                            this.lastConfigTime = System.currentTimeMillis();
                            this.lastConfigVersion = this.configVersion;
                            SharedPreferences.Editor editor = this.appContext
                                    .getSharedPreferences(PrefsNames.getName(), 0).edit();
                            editor.putLong("app_log_last_config_time", this.lastConfigTime);
                            editor.putInt("app_log_last_config_version", this.lastConfigVersion);
                            editor.commit();
                            throw t;
                        }
                    }
                    if (attempt > 0) {
                        throw t;
                    }
                    attempt++;
                    useFallback = true;
                }
            }
            if (result != null && result.length() != 0) {
                Logger2.verbose(TAG, "app_log_config response: " + result);
                JSONObject response = new JSONObject(result);
                // A reply without the expected magic tag is rejected. A valid reply is queued
                // rather than applied here, so applyConfig runs on the ActionReaper thread.
                if (!"ss_app_log".equals(response.optString("magic_tag"))) {
                    return false;
                }
                ActionItem item = new ActionItem(ActionType.CONFIG_UPDATE);
                item.payload = response;
                item.tag = String.valueOf(isFirstInit);
                addAction(item);
                return true;
            }
            return false;
        } catch (Throwable t) {
            Logger2.warn(TAG, "updateConfig exception: " + t);
            return false;
        }
    }

    /**
     * An empty or null object gives null instead of an encoded empty string.
     */
    public static String encodeObject(JSONObject object) {
        if (object != null && object.length() != 0) {
            return encodeString(object.toString());
        }
        return null;
    }

    /**
     * Each UTF-8 byte is XORed with a fixed mask and the result is Base64 encoded with flags 10
     * (URL_SAFE | NO_WRAP). Empty input or an encoding error gives null.
     */
    public static String encodeString(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                byte[] data = string.getBytes("UTF-8");
                int length = data.length;
                for (int i = 0; i < length; i++) {
                    data[i] ^= 0xffffff9d;
                }
                return Base64.encodeToString(data, 10);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * A non-forced async query, so the interval checks in queryConfig always apply. The
     * ActionReaper calls this after every loop turn.
     */
    public void fetchConfig(boolean async, boolean isFirstInit) {
        queryConfig(async, false, isFirstInit);
    }

    /**
     * Does nothing while a query is in flight, while the device id is bad or while there is no
     * install id. When not forced, it waits fetchIntervalMs after the last config and a minimum
     * gap after the last query. When forced, it still waits if the last query is newer than the
     * last config and within that gap.
     */
    private void queryConfig(boolean async, boolean force, final boolean isFirstInit) {
        if (this.configInFlight) {
            return;
        }
        JSONObject currentHeader = this.header;
        if (currentHeader == null) {
            return;
        }
        if (isBadDeviceId(currentHeader.optString("device_id", null))) {
            return;
        }
        if (StringUtils.isEmpty(this.header.optString("install_id", null))) {
            return;
        }
        long now = System.currentTimeMillis();
        long minInterval = this.fetchIntervalMs;
        long minQueryInterval = ONE_MINUTE_MS;
        boolean configUpToDate;
        if (this.lastConfigVersion == this.configVersion) {
            configUpToDate = true;
        } else {
            configUpToDate = false;
        }
        // The fetch interval is doubled for a start that was not from an activity, a page time
        // below 0 and config already up to date.
        if (!fromActivity && this.lastPageTime < 0L && configUpToDate) {
            minInterval = 2L * this.fetchIntervalMs;
        }
        // The gap between queries is 1 minute while the saved config is stale and 3 minutes once
        // it matches the current config version.
        if (configUpToDate) {
            minQueryInterval = 180000L;
        }
        // For example, with a 6-hour interval and the last config 2 hours ago, a non-forced call
        // returns here.
        if (!force) {
            if (now - this.lastConfigTime < minInterval) {
                return;
            }
            if (now - this.lastQueryTime < minQueryInterval) {
                Logger2.debug(TAG, "next query time : "
                        + DateFormat.getDateTimeInstance().format(new Date(this.lastQueryTime + minQueryInterval)));
                return;
            }
        } else if (this.lastQueryTime > this.lastConfigTime && now - this.lastQueryTime < minQueryInterval) {
            return;
        }
        try {
            if (queryBlocked) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(this.appContext)) {
                return;
            }
            // The query time and the in-flight flag are set before the request is built. An
            // exception while building it clears the flag again in the catch below.
            this.lastQueryTime = now;
            this.configInFlight = true;
            // Only the header keys allowed by NotificationFactory are sent, with the user agent
            // added when there is one.
            JSONObject headerCopy = new JSONObject(this.header, NotificationFactory.HEADER_KEYS);
            String userAgent2 = HeaderHelper.getUserAgent(this.appContext);
            if (!StringUtils.isEmpty(userAgent2)) {
                headerCopy.put("user_agent", userAgent2);
            }
            JSONObject request = new JSONObject();
            request.put("magic_tag", "ss_app_log");
            request.put("header", headerCopy);
            request.put("_gen_time", System.currentTimeMillis());
            // Photo info is added only when enabled, when a provider is set and when that provider
            // returns an object.
            if (photoInfoEnabled) {
                PhotoInfoProvider provider = photoInfoProvider;
                if (provider != null) {
                    JSONObject photoInfo = provider.init();
                    if (photoInfo != null) {
                        request.put("photoinfo", photoInfo);
                    }
                }
            }
            final String body = request.toString();
            // The async path runs on a new plain thread; the sync path blocks the caller until the
            // request and its result handling end.
            if (async) {
                new Thread() {
                    @Override
                    public void run() {
                        AppLog.this.handleConfigResult(body, isFirstInit);
                    }
                }.start();
            } else {
                handleConfigResult(body, isFirstInit);
            }
        } catch (Exception e) {
            this.configInFlight = false;
        }
    }

    /**
     * Synchronized on header, so only the first call starts the LogReaper. Later calls get the
     * cached result, even a false one, and never retry.
     */
    public boolean ensureLogReaperStarted() {
        synchronized (this.header) {
            if (this.authChecked) {
                return this.authResult;
            }
            boolean result = this.authResult = startLogReaper();
            this.authChecked = true;
            return result;
        }
    }

    public static String getClientId(Context context) {
        return AppLogCore.getClientId(context);
    }

    /**
     * Order matters: the header is filled, and started set, before the last session is loaded. The
     * session must exist before the LogReaper is built with it, and pending custom headers must be
     * in the header before the copy is taken. In debug builds an initializer error is raised again
     * and returns false through the outer catch.
     */
    private boolean startLogReaper() {
        try {
            try {
                AppLogInitializer.init(this.appContext, this.phoneDetailForbidden, new EventV3Listener() {
                    @Override
                    public void addMessage(String v3EventName, JSONObject v3JSON) {
                        AppLogNewUtils.onEventV3(v3EventName, v3JSON);
                    }
                }, initAllowed, fromActivity, childMode);
            } catch (Exception e) {
                e.printStackTrace();
                if (Logger2.isDebug()) {
                    throw e;
                }
            }
            this.started = fillHeader(this.header, this.appContext);
            loadSessionConfig(this.currentSession = Logger3.getInstance(this.appContext).getLastSession(0L));
            notifyConfigListener();
            if (this.currentSession != null) {
                Logger2.info(TAG, "start with last session " + this.currentSession.sessionId);
                SessionStart sessionItem = new SessionStart();
                sessionItem.sessionId = this.currentSession.id;
                addPushMessage(sessionItem);
            }
            try {
                Bundle tempBundle = new Bundle();
                synchronized (pendingCustomHeaders) {
                    tempBundle.putAll(pendingCustomHeaders);
                }
                if (tempBundle.size() > 0) {
                    JSONObject json = new JSONObject();
                    for (String key : tempBundle.keySet()) {
                        json.put(key, tempBundle.get(key));
                    }
                    this.header.put("custom", json);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            JSONObject h = new JSONObject(this.header, NotificationFactory.HEADER_KEYS);
            this.logReaper = new LogReaper(this.appContext, h, this.pushQueue, this.reaperQuit, sessionListeners,
                    this.currentSession, this.blockEventV1, this.blockEventV3);
            this.logReaper.setBatchInterval(this.batchIntervalMs);
            this.logReaper.setSendLaunchTimely(this.sendLaunchTimely);
            this.logReaper.start();
            // A stale config version clears lastConfigTime, so the next fetchConfig goes out at
            // once to replace the filter.
            if (eventFilterLevel > 0) {
                if (this.lastConfigVersion == this.configVersion) {
                    v3EventFilter = EventFilter.fromCache(this.appContext);
                } else {
                    this.lastConfigTime = 0L;
                    v3EventFilter = EventFilter.fromConfig(this.appContext, null);
                }
            }
            return true;
        } catch (Exception e) {
            Logger2.warn(TAG, "failed to start LogReaper: " + e);
            return false;
        }
    }

    public JSONObject getTimeSync() {
        return this.timeSync;
    }

    public static String getAllowedPushList() {
        if (instance == null) {
            return "";
        }
        return instance.allowedPushListJson;
    }

    public static void setAccount(Context context, Account account) {
        AppLogCore.setAccount(context, account);
    }

    public static void setActivityFlag(boolean flag) {
        activityFlag = flag;
    }

    public static void setCoreFlag(boolean flag) {
        AppLogCore.setCoreFlag(flag);
    }

    public void setCoreSwitch(boolean on) {
        AppLogCore.setCoreSwitch(this.appContext, on);
    }

    public boolean isCoreSwitchOn() {
        return AppLogCore.isCoreSwitchOn(this.appContext);
    }

    public RegisterInfo getRegisterInfo() {
        return RegisterInfo.getInstance(this.appContext);
    }

    /**
     * Marks initialization as deferred, so onResume no longer fetches, and tries one fetch right
     * away.
     */
    public static void initWithFlag(Context context) {
        deferInit = true;
        tryFetch(context.getApplicationContext());
    }

    /**
     * Until setServer marks the launch as done, a call only records that it is waiting. After
     * that, an update is sent at most once per 15 minutes and only when the network is up.
     */
    public static void tryFetch(Context context) {
        if (!launchedFlag) {
            synchronized (AppLog.class) {
                if (!launchedFlag) {
                    pendingLaunch = true;
                    return;
                }
            }
        }
        pendingLaunch = false;
        long now = System.currentTimeMillis();
        if (now - lastLaunchCheck >= LAUNCH_CHECK_INTERVAL_MS && NetworkUtils.isNetworkAvailable(context)) {
            lastLaunchCheck = now;
            ConfigUploader.update(context, getUpdateUrl(), childMode, uploadFlag);
        }
    }

    public static void resetLaunchCheck() {
        lastLaunchCheck = 0L;
    }

    public static void setEventFilterTarget(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        AppLogCore.setEventFilterTarget(context, appId);
    }

    @Deprecated
    public static void setCoreOption(boolean option) {
        if (initCalled) {
            throw new IllegalStateException("please call before init");
        }
        AppLogCore.setCoreOption(option);
    }

    /**
     * onSuccess is called only when there is a device id, a non-zero region id and a callback url.
     * Every other case, including no instance, calls onFailure.
     */
    public static void requestDeviceId(DeviceIdHelper.Callback callback) {
        AppLog appLog = instance;
        if (appLog != null) {
            Context context = appLog.appContext;
            if (context != null) {
                String deviceId = getDeviceId();
                int appId = getRegionId();
                String url = getCallbackUrl();
                if (!TextUtils.isEmpty(deviceId) && appId != 0 && !TextUtils.isEmpty(url)) {
                    if (callback != null) {
                        callback.onSuccess(String.valueOf(appId), context, deviceId, url);
                    }
                    return;
                }
            }
        }
        if (callback != null) {
            callback.onFailure();
        }
    }

    public static void setSessionIdEncoder(SessionIdEncoder encoder) {
        sessionIdEncoder = encoder;
    }

    public static void setSessionVersion(String version) {
        abSdkVersion = version;
    }

    /**
     * The encoder receives the AtomicLong's decimal text, for example "0" when no user is set.
     * Without an encoder the stored abSdkVersion is returned.
     */
    public static String getSessionIdEncoded() {
        SessionIdEncoder encoder = sessionIdEncoder;
        if (encoder != null) {
            return encoder.init(userIdValue.toString());
        }
        return abSdkVersion;
    }

    public static void setChainLink(ChainLink chainLink) {
        eventObserver = chainLink;
    }

    public static void setExtraCallback(EventHook callback) {
        extraCallback = callback;
    }

    public static EventHook getExtraCallback() {
        return extraCallback;
    }

    public static String getUserAgentValue() {
        return AppLogCore.getUserAgentValue();
    }

    public static void setUserAgentValue(String value) {
        AppLogCore.setUserAgentValue(value);
    }

    public static void saveCoreValue(Context context, String value) {
        if (initCalled && !TextUtils.isEmpty(value) && context != null) {
            AppLogCore.saveCoreValue(context, value);
        }
    }

    public static String getUserUniqueIdValue() {
        return userUniqueId;
    }

    /**
     * A change is applied when clearing a value that was set or when setting a different non-empty
     * value. Empty to empty, and the same value again, are ignored. The static field changes at
     * once, and the header changes later through the queue.
     */
    public static void setUserUniqueId(String userUniqueId2) {
        if (TextUtils.isEmpty(userUniqueId2) && !TextUtils.isEmpty(userUniqueId)
                || !TextUtils.isEmpty(userUniqueId2) && !TextUtils.equals(userUniqueId2, userUniqueId)) {
            userUniqueId = userUniqueId2;
            AppLog appLog = instance;
            if (appLog != null) {
                ActionItem item = new ActionItem(ActionType.UPDATE_USER_UNIQUE_ID);
                item.payload = userUniqueId2;
                appLog.addAction(item);
            }
        }
    }

    /**
     * Does nothing until the LogReaper exists, because the header copy is pushed to it.
     */
    private void updateUserUniqueId(String userUniqueId2) {
        if (this.logReaper != null) {
            try {
                if (TextUtils.isEmpty(userUniqueId2)) {
                    this.header.remove("user_unique_id");
                } else {
                    this.header.put("user_unique_id", userUniqueId2);
                }
                JSONObject h = new JSONObject(this.header, NotificationFactory.HEADER_KEYS);
                this.logReaper.updateHeader(h);
            } catch (Exception e) {
            }
        }
    }

    public static void setBatchEventIntervalOverride(long interval) {
        batchEventIntervalOverride = interval;
    }

    /**
     * The level is saved so that loadSessionConfig restores it when the next LogReaper starts.
     */
    public static void setEventFilterLevel(@NonNull Context context, int level) {
        eventFilterLevel = level;
        context.getSharedPreferences(PrefsNames.getName(), 0).edit().putInt("event_filter", eventFilterLevel).commit();
    }

    public static void setChildMode(boolean isChild) {
        childMode = isChild;
        AppLogCore.setChildMode(isChild);
    }

    @WorkerThread
    public static void clearOnChildMode(boolean isChild) {
        switchChildMode(isChild, ActionType.CLEAR_WHEN_SWITCH_CHILD_MODE, 0L, null);
    }

    @WorkerThread
    public static void resetOnChildMode(Context context, boolean isChild, long uid, BaseImHandler messageHandler) {
        switchChildMode(isChild, ActionType.RESET_WHEN_SWITCH_CHILD_MODE, uid, messageHandler);
    }

    /**
     * Blocks the caller until the ActionReaper has done the work, which is why the wrappers are
     * marked for worker threads. If the logger is already stopped, addAction releases the latch
     * and the call returns at once. Without an instance only the flag changes.
     */
    public static void switchChildMode(boolean isChild, ActionType actionType, long uid, BaseImHandler messageHandler) {
        childMode = isChild;
        AppLog appLog = instance;
        if (appLog != null) {
            CountDownLatch switchLatch = new CountDownLatch(1);
            ActionItem item = new ActionItem(actionType);
            item.time = isChild ? 1L : 0L;
            item.payload = new Pair<>(messageHandler, uid);
            item.latch = switchLatch;
            appLog.addAction(item);
            try {
                switchLatch.await();
            } catch (InterruptedException e) {
                Logger2.error(TAG, "clearOrResetWhenSwitchChildMode", e);
            }
        }
    }

    /**
     * In child mode the id fields are removed before the header is filled again. The store is then
     * cleared and a new session of the same kind is opened; it is a non-page session when there
     * was none.
     */
    private void clearChildModeData(boolean isChild) {
        AppLogCore.clearForChildMode(isChild);
        if (isChild) {
            this.header.remove("openudid");
            this.header.remove("google_aid");
            this.header.remove("device_id");
            this.header.remove("install_id");
        }
        updateHeader(this.appContext, isChild);
        Logger3.getInstance(this.appContext).clearAll();
        DateSelectDialog lastSession = this.currentSession;
        boolean isNonPageSession = lastSession != null ? lastSession.isNonPage : true;
        this.currentSession = null;
        ensureSession(System.currentTimeMillis(), isNonPageSession);
    }

    /**
     * Sends a config update request, resets through AppLogCore and refills the header for the new
     * mode, without clearing stored events.
     */
    private void resetChildModeData(boolean isChild, long uid, BaseImHandler messageHandler) {
        ConfigUploader.update(this.appContext, getUpdateUrl(), isChild, false);
        AppLogCore.resetForChildMode(isChild, uid, messageHandler);
        updateHeader(this.appContext, isChild);
    }

    /**
     * Fills the live header for the given mode and pushes a limited copy to the LogReaper when it
     * exists.
     */
    private void updateHeader(Context context, boolean isChild) {
        HeaderHelper.fillHeader(context, this.header, isChild);
        if (this.logReaper != null) {
            try {
                JSONObject h = new JSONObject(this.header, NotificationFactory.HEADER_KEYS);
                this.logReaper.updateHeader(h);
            } catch (JSONException e) {
                Logger2.error(TAG, "updateHeader", e);
            }
        }
    }

    public static void setRegisterList(List<String> registerEvents, boolean isPrivate) {
        eventFilter = EventFilter.fromList(registerEvents, isPrivate);
    }

    /**
     * An empty key is ignored and an empty value removes the key. The entries are sent as extra
     * request headers with real-time posts.
     */
    public static void putBlockEvent(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            extraHeaders.remove(key);
            return;
        }
        extraHeaders.put(key, value);
    }

    public static Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    public static void flushEvents() {
        AppLog appLog = instance;
        if (appLog != null) {
            appLog.addAction(new ActionItem(ActionType.FLUSH_EVENT));
        }
    }

    /**
     * Sends the current session with flush set, so the LogReaper is asked to upload without the
     * session ending. Nothing happens without a session.
     */
    private void flushPending() {
        if (this.currentSession != null) {
            ConversationParticipantsCache session = new ConversationParticipantsCache();
            session.lastSession = this.currentSession;
            session.flush = true;
            addPushMessage(session);
        }
    }

    public static void setExtraFlag(boolean flag) {
        queryBlocked = flag;
    }

    public static void setServiceFlag(boolean flag) {
        serviceFlag = flag;
    }

    public static void setUploadFlag(boolean flag) {
        uploadFlag = flag;
    }

    public static void setUidEnable(boolean enable) {
        uidEnable = enable;
    }

    public static boolean getUidEnable() {
        return uidEnable;
    }

    /**
     * Writes into the object passed in. uid_enable is added when addUid is set, otherwise
     * event_filter when filtering is on. key and iv are added only when encryption is on and key
     * generation succeeds. Null is returned when no keys were made.
     */
    public static String[] getSignKeys(JSONObject header, boolean addUid) {
        String[] keys = null;
        try {
            if (addUid) {
                header.put("uid_enable", getUidEnable() ? 1 : 0);
            } else if (eventFilterLevel > 0) {
                header.put("event_filter", eventFilterLevel);
            }
            if (isEncryptEnabled()) {
                keys = CryptoKeys.generateKeyAndIv();
                if (keys != null) {
                    header.put("key", keys[0]);
                    header.put("iv", keys[1]);
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "fillKeyAndIv", e);
        }
        return keys;
    }

    public static boolean getSampleFlag() {
        return sampleFlag;
    }

    public static void setSampleFlag(boolean flag) {
        sampleFlag = flag;
    }

    public static void setImageSampleFlag(boolean flag) {
        imageSampleFlag = flag;
        AppLogCore.setImageSampleFlag(flag);
    }

    public static boolean getImageSampleFlag() {
        return imageSampleFlag;
    }

    public static void setSendPolicyFlag(boolean flag) {
        sendPolicyFlag = flag;
    }

    public static boolean getSendPolicyFlag() {
        return sendPolicyFlag;
    }

    public static void setRequestClient(RequestClient client) {
        UnreadManager.setRequestClient(client);
    }

    public static boolean isTestMode() {
        return false;
    }

    public static void reportException(Throwable t, String tag, String message) {
    }

    public static void setHeaderOption(JSONObject header, boolean enabled) {
    }

    /**
     * For example, 5000 ms is too short, 60000 ms is valid and 400000 ms is too long.
     */
    public static boolean isBatchIntervalValid(long interval) {
        return interval >= MIN_BATCH_INTERVAL_MS && interval <= MAX_BATCH_INTERVAL_MS;
    }

    public interface SessionIdEncoder {
        String init(String userId);
    }

    /**
     * Applies queued actions one at a time and also serves as the AppLogCore callback for device
     * registration and launch results.
     */
    public class ActionReaper extends Thread implements AppLogCore.CallbackWithResult {
        public boolean skipWait = false;

        public ActionReaper() {
            super("ActionReaper");
        }

        @Override
        public void run() {
            init();
            // If the LogReaper cannot be set up, the thread exits, and actions queued after that
            // are never dispatched.
            if (!AppLog.this.startLogReaper()) {
                Logger2.warn(TAG, "can not setup LogReaper");
                return;
            }
            AppLog.this.refreshCachedHeader();
            AppLog.this.checkSessionTimeout();
            while (true) {
                ActionItem item = null;
                synchronized (AppLog.this.actionQueue) {
                    if (stopped) {
                        break;
                    }
                    // After an action it waits at most sessionIntervalMs. If nothing came, it
                    // checks for a session timeout and then waits without limit. For example,
                    // after a page pause at t with a 30 s interval, it wakes near t+30 s and ends
                    // the session if the pause has reached 30 s.
                    if (AppLog.this.actionQueue.isEmpty()) {
                        try {
                            if (this.skipWait) {
                                AppLog.this.actionQueue.wait(AppLog.this.sessionIntervalMs);
                            } else {
                                AppLog.this.actionQueue.wait();
                            }
                        } catch (InterruptedException e) {
                        }
                        if (stopped) {
                            break;
                        }
                        if (!AppLog.this.actionQueue.isEmpty()) {
                            item = AppLog.this.actionQueue.poll();
                        }
                    } else {
                        item = AppLog.this.actionQueue.poll();
                    }
                }
                if (item != null) {
                    AppLog.this.dispatchAction(item);
                    this.skipWait = true;
                } else if (this.skipWait) {
                    this.skipWait = false;
                    AppLog.this.checkSessionTimeout();
                }
                // Runs after every wake-up. The interval checks in queryConfig keep most of these
                // calls from sending anything.
                AppLog.this.fetchConfig(true, false);
            }
            Logger2.debug(TAG, "ActionReadper quit");
        }

        private void init() {
            AppLogCore.addCallback(this);
        }

        @Override
        public void addAction(String deviceId, String installId) {
            ActionItem item = new ActionItem(ActionType.DEVICE_ID_UPDATE);
            JSONObject json = new JSONObject();
            try {
                json.put("device_id", deviceId);
                json.put("install_id", installId);
                item.payload = json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppLog.this.addAction(item);
            AppLog.this.resetPending = true;
        }

        @Override
        public void setFrom(boolean result, boolean fromDeviceRegister) {
            if (AppLog.this.resetPending) {
                AppLog.this.resetPending = false;
                return;
            }
            if (result) {
                AppLog.this.queryConfig(false, true, fromDeviceRegister);
            }
        }

        @Override
        public void setServer(boolean result) {
            launchedFlag = true;
            if (pendingLaunch) {
                tryFetch(AppLog.this.appContext);
            }
        }
    }

    public interface ConfigListener extends ConfigCallback {
        void setPushList(JSONObject config);
    }

    public interface ConfigCallback {
        void init();

        void setCount(boolean success);
    }

    public interface PhotoInfoProvider {
        JSONObject init();
    }

    public static class ImageSample {
        public final String url;
        public final int networkType;
        public final long duration;
        public final long timestamp;

        public ImageSample(String url, int networkType, long duration, long timestamp) {
            this.url = url;
            this.networkType = networkType;
            this.duration = duration;
            this.timestamp = timestamp;
        }
    }

    /**
     * The latch is used only by child-mode switches. It is released whenever the item is dropped,
     * so a waiting caller always wakes.
     */
    public static class ActionItem {
        public Object payload;
        public long time;
        public String tag;
        public CountDownLatch latch;
        public final ActionType type;

        public ActionItem(ActionType type2) {
            this.type = type2;
        }
    }

    public enum ActionType {
        PAGE_START(0),
        PAGE_END(1),
        EVENT(2),
        IMAGE_SAMPLE(3),
        CONFIG_UPDATE(4),
        API_SAMPLE(5),
        UA_UPDATE(6),
        SAVE_ANR_TAG(7),
        SAVE_DNS_REPORT(8),
        SAVE_MISC_LOG(9),
        DEVICE_ID_UPDATE(10),
        CUSTOMER_HEADER_UPDATE(11),
        UPDATE_GOOGLE_AID(12),
        UPDATE_APP_LANGUAGE_REGION(13),
        CLEAR_WHEN_SWITCH_CHILD_MODE(14),
        RESET_WHEN_SWITCH_CHILD_MODE(15),
        FLUSH_EVENT(16),
        UPDATE_USER_UNIQUE_ID(17),
        UPDATE_APP_TRACK(18);

        public final int code;

        ActionType(int code) {
            this.code = code;
        }
    }

    /**
     * The id is the activity's hashCode from onResume and onPause, and onPageEnd compares it with
     * the open page.
     */
    public static class PageSession {
        public String name;
        public int id;

        public PageSession(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public PageSession() {
        }
    }

    /**
     * addMessage receives the stored row id of each new session right after it is saved.
     */
    public interface SessionListener {
        void addMessage(long sessionId);

        void init(long sessionId, String name, JSONObject data);

        void setEventType(long sessionId, String name, JSONObject data);
    }

    public interface ExtraInfoSource extends ApplogInfoBase {
        JSONObject setTrackMode();
    }

    public interface GateChecker {
        boolean init();

        boolean isEmpty();

        boolean isRegister();
    }
}

/*
 * Keeps one manager per settings id and serves settings objects and fetches for it. Before
 * getSettings or fetchAsync, ensureInitialized turns a pending LazyConfig into the environment,
 * and throws if neither exists. fetchAsync runs fetchSettings on the environment's executor. Only
 * the main process fetches, gated by the update interval, network availability and retry interval
 * unless forced. A successful result is stored, then the saved AppLog is reloaded and sent to each
 * listener, on the main thread for those added with ui true.
 */
package gsdk.library.wrapper_settings_manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.news.common.settings.LazyConfig;
import com.bytedance.news.common.settings.api.annotation.ILocalSettings;
import com.bytedance.news.common.settings.api.annotation.ISettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SettingsManager {

    public static final String TAG = "IndividualManager";

    public final static ConcurrentMap<String, SettingsManager> instances = new ConcurrentHashMap<>();

    /**
     * Set by ensureInitialized; volatile so executor threads see the value written under the lock.
     */
    public volatile BaseBridgeMethod environment;

    /**
     * Consumed and nulled by ensureInitialized, so setting a new config later replaces the
     * environment on the next call.
     */
    public volatile LazyConfig lazyConfig;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps each listener to its ui flag; adding the same listener again only overwrites the flag.
     */
    public final ConcurrentHashMap<SettingsListener, Boolean> listeners = new ConcurrentHashMap<>();

    public String settingsId;

    public final LogSender settingsFactory = new LogSender();

    public final WsConnection localSettingsFactory = new WsConnection();

    /**
     * Millis of the last successful fetch; 0 lets the first timed check pass once the update
     * interval has elapsed since the epoch.
     */
    public long lastFetchTime = 0L;

    /**
     * Millis of the last attempt, successful or not, used to space retries by getRetryInterval.
     */
    public long lastRetryTime = 0L;

    public volatile boolean fetching = false;

    public SettingsManager(String settingsId) {
        this.settingsId = settingsId;
    }

    /**
     * Double-checked lookup: a lock-free read first, then a re-check under the class lock so each
     * id gets one instance. Null or empty ids throw.
     */
    public static SettingsManager getInstance(String settingsId) {
        if (TextUtils.isEmpty(settingsId)) {
            throw new IllegalArgumentException("settingsId不能为空");
        }
        SettingsManager settingsManager = instances.get(settingsId);
        if (settingsManager == null) {
            synchronized (SettingsManager.class) {
                settingsManager = instances.get(settingsId);
                if (settingsManager == null) {
                    settingsManager = new SettingsManager(settingsId);
                    instances.putIfAbsent(settingsId, settingsManager);
                }
            }
        }
        return settingsManager;
    }

    @NonNull
    public <T> T getSettings(Class<T> tClass) {
        ensureInitialized();
        // A class implementing both interfaces takes this ISettings branch; classes implementing
        // neither throw.
        if (ISettings.class.isAssignableFrom(tClass)) {
            return settingsFactory.getSettings(tClass, environment, settingsId);
        } else if (ILocalSettings.class.isAssignableFrom(tClass)) {
            return localSettingsFactory.getSettings(tClass, environment, settingsId);
        } else {
            throw new IllegalArgumentException("tClass必须是ISettings或ILocalSettings的子类");
        }
    }

    public void setLazyConfig(LazyConfig lazyConfig) {
        this.lazyConfig = lazyConfig;
    }

    public void addListener(SettingsListener listener, boolean ui) {
        listeners.put(listener, ui);
    }

    public void removeListener(SettingsListener listener) {
        listeners.remove(listener);
    }

    public void fetchAsync(final boolean force) {
        ensureInitialized();
        // Skips queuing while a request is running; fetching is set only inside fetchSettings.
        if (fetching) {
            return;
        }
        environment.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                fetchSettings(force);
            }
        });
    }

    private void fetchSettings(boolean force) {
        boolean isMainProcess = environment.isMainProcess();
        Matcher2 logger = environment.getLogger();
        if (logger != null) logger.debug(TAG, "isMainProcess = " + isMainProcess);
        if (isMainProcess) {
            long current = System.currentTimeMillis();
            // E.g. interval 3600000, last fetch 1000, now 3601500: 3600500 > 3600000, so onTimer
            // is true.
            boolean onTimer = (current - lastFetchTime) > environment.getUpdateInterval();

            //强制更新不检查网络
            if (force) {

            } else if (!onTimer || !NetworkUtils.isNetworkAvailable(environment.getContext())) {
                return;
            }
            // E.g. retry interval 60000, last attempt 10000 ms ago: not forced and not elapsed, so
            // no request.
            if (!(force || (current - lastRetryTime) > environment.getRetryInterval())) {
                return;
            }
            fetching = true;
            try {
            // Recorded before the request so a failed attempt also delays the next one.
            lastRetryTime = current;
            SettingsResult settings = environment.getRequestService().fetchSettings2();
            if (settings != null && settings.success) {
                applySettings(settings);
                // Advanced only on a result flagged success, so failures keep the timed check
                // open.
                lastFetchTime = current;
            }
            } finally {
                // Cleared even if the request throws, otherwise fetchAsync would skip every later
                // call.
                fetching = false;
            }
        } else {
            // With no logger the call returns silently; in debug mode it also throws on the
            // executor thread.
            if (logger != null) {
                String errMsg =  "settings 请求不可以在非主进程请求，否则会出现子进程请求覆盖主进程的结果";
                logger.error(TAG, errMsg);
                if(logger.isDebug()){
                    throw new IllegalStateException(errMsg);
                }
            }
        }
    }

    private void applySettings(@NonNull SettingsResult settings) {

        //更新AppLog
        AppLog newLog = settings.payload;
        if (newLog != null) {
            // The payload is stored first; listeners then get the AppLog loaded by environment id,
            // and none are notified if nothing is stored.
            settingsFactory.updateSettings(newLog, environment);
        }

        AppLog appLog = AppLogRegistry.getInstance(AppContext.getContext()).load(environment.getId());

        if (appLog == null) {
            return;
        }

        //发送监听
        for (final Map.Entry<SettingsListener, Boolean> entry : listeners.entrySet()) {

            if (entry == null) {
                continue;
            }

            // True posts the callback to the main looper; false calls it directly on the executor
            // thread running the fetch.
            if (entry.getValue()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SettingsListener listener = entry.getKey();
                        listener.onSettingsUpdate(appLog);
                    }
                });
            } else {
                SettingsListener listener = entry.getKey();
                listener.onSettingsUpdate(appLog);
            }

        }
    }

    private void ensureInitialized() {
        if (lazyConfig != null) {
            // The re-check under the lock makes create() run once per config when threads race.
            synchronized (this) { //sync to lazy config
                if (lazyConfig != null) { //avoid callback after inited
                    BaseBridgeMethod environment = lazyConfig.create();
                    environment.setId(settingsId); // bind self id
                    AppContext.setContext(environment.getContext()); // save context as global
                    this.environment = environment;
                }
                // Nulled inside the lock so later callers skip the synchronized block entirely.
                lazyConfig = null;
            }
        }

        if (environment == null) {
            throw new IllegalStateException("IndividualManager尚未被配置");
        }
    }
}

package com.cyroza.engine;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.manager.impl.AnalyticsManagerImpl;
import com.cyroza.manager.AnalyticsManager;
import com.cyroza.utils.PTDebug;
import com.cyroza.utils.PTLog;
import com.peltetra.framework.Wrapper;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Entry point of the SDK. init reads the SDK's settings from the host's developer info:
 * cyroza_app_id, cyroza_app_key, cyroza_secret_key, cyroza_channel_id, cyroza_url (base URL of the
 * report server; without it nothing is sent anywhere), cyroza_foreign ("true" for the overseas
 * flow) and cyroza_language (a language tag; the device's language when absent).
 */
public class PTPlatform {

    public static final String TAG = "PTPlatform";

    public static final int INIT_SUCCESS = 0;
    public static final int INIT_FAILED = -1;

    public interface PlatformInitCompleteCallback {
        void onPlatformInitComplete(int code);
    }

    public static PTPlatform instance = null;

    public AnalyticsManager analyticsManager = new AnalyticsManagerImpl();
    /**
     * Overseas apps report their open action when the game first comes to the foreground.
     */
    public boolean foreignOpenSent = false;
    public boolean stopped = false;

    /**
     * Starts PTController with the config and answers INIT_SUCCESS, or INIT_FAILED when the start
     * throws.
     */
    public static void init(Context context, PlatformInitCompleteCallback callback) {
        Hashtable<String, String> info = Wrapper.getDeveloperInfo();
        String language = info.get("cyroza_language");
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PTRunConfig config = new PTRunConfig(appContext, Wrapper.isDebugMode(),
                info.get("cyroza_app_id"), info.get("cyroza_app_key"), info.get("cyroza_secret_key"),
                info.get("cyroza_channel_id"), "true".equals(info.get("cyroza_foreign")), info.get("cyroza_url"),
                TextUtils.isEmpty(language) ? null : Locale.forLanguageTag(language));
        int code;
        try {
            PTController.init(config);
            instance = new PTPlatform();
            code = INIT_SUCCESS;
        } catch (RuntimeException e) {
            PTLog.tag(TAG).e("init failed: " + e);
            PTDebug.log_warning(e);
            code = INIT_FAILED;
        }
        callback.onPlatformInitComplete(code);
    }

    public static PTPlatform getInstance() {
        if (instance == null) {
            throw new RuntimeException("Cannot get PTPlatform instance.");
        }
        return instance;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    /**
     * The game went to the background: the heartbeat pauses.
     */
    public void onActivityStop() {
        stopped = true;
        if (AnalyticsManagerImpl.mRunnable != null) {
            PTController.mainThreadHandler.removeCallbacks(AnalyticsManagerImpl.mRunnable);
        }
    }

    /**
     * The game is in the foreground: an overseas app sends its open action the first time, and a
     * heartbeat paused by onActivityStop starts again.
     */
    public void onActivityResume() {
        if (PTController.foreign && !foreignOpenSent) {
            foreignOpenSent = true;
            PTController.mainThreadHandler.sendEmptyMessage(PTController.HANDLER_MSG_COD_FOREIGN_OPEN);
        }
        if (stopped && AnalyticsManagerImpl.mRunnable != null) {
            PTController.mainThreadHandler.removeCallbacks(AnalyticsManagerImpl.mRunnable);
            PTController.mainThreadHandler.postDelayed(AnalyticsManagerImpl.mRunnable, AnalyticsManagerImpl.mIntervalMillis);
        }
        stopped = false;
    }
}

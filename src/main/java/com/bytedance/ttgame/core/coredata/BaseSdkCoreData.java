/*
 * Holds SDK-wide state: the config, the application context, network availability and the latest
 * memory trim level. The listeners that init registers keep that state current. appContext and
 * isNetworkAvailable are static, so they are shared by every instance, while config and
 * memoryLevel belong to each instance. getEnv and isDebug read config, so init or a subclass
 * setter has to supply it first.
 */
package com.bytedance.ttgame.core.coredata;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeManager;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;

import java.util.Map;

/**
 * SDK核心数据
 */
public class BaseSdkCoreData {
    public static final String ON_LINE = "online";
    public static final String SANDBOX = "sandbox";
    public static final String BOE = "boe";

    public SdkConfig config;
    public static Context appContext;

    /**
     * Starts true, so callers see the network as available until the first callback reports
     * otherwise.
     */
    public static boolean isNetworkAvailable = true;
    /**
     * Stays 0 until the system calls onTrimMemory, then holds the most recent trim level.
     */
    public int memoryLevel = 0;

    public Map<String, Object> channelConfig;

    public void init(Context context, SdkConfig config) {
        if (context == null) {
            return;
        }
        // Stored statically, so a later init on any instance replaces it.
        BaseSdkCoreData.appContext = context;
        this.config = config;

        NetworkChangeManager.getInstance().register(context, new NetworkChangeReceiver.INetworkAvailable() {
            @Override
            public void isAvailable(boolean isAvailable) {
                // The listener writes the static flag, so every instance reads the same network
                // state.
                BaseSdkCoreData.isNetworkAvailable = isAvailable;
            }
        });
        BaseSdkCoreData.appContext.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }

            @Override
            public void onTrimMemory(int level) {
                // Each trim callback overwrites the previous level; onLowMemory and configuration
                // changes leave it untouched.
                memoryLevel = level;
            }
        });
    }


    public String getEnv() {
        // Boe is checked before sandbox, so a config with both flags reports "boe"; with neither
        // flag set it reports "online".
        if (config.mIsBoe) {
            return BOE;
        } else if (config.mIsSandBox) {
            return SANDBOX;
        }
        return ON_LINE;
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public boolean isDebug() {
        try {
            // The config debug flag wins; otherwise falls back to a shared-preferences flag that
            // defaults to false.
            if (config != null && config.mIsDebug){
                return true;
            }
            if (appContext == null){return false;}
            return appContext.getSharedPreferences("shared_prefs_doraemon",
                    0).getBoolean("debug_flag_open", false);
        } catch (Exception ignored) {
            // Any failure while reading preferences counts as not debug.
            return false;
        }
    }

    public int getMemoryLevel() {
        return memoryLevel;
    }

}

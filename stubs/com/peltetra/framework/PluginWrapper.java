// Stands in for the RSDK plugin host's PluginWrapper: the host's plugin table (class simple name
// -> plugin id and name), main-thread helpers, the list of Activity callbacks the plugins register
// (the host forwards its Activity's callbacks to each of getActivityCallbacks()), and the result
// listeners that the host registers and that the wrappers (UserWrapper, SocialWrapper,
// PlatformUtil, RSDKUser) deliver every plugin result to.
package com.peltetra.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginWrapper {
    private static final String TAG = "PluginWrapper";

    private static final Hashtable<String, String[]> plugins = new Hashtable<>();
    private static final List<IActivityCallback> activityCallbacks = new CopyOnWriteArrayList<>();
    private static final List<PluginResultListener> resultListeners = new CopyOnWriteArrayList<>();
    private static Handler mainHandler;

    /** Host side: enters a plugin in the host's table under its class simple name. */
    public static void registerPlugin(String className, String pluginId, String pluginName) {
        plugins.put(className, new String[]{pluginId, pluginName});
    }

    /** The id the host gave the plugin of this class simple name, "" for one it does not know. */
    public static String getSuportPluginId(String className) {
        String[] plugin = plugins.get(className);
        return plugin == null ? "" : plugin[0];
    }

    /** The name the host gave the plugin of this class simple name, "" for one it does not know. */
    public static String getSuportPluginname(String className) {
        String[] plugin = plugins.get(className);
        return plugin == null ? "" : plugin[1];
    }

    /** Runs the task at once when called on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            postOnMainThread(task);
        }
    }

    /** Always posts the task to the main thread's queue. */
    public static void postOnMainThread(Runnable task) {
        synchronized (PluginWrapper.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(task);
    }

    /** Adds a plugin's Activity callback; every registered callback gets the Activity's calls. */
    public static void setActivityCallback(IActivityCallback callback) {
        activityCallbacks.add(callback);
    }

    /** Host side: the callbacks to forward the game Activity's lifecycle and results to. */
    public static List<IActivityCallback> getActivityCallbacks() {
        return new ArrayList<>(activityCallbacks);
    }

    /** Host side: receive every result the plugins report. */
    public static void addResultListener(PluginResultListener listener) {
        resultListeners.add(listener);
    }

    public static void removeResultListener(PluginResultListener listener) {
        resultListeners.remove(listener);
    }

    /** Logs a plugin result and hands it to every registered listener. */
    public static void deliverResult(String channel, String code, String msg) {
        Log.i(TAG, channel + " code=" + code + " msg=" + msg);
        for (PluginResultListener listener : resultListeners) {
            listener.onResult(channel, code, msg);
        }
    }
}

// Stand-in for ByteDance's key-value store (com.bytedance.keva.Keva): a repo is the app's
// SharedPreferences file of that name, the store the SDK's cache keeps its repos in, and a change
// listener hears each key changed in it.
package com.bytedance.keva;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

import java.util.HashMap;
import java.util.Map;

public final class Keva {
    public interface OnChangeListener {
        void onChanged(Keva keva, String key);
    }

    private static final Map<String, Keva> repos = new HashMap<>();

    private final String name;
    /** SharedPreferences keeps its listeners weakly: the repo holds them. */
    private final Map<OnChangeListener, SharedPreferences.OnSharedPreferenceChangeListener> listeners = new HashMap<>();

    private Keva(String name) {
        this.name = name;
    }

    public static synchronized Keva getRepo(String name) {
        return repos.computeIfAbsent(name, Keva::new);
    }

    private SharedPreferences preferences() {
        return ModuleManager.INSTANCE.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public synchronized void registerChangeListener(OnChangeListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener l = (sp, key) -> listener.onChanged(this, key);
        listeners.put(listener, l);
        preferences().registerOnSharedPreferenceChangeListener(l);
    }

    public synchronized void unRegisterChangeListener(OnChangeListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener l = listeners.remove(listener);
        if (l != null) {
            preferences().unregisterOnSharedPreferenceChangeListener(l);
        }
    }
}

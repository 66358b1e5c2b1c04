/*
 * Each call opens the named preferences file in private mode and makes one edit, saved with
 * apply(). That means a write returns before it reaches disk, but later reads in this process
 * already see it.
 */
package com.bytedance.ttgame.framework.module.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small reads and writes of the SDK's own preferences file; the four-argument setter writes to a
 * named file instead (e.g. "shared_prefs_doraemon"). A null context reads the default and writes
 * nothing.
 */
public class SpUtil {
    /**
     * Every method uses this file except the four-argument boolean setter, which takes its file
     * name from the caller.
     */
    private static final String SP_NAME = "gsdk_shared_prefs";

    private static SharedPreferences sp(String spName, Context context) {
        // A null context gives null here, and every caller turns that into a skipped write or a
        // returned default.
        return context == null ? null : context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void setSharedPreferences(String key, String value, Context context) {
        SharedPreferences sp = sp(SP_NAME, context);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static void setSharedPreferences(String key, boolean value, Context context) {
        // Goes through the named-file setter with the default file, while the String and int
        // setters do the same steps inline.
        setSharedPreferences(SP_NAME, key, value, context);
    }

    public static void setSharedPreferences(String key, int value, Context context) {
        SharedPreferences sp = sp(SP_NAME, context);
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static void setSharedPreferences(String spName, String key, boolean value, Context context) {
        SharedPreferences sp = sp(spName, context);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /** Returns null when the key was never written. */
    public static String getSharedPreferences(String key, Context context) {
        return getSharedPreferences(key, context, (String) null);
    }

    public static String getSharedPreferences(String key, Context context, String defValue) {
        SharedPreferences sp = sp(SP_NAME, context);
        // If the key holds a value stored under another type, getString throws ClassCastException
        // instead of returning the default; the boolean and int getters behave the same way.
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static boolean getSharedPreferences(String key, Context context, boolean defValue) {
        SharedPreferences sp = sp(SP_NAME, context);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static int getSharedPreferences(String key, Context context, int defValue) {
        SharedPreferences sp = sp(SP_NAME, context);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }
}

package com.cyroza.utils;

import android.util.Log;

import com.cyroza.engine.controller.PTController;

/**
 * Debug log of the SDK: operations only when the game runs in debug, warnings always.
 */
public class PTDebug {

    public static final String TAG = "PTDebug";

    public static void log_operation(String msg) {
        if (PTController.GAME_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void log_warning(String msg) {
        Log.w(TAG, msg);
    }

    public static void log_warning(Exception e) {
        Log.w(TAG, e);
    }
}

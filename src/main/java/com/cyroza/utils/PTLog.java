package com.cyroza.utils;

import android.util.Log;

import java.util.UUID;

/**
 * Tagged log lines that carry the trace id of the current flow (OPEN, SET_GAME_INFO, TUTORIAL,
 * HEARTBEAT, ...). The action reports send the same trace id, so the server's records and the
 * client's log can be matched.
 */
public class PTLog {

    public static volatile String traceId = null;

    public String tag;

    public PTLog(String tag) {
        this.tag = tag;
    }

    public static PTLog tag(String tag) {
        return new PTLog(tag);
    }

    /**
     * Starts a new flow: its name and a random part.
     */
    public static void createTraceId(String flow) {
        traceId = flow + "-" + UUID.randomUUID();
    }

    public static void cleanTraceId() {
        traceId = null;
    }

    public static String getTraceId() {
        return traceId;
    }

    public void i(String msg) {
        Log.i(tag, withTrace(msg));
    }

    public void e(String msg) {
        Log.e(tag, withTrace(msg));
    }

    private static String withTrace(String msg) {
        String id = traceId;
        return id == null ? msg : "[" + id + "] " + msg;
    }
}

// Stands in for the RSDK plugin host's logger (com.peltetra.Util.PTLog): tagged lines to the
// Android log.
package com.peltetra.Util;

import android.util.Log;

public class PTLog {
    private final String tag;

    private PTLog(String tag) {
        this.tag = tag;
    }

    public static PTLog tag(String tag) {
        return new PTLog(tag);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}

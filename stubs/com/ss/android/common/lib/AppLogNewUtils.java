// Stand-in for the AppLog SDK's com.ss.android.common.lib.AppLogNewUtils (not served by any
// registry): onEventV3 hands the event to the app log library's event path
// (gsdk.library.wrapper_applog.AppLogEventReporter).
package com.ss.android.common.lib;

import gsdk.library.wrapper_applog.AppLogEventReporter;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        AppLogEventReporter.onEventV3(event, params);
    }
}

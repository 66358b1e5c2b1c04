// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), a plain
// stand-in: nothing is sent anywhere. It records each event it is given (loggedEvents()).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private final List<Map.Entry<String, Bundle>> events = new ArrayList<>();

    public static final class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";

        private Param() {
        }
    }

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.add(new AbstractMap.SimpleImmutableEntry<>(name, params == null ? new Bundle() : new Bundle(params)));
    }

    /** The events logged so far, in order: name and parameters. */
    public synchronized List<Map.Entry<String, Bundle>> loggedEvents() {
        return new ArrayList<>(events);
    }
}

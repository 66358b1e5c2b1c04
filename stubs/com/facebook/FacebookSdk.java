// Stand-in for the Facebook SDK's entry (com.facebook.FacebookSdk), a plain stand-in: no app
// events are sent. It keeps the automatic app events switch it is given.
package com.facebook;

public final class FacebookSdk {
    private static volatile boolean autoLogAppEventsEnabled = true;

    private FacebookSdk() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }
}

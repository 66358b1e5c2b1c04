// Stands in for the RSDK plugin host's InterfaceAnalytics: the standard calls the host makes on
// an analytics plugin.
package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceAnalytics {
    void setDebugMode(boolean debug);

    void startSession();

    void stopSession();

    void setSessionContinueMillis(int millis);

    void setCaptureUncaughtException(boolean enabled);

    void logEvent(String eventId);

    void logEvent(String eventId, Hashtable<String, String> params);

    void logError(String errorId, String message);

    void logTimedEventBegin(String eventId);

    void logTimedEventEnd(String eventId);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();
}

package com.cyroza.engine;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What the SDK runs with: the app's credentials, its channel, the server it reports to and its
 * display settings. PTPlatform builds it from the host's developer info.
 */
public class PTRunConfig {

    /**
     * Sub app id the game reported with its login or registration event. When set it is the app id
     * the SDK reports under, so a start deferred to that event already uses it.
     */
    public static String SUBAPPID = null;

    public Context context;
    public boolean debug;
    public String appId;
    public String appKey;
    public String secretKey;
    public String channelId;
    public boolean foreign;
    public String hostAddress;
    public Locale locale;
    public Map<String, String> extraAttributeMap = new HashMap<>();

    /**
     * @param hostAddress base URL of the report server, e.g. http://127.0.0.1:8080
     * @param locale      the app's language, or null to use the device's
     */
    public PTRunConfig(Context context, boolean debug, String appId, String appKey, String secretKey,
                       String channelId, boolean foreign, String hostAddress, Locale locale) {
        this.context = context;
        this.debug = debug;
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.channelId = channelId;
        this.foreign = foreign;
        this.hostAddress = hostAddress;
        this.locale = locale;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The game's sub app id when it gave one, else the configured app id.
     */
    public String getAppId() {
        if (SUBAPPID != null && !SUBAPPID.isEmpty()) {
            return SUBAPPID;
        }
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * The orientation of the app's current configuration (Configuration.ORIENTATION_*).
     */
    public int getScreenOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    public boolean isForeign() {
        return foreign;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public Map<String, String> getExtraAttributeMap() {
        return extraAttributeMap;
    }

    public Locale getLocale() {
        return locale;
    }
}

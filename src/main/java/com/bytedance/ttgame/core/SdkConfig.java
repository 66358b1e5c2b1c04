package com.bytedance.ttgame.core;

import androidx.annotation.Keep;

import org.json.JSONObject;

/**
 * The "app" object of the config.json asset, filled by Gson (field names are the JSON keys).
 */
@Keep
public class SdkConfig {
    public String appId;
    public String appName;
    /** Distribution channel, e.g. "GooglePlay". */
    public String channel;
    /** Overrides channel in the AppLog channel header when set. */
    public String channel_data;
    public String packageName;
    /** Class name of the game's main activity. */
    public String mainActivityName = "";
    public boolean mIsDebug;
    public boolean mIsSandBox;
    public boolean mIsBoe;
    public boolean cleanApp;
    public boolean isNeedVisitor;
    public boolean openLaunchTrace;
    /** 20 is the America region; anything else uses the default hosts. */
    public int serverRegion;
    /** 0 means the installed app's version code. */
    public int updateVersionCode;
    public String screenOrientation;
    /** Init timeout in ms; 0 means 30 s. */
    public long gsdkInitTimeout;
    /** The whole "app" object, including keys without a field here. Set after parsing. */
    public transient JSONObject rawConfig;

    private String channel_op;
    private String pay_channel_op;

    /**
     * The operator channel ("channel_op", e.g. "bsdk", "bsdkintl"); {@link #channel} when unset.
     */
    public String getChannelOp() {
        return isEmpty(channel_op) ? channel : channel_op;
    }

    /**
     * The channel sent with pay orders ("pay_channel_op"); {@link #getChannelOp()} when unset.
     */
    public String getPayChannelOp() {
        return isEmpty(pay_channel_op) ? getChannelOp() : pay_channel_op;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}

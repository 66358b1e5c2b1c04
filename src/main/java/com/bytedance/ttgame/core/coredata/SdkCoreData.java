/*
 * A single eager instance extends the base core data with the channel config, a session value and
 * event logging. init passes the context and config to the base class and then stores the channel
 * map, while getters and setters expose the stored fields. Of the m.k callbacks, only b keeps
 * anything: its string becomes the session value. sendLog forwards events to
 * AppLogNewUtils.onEventV3, optionally adding a prefix and a flavor-dependent parameter.
 */
package com.bytedance.ttgame.core.coredata;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.ss.android.common.lib.AppLogNewUtils;

import gsdk.library.wrapper_applog.m;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * SDK核心数据
 */
public class SdkCoreData extends BaseSdkCoreData implements m.k  {
    public static final SdkCoreData sInstance = new SdkCoreData();
    /**
     * volatile so a write from the b callback is visible to readers on other threads.
     */
    public volatile String mSessionValue;

    public static SdkCoreData getInstance(){
        return sInstance;
    }

    public void init(Context context, SdkConfig config, Map<String, Object> channelConfig) {
        super.init(context, config);

        // Set even when super.init returned early on a null context.
        this.channelConfig = channelConfig;

    }

    public SdkConfig getConfig() {
        return config;
    }

    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    public void setChannelConfig(Map<String, Object> channelConfig){
        this.channelConfig = channelConfig;
    }

    public Map<String, Object> getChannelConfig(){
        return this.channelConfig;
    }


    public Context getAppContext() {
        return appContext;
    }

    public String getSessionValue() {
        return mSessionValue;
    }


    @Override
    public void a(long l, String s, JSONObject jsonObject) {

    }

    @Override
    public void a(long l) {

    }

    @Override
    public void b(long l, String s, JSONObject jsonObject) {
        // Each call replaces the previous value; it stays null until the first call.
        this.mSessionValue = s;
    }

    public void sendLog(String eventName, JSONObject params) {
        // Defaults to adding the prefix.
        sendLog(true, eventName, params);
    }

    public void sendLog(boolean isAddPre, String eventName, JSONObject params) {
        // The prefix is added only when requested, the name is non-empty and not already prefixed,
        // so "login" becomes "mgame_login" while "mgame_login" stays unchanged.
        if (isAddPre && !TextUtils.isEmpty(eventName) && !eventName.startsWith("mgame_")) {
            eventName = "mgame_" + eventName;
            // The extra parameter is added only on the prefixing path and only when params exist;
            // its value depends on whether the build is the CN flavor.
            if (params != null) {
                try {
                    params.put("params_for_special", FlavorUtilKt.isCnFlavor() ? "xuanwu" : "xuanwu_overseas");
                } catch (JSONException e) {
                    // A failed put is logged, and the event is still sent.
                    Timber.tag("mgame_event").e(e.getLocalizedMessage());
                }
            }
        }
        AppLogNewUtils.onEventV3(eventName, params);
    }

}

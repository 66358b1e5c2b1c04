/*
 * Bridges the framework's analytics plugin interface to the PT platform SDK, turning login,
 * registration and tutorial events into user and BI reports. The constructor reads a
 * developer-info switch. When the switch is off, it registers activity lifecycle forwarding and
 * starts the SDK at once. When it is on, both steps wait until the first login or registration
 * event reaches logEvent. Login and registration events store the game user and server ids in
 * fields and send a throttled user report, while each tutorial step sends a BI report.
 */
package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cyroza.engine.PTPlatform;
import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.controller.PTController;
import com.cyroza.manager.AnalyticsManager;
import com.peltetra.framework.java.RSDK;

import java.util.Hashtable;

/**
 * 互娱sdk的插件实现
 *
 */
public class AnalyticsCyroza implements InterfaceAnalytics {

    public Context mContext;
    public String mGameUserId;
    public String mServerId;
    public boolean mIsActivation; // 为 true 时延迟到登录或注册事件再初始化pt SDK
    public Boolean mIsInit;

    public final static String LOG_TAG = "AnalyticsCyroza";

    // 上次设置gameInfo时间戳
    public long lastSetGameInfoTimeStamp = 0;
    // 设置gameInfo的间隔，防止短期内执行大量操作,单位毫秒
    public long setGameInfoInterval = 100;

    /**
     * Needs a non-null context, because analyticsModel reads its application info and hands it to
     * the SDK initializer; with the switch on, no SDK call happens here.
     */
    public AnalyticsCyroza(Context context) {
        Log.d(LOG_TAG, "AnalyticsCyroza() ivoked!");
        mContext = context;

        // 1、激活开关，否则按照previous走
        this.mIsActivation = activateSwitch();

        if (!this.mIsActivation) {
            analyticsModel();
        }
    }

    /**
     * 实现方案
     */
    private void analyticsModel() {
        // Runs at most once per instance: from the constructor when the switch is off, or from the
        // first login or registration event when it is on, which clears the flag first.
        Log.d(LOG_TAG, "target sdk version ==== " + mContext.getApplicationInfo().targetSdkVersion);
        // 监听resume和stop方法，上报给SDK
        this.setActivityCallback();
        initSDK();
    }

    /**
     * 插件开关，是否启用
     *
     * @return many_regions 为 "true" 时返回 true，否则返回 false
     */
    public static boolean activateSwitch() {
        // Only the exact lowercase string "true" under many_regions enables the delayed start; a
        // missing key, any other text, or a null table (whose get throws, caught below) all yield
        // false.
        Hashtable<String, String> temp_deve_info = Wrapper.getDeveloperInfo();
        try {
            String active_str = temp_deve_info.get("many_regions");
            if ("true".equals(active_str)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 初始化pt sdk
     */
    private void initSDK() {
        Log.d(LOG_TAG, "AnalyticsCyroza init begin!");
        // The completion code is only logged, zero as success and anything else as failure;
        // nothing here retries or records the outcome.
        PTPlatform.init(mContext, new PTPlatform.PlatformInitCompleteCallback() {
            @Override
            public void onPlatformInitComplete(int i) {
                if (i != 0) {
                    Log.d(LOG_TAG, "AnalyticspttrackSDK init fail");
                } else {
                    Log.d(LOG_TAG, "AnalyticspttrackSDK init success");
                }
            }
        });
    }

    /**
     * 上报生命周期
     */
    private void setActivityCallback() {
        // Only stop and resume are forwarded to the platform and the remaining callbacks are
        // empty; a RuntimeException from the platform is caught and printed so it does not escape
        // the lifecycle callback.
        PluginWrapper.setActivityCallback(new IActivityCallback() {
            @Override
            public void onStop() {
                try {
                    PTPlatform.getInstance().onActivityStop();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResume() {
                try {
                    PTPlatform.getInstance().onActivityResume();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onNewIntent(Intent newIntent) {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onCreate(Bundle bundle) {
            }

            @Override
            public void onConfigurationChanged(Configuration conf) {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onWindowFocusChanged(boolean s) {
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            }
        });

    }

    @Override
    public void logEvent(String eventId, Hashtable<String, String> eventParams) {
        // eventId must be non-null because it is compared with equals; eventParams must be
        // non-null for the login, registration and tutorial branches, while other ids leave it
        // unread.
        Log.d(LOG_TAG, "logEvent( " + eventId + ", " + eventParams + " ) invoked!");
        // game_user_id需要和server_id需要一直透传下去
        if (eventId.equals("completed_login") || eventId.equals("completed_registration")) {
            AnalyticsManager.GameUserInfo gameUserInfo = new AnalyticsManager.GameUserInfo();

            // A non-empty sub_app_id overrides the global PTRunConfig.SUBAPPID before any delayed
            // setup below runs; null or empty leaves it unchanged.
            String sub_app_id = eventParams.get("sub_app_id");
            if (sub_app_id != null) {
                if (!sub_app_id.isEmpty()) {
                    // 重置SUBAPPID
                    PTRunConfig.SUBAPPID = sub_app_id;
                }
            }
            // 判断插件激活开关,如果切换了开关就从之前的模式切换到现在的模式
            if (this.mIsActivation) {
                // Clearing the flag before analyticsModel makes the delayed setup happen only on
                // the first qualifying event.
                this.mIsActivation = false;
                this.analyticsModel();
            }

            if (sub_app_id != null) {
                if (!sub_app_id.isEmpty()) {
                    // The controller's app id is replaced only when it differs from the incoming
                    // sub_app_id, so repeated logins with the same id skip the setter.
                    String subAppId = PTController.getInstance().getAppId();
                    if (!sub_app_id.equals(subAppId)) {
                        PTController.getInstance().setAppId(eventParams.get("sub_app_id"));
                    }
                }
            }

            // These fields keep the last login or registration ids for heartBeat, which reads them
            // instead of event parameters; they are updated even when the report below is
            // throttled.
            mGameUserId = eventParams.get("game_user_id");
            mServerId = eventParams.get("server_id");
            gameUserInfo.gameUserName = eventParams.get("game_user_name");
            gameUserInfo.gameUserId = eventParams.get("game_user_id");
            gameUserInfo.serverId = eventParams.get("server_id");
            // 上报渠道玩家ID
            gameUserInfo.userId = eventParams.get("platform_user_id");

            // A missing timestamp or channel becomes an empty string, whereas the name, the ids
            // and the platform user id stay null when absent.
            gameUserInfo.registTime = eventParams.get("timestamp") != null ? eventParams.get("timestamp") : "";
            // 暂且从创角上报中获取channel
            gameUserInfo.channelId = eventParams.get("channel") != null ? eventParams.get("channel") : "";
            // Allows one user report per 100 ms window. The first call always passes because the
            // stamp starts at 0. A second login 50 ms later gives 50, which is not over 100, so it
            // is dropped with only a log line and the stamp stays unchanged.
            if ((System.currentTimeMillis() - lastSetGameInfoTimeStamp) > setGameInfoInterval) {
                lastSetGameInfoTimeStamp = System.currentTimeMillis();
                PTPlatform.getInstance().getAnalyticsManager().analyticsUser(0,
                        gameUserInfo);
            } else {
                Log.d(LOG_TAG, "Executive setGameInfo interval not enough!");
            }

        } else if (eventId.equals("heartbeat")) {
            // 心跳事件不上报
        } else if (eventId.equals("tutorial_step")) {
            AnalyticsManager.GameUserInfo gameUserInfo = new AnalyticsManager.GameUserInfo();
            gameUserInfo.gameUserId = eventParams.get("game_user_id");
            gameUserInfo.channelId = eventParams.get("channel") != null ? eventParams.get("channel") : "";
            gameUserInfo.serverId = eventParams.get("server_id");

            // num_items wins when it is non-null and non-empty; otherwise step is used even if
            // null. With num_items "3" and step "5" the report carries "3", and with num_items ""
            // and step "5" it carries "5".
            if ((eventParams.get("num_items") != null) && !("").equals(eventParams.get("num_items"))) {
                gameUserInfo.firstexperienceStep = eventParams.get("num_items");
                Log.d(LOG_TAG, "old step ---> " + gameUserInfo.firstexperienceStep);
            } else {
                gameUserInfo.firstexperienceStep = eventParams.get("step");
                Log.d(LOG_TAG, "new step ---> " + gameUserInfo.firstexperienceStep);
            }
            gameUserInfo.subStep = eventParams.get("subStep");
            // Unlike the login branch, tutorial reports are not throttled and do not touch the
            // stored id fields.
            PTPlatform.getInstance().getAnalyticsManager().analyticsBI(11,
                    gameUserInfo);
        }
    }

    private void heartBeat() {
        // Builds a report from the stored ids, which are null until a login or registration event
        // arrives, and takes the channel from RSDK.getSubAppId rather than from an event
        // parameter.
        AnalyticsManager.GameUserInfo gameUserInfo = new AnalyticsManager.GameUserInfo();
        gameUserInfo.gameUserId = this.mGameUserId;
        gameUserInfo.channelId = RSDK.getSubAppId();
        gameUserInfo.serverId = this.mServerId;
        PTPlatform.getInstance().getAnalyticsManager().analyticsBI(12, gameUserInfo);
    }

    /**
     * Events without parameters are discarded; only the two-argument overload reports anything.
     */
    @Override
    public void logEvent(String eventId) {

    }

    @Override
    public void logError(String errorId, String message) {

    }

    @Override
    public void startSession() {

    }

    @Override
    public void stopSession() {

    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void setSessionContinueMillis(int millis) {

    }

    @Override
    public void setCaptureUncaughtException(boolean enabled) {

    }

    /**
     * Both version getters return null, so callers must handle a null version string.
     */
    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public String getPluginId() {
        // Returns a fixed identifier string for this plugin, independent of any configuration.
        return "700005";
    }

    @Override
    public void logTimedEventBegin(String eventId) {

    }

    @Override
    public void logTimedEventEnd(String eventId) {

    }

}

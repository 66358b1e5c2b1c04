/*
 * Sends game-user, tutorial and heartbeat reports to the statistics manager, and repeats each one
 * under a channel ID supplied by the game when that ID is non-empty and differs from the app's own
 * ID. analyticsUser stores the user and, for a zero interval, sends user info and starts a
 * heartbeat. A Timer fires a TimerTodo after 5 s, which sends one heartbeat and then posts a
 * self-reposting Runnable on the main-thread handler every mIntervalMillis. The static fields
 * mChannelID (set by getGameChannelID) and mRunnable (the current heartbeat chain) are shared by
 * all of these paths. getGameChannelID must run before analyticsUser for the channel copies to be
 * sent and carried by the heartbeat, because the heartbeat captures the channel when it is
 * scheduled.
 */
package com.cyroza.engine.manager.impl;

import android.text.TextUtils;
import android.util.Log;

import com.cyroza.engine.controller.DataHandle;
import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.pingback.StatisticManager;
import com.cyroza.manager.AnalyticsManager;
import com.cyroza.network.NetUtils;
import com.cyroza.network.PTNetworkClientURLConnectionImpl;
import com.cyroza.network.PTRequest;
import com.cyroza.network.PTRequestCallBackListener;
import com.cyroza.utils.PTLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManagerImpl implements AnalyticsManager {

    public static String TAG = "AnalyticsManagerImpl";
    /**
     * Null until getGameChannelID receives a non-empty value; every report method compares it with
     * getAppId to decide whether to send a second copy under this ID.
     */
    public static String mChannelID;
    /**
     * The heartbeat Runnable now posted on the main-thread handler; a queued Runnable that no
     * longer matches this value returns without sending or reposting.
     */
    public static Runnable mRunnable;
    /**
     * Heartbeat period: 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public static Long mIntervalMillis = 5 * 60 * 1000L;


    @Override
    public void analyticsUser(int heartbeat_interval, final GameUserInfo gameUserInfo) {
        //设置游戏用户信息
        DataHandle.setUserInfo(gameUserInfo.gameUserId, gameUserInfo.userId, gameUserInfo.gameUserName);
        PTLog.cleanTraceId();
        PTLog.createTraceId("SET_GAME_INFO");
        // Only zero triggers reporting; any other value still stores the user info and resets the
        // trace ID, but sends nothing and starts no heartbeat, and the value is never used as a
        // period.
        if (heartbeat_interval == 0) {
            // In this branch the sends wait 800 ms on a Timer thread and are then posted to the
            // main thread, so they run there rather than on the caller's thread.
            if (PTController.foreign) {
                //海外版
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        PTController.getInstance().mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendGameInfoToSDK(gameUserInfo);
                                sendHeartbeat(gameUserInfo);
                                // A second copy goes out only for a distinct game channel: for
                                // example, with channel "A" and app ID "B" two user-info reports
                                // are sent, while with channel "B" only one is sent.
                                if (!TextUtils.isEmpty(mChannelID) && !mChannelID.equals(PTController.getInstance().getAppId())) {
                                    gameSendGameInfoToSDK(gameUserInfo);
                                }
                            }
                        });
                    }
                }, 800);
            } else {
                //国内版
                Log.e(TAG, "本地渠道id--->" + PTController.getInstance().getAppId() + "游戏传入渠道id--->" + mChannelID);
                // Here the sends run at once on the calling thread, with no delay.
                sendGameInfoToSDK(gameUserInfo);
                sendHeartbeat(gameUserInfo);
                //如果游戏传了渠道ID
                if (!TextUtils.isEmpty(mChannelID) && !mChannelID.equals(PTController.getInstance().getAppId())) {
                    gameSendGameInfoToSDK(gameUserInfo);
                }

            }
        }
    }

    /**
     * Each call creates a new Timer whose first heartbeat fires 5000 ms later; mChannelID is read
     * now, so a channel set after this call is not seen by this heartbeat chain.
     */
    private void sendHeartbeat(GameUserInfo gameUserInfo) {
        Log.e(TAG, "mChannelID有值: " + mChannelID);
        new Timer().schedule(new TimerTodo(mChannelID, gameUserInfo), 5000);
    }


    @Override
    public void analyticsBI(int event, GameUserInfo gameUserInfo) {
        // Code 11 sends tutorial data and code 12 sends a single heartbeat; any other code is
        // ignored, and code 12 keeps the current trace ID instead of resetting it.
        switch (event) {
            case 11://新手引导
                PTLog.cleanTraceId();
                PTLog.createTraceId("TUTORIAL");
                //新手引导数据上报
                sendTutorialToBI(gameUserInfo);
                //游戏传了渠道ID
                if (!TextUtils.isEmpty(mChannelID) && !mChannelID.equals(PTController.getInstance().getAppId())) {
                    gameSendTutorialToBI(gameUserInfo);
                }
                break;
            case 12://心跳
                sendHeartbeatToBI(gameUserInfo);
                if (!TextUtils.isEmpty(mChannelID) && !mChannelID.equals(PTController.getInstance().getAppId())) {
                    gameSendHeartbeatToBI(gameUserInfo, mChannelID);
                }
                break;
        }
    }

    /**
     * Reported as action type 1, with the app ID, device udid, and the user's IDs, server,
     * registration time and language.
     */
    private void sendGameInfoToSDK(GameUserInfo gameUserInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", PTController.getInstance().getAppId());
        map.put("udid", PTController.getInstance().getSystemInfo().udid);
        map.put("user_id", gameUserInfo.userId);
        map.put("game_user_id", gameUserInfo.gameUserId);
        map.put("game_server_id", gameUserInfo.serverId);
        map.put("regist_time", gameUserInfo.registTime);
        map.put("lang", PTController.getInstance().getAppLanguage());
        //游戏用户信息上报
        PTController.getInstance().getStatisticManager().sendActionInfo(1, map);
    }


    private void sendTutorialToBI(GameUserInfo gameUserInfo) {
        Log.e(TAG, "新手引导 sendTutorialToBI-->" + PTController.getInstance().getAppId());
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", gameUserInfo.gameUserId);
        map.put("channel", PTController.getInstance().getAppId()); //渠道 ID
        map.put("step", gameUserInfo.firstexperienceStep);// 引导步骤
        map.put("sub_step", gameUserInfo.subStep);// 引导子步骤;
        map.put("zid", gameUserInfo.serverId);// 服务器ID
        // Whole seconds since the epoch, obtained by integer division; for example, 12345678 ms
        // gives 12345.
        long time = System.currentTimeMillis() / 1000;//10位
        map.put("timestamp", String.valueOf(time));// 时间戳
        //通过BI录入打点数据
        PTController.getInstance().getStatisticManager().sendActionInfo(2, map);
    }

    /**
     * Reported as action type 3; unlike the tutorial report it carries the udid and has no step
     * fields.
     */
    private void sendHeartbeatToBI(GameUserInfo gameUserInfo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", gameUserInfo.gameUserId);
        map.put("channel", PTController.getInstance().getAppId()); //渠道 ID
        map.put("zid", gameUserInfo.serverId);// 服务器ID
        long time = System.currentTimeMillis() / 1000; //10位
        map.put("timestamp", String.valueOf(time));// 时间戳
        map.put("udid", PTController.getInstance().getSystemInfo().udid);
        //通过BI录入打点数据
        PTController.getInstance().getStatisticManager().sendActionInfo(3, map);
    }

    /**
     * Same payload and action type as sendGameInfoToSDK, except that app_id holds the game channel
     * instead of the app ID.
     */
    private void gameSendGameInfoToSDK(GameUserInfo gameUserInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", mChannelID);
        map.put("udid", PTController.getInstance().getSystemInfo().udid);
        map.put("user_id", gameUserInfo.userId);
        map.put("game_user_id", gameUserInfo.gameUserId);
        map.put("game_server_id", gameUserInfo.serverId);
        map.put("regist_time", gameUserInfo.registTime);
        map.put("lang", PTController.getInstance().getAppLanguage());
        //游戏用户信息上报
        PTController.getInstance().getStatisticManager().sendActionInfo(1, map);


    }

    private void gameSendTutorialToBI(GameUserInfo gameUserInfo) {
        Log.e(TAG, "游戏新手引导 sendTutorialToBI-->" + mChannelID);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", gameUserInfo.gameUserId);
        map.put("channel", mChannelID); //渠道 ID
        map.put("step", gameUserInfo.firstexperienceStep);// 引导步骤
        map.put("sub_step", gameUserInfo.subStep);// 引导子步骤;
        map.put("zid", gameUserInfo.serverId);// 服务器ID
        long time = System.currentTimeMillis() / 1000;//10位
        map.put("timestamp", String.valueOf(time));// 时间戳

        //通过BI录入打点数据
        PTController.getInstance().getStatisticManager().sendActionInfo(2, map);
    }

    /**
     * The parameter shadows the static field, so TimerTodo's heartbeats use the channel it
     * captured at scheduling time.
     */
    private void gameSendHeartbeatToBI(GameUserInfo gameUserInfo, String mChannelID) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", gameUserInfo.gameUserId);
        map.put("channel", mChannelID); //渠道 ID
        map.put("zid", gameUserInfo.serverId);// 服务器ID
        long time = System.currentTimeMillis() / 1000; //10位
        map.put("timestamp", String.valueOf(time));// 时间戳
        map.put("udid", PTController.getInstance().getSystemInfo().udid);
        //通过BI录入打点数据
        PTController.getInstance().getStatisticManager().sendActionInfo(3, map);
    }

    /**
     * SDK日志上报接口
     */
    public static void sendLogReport(int type, Map<String, String> map) {
        // The request is built before the log_status check, so when the status is "0" nothing is
        // sent but the request has already been assembled.
        PTRequest request = new PTRequest();
        String requestURL = StatisticManager.makeRequestURL("/v1/user/game_client_log_report");
        request.setRequestAddress(requestURL);
        // StatisticManager serializes the whole map into a single string, which is sent as the one
        // parameter "a".
        String json = StatisticManager.makeDataString(map, false);
        request.addParam("a", json);
        if ("0".equals(PTNetworkClientURLConnectionImpl.log_status)) return;
        // Both outcomes are only logged; a failed report is not retried.
        NetUtils.getInstance().post(request, new PTRequestCallBackListener() {
            @Override
            public void onRequestSuccess(String result) {
                Log.i(TAG, "日报打点成功 onRequestSuccess: " + result);
            }

            @Override
            public void onRequestFail(String errorMessage) {
                Log.i(TAG, "日报打点失败 onRequestFail: " + errorMessage);

            }
        });
    }


    /**
     * 游戏传递渠道ID接口
     */

    public static void getGameChannelID(String channelID) {
        // A null or empty argument leaves the previous channel in place, so this method cannot
        // clear it.
        if (!TextUtils.isEmpty(channelID)) {
            mChannelID = channelID;
            Log.e(TAG, "-------游戏传的mChannelID  " + mChannelID);
        }
    }


    /**
     * Runs on the Timer's own thread: it sends the first heartbeat there and then hands the
     * repeating heartbeats to the main-thread handler.
     */
    public class TimerTodo extends TimerTask {
        public String channelID;
        public GameUserInfo gameUserInfo;

        public TimerTodo(String channelID, GameUserInfo gameUserInfo) {
            this.channelID = channelID;
            this.gameUserInfo = gameUserInfo;
        }

        @Override
        public void run() {
            PTLog.cleanTraceId();
            PTLog.createTraceId("HEARTBEAT");

            // This first heartbeat fires 5 s after sendHeartbeat; the later ones follow at 5 s +
            // 300 s, 5 s + 600 s, and so on.
            sendHeartbeatToBI(gameUserInfo);
            if (!TextUtils.isEmpty(channelID) && !channelID.equals(PTController.getInstance().getAppId())) {
                gameSendHeartbeatToBI(gameUserInfo, channelID);
            }
            // Each run reposts itself while it is still the current mRunnable, so the chain repeats
            // every mIntervalMillis and an older chain ends when a newer one starts.
            PTController.getInstance().mainThreadHandler.removeCallbacks(mRunnable);
            // mRunnable is assigned before it is posted, so any older Runnable still queued or
            // already running fails the identity check and stops reposting itself.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mRunnable != this) return;
                    sendHeartbeatToBI(gameUserInfo);
                    if (!TextUtils.isEmpty(channelID) && !channelID.equals(PTController.getInstance().getAppId())) {
                        gameSendHeartbeatToBI(gameUserInfo, channelID);
                    }
                    // The repost comes after the sends, so each period counts from the end of the
                    // previous run.
                    PTController.getInstance().mainThreadHandler.postDelayed(this, mIntervalMillis);
                }
            };
            PTController.getInstance().mainThreadHandler.postDelayed(mRunnable, mIntervalMillis);

        }
    }

    /**
     * json格式验证
     */
    public static boolean isJson(String sjson) {
        try {
            // A string starting with a bracket is parsed as an array; anything else as an object.
            if (sjson.trim().startsWith("[")) {
                new JSONArray(sjson);
            } else {
                new JSONObject(sjson);
            }

            // throw exception   表示不是josn格式
        } catch (JSONException e) {
            // Only JSONException maps to false; a null argument throws from trim instead.
            return false;
        }
        return true;
    }
}

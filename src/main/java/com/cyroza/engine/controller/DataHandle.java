/*
 * Builds structured log reports for billing and ad events and hands them to a dedicated worker
 * thread that passes them to the analytics manager. The static trace methods wrap their event
 * fields in a LogReportInfo. SendMessageWorker.parseData adds app, device and user fields, wraps
 * the record as a one-element JSON array string in a map, and posts it as a SEND_TO_SERVER
 * message. The worker's handler then calls AnalyticsManagerImpl.sendLogReport. getInstance must
 * run before any trace call, because its constructor sets the shared static context and worker
 * that those calls read.
 */
package com.cyroza.engine.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cyroza.engine.manager.impl.AnalyticsManagerImpl;
import com.cyroza.manager.AnalyticsManager;
import com.cyroza.utils.DevicesUtils;
import com.peltetra.framework.cmd.PlatformUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报器
 */
public class DataHandle {
    public static final String TAG = "DataHandle";

    public final static String THREAD_NAME_SEND_WORKER = "DataHandle.sendMessageWorker";

    /**
     * Every value is negative, so passing any of them as traceGooglePay's errorCode yields the
     * ERROR level; only 0 maps to INFO.
     */
    public enum DataHandleErrorCode {
        GOOGLE_INIT_FAIL(-99), NETWORK_NOT_AVAILABLE(-98), BILLING_SERVICE_DISCONNECTED(-97);

        public int value;

        DataHandleErrorCode(int value) {
            this.value = value;
        }

    }

    //logKey, logLevel
    public static final String LOG_KEY_GOOGLE_PAY = "GooglePay";
    public static final String LOG_KEY_APPLOVIN_ADS = "ApplovinAds";
    public static final String LOG_LEVEL_INFO = "INFO";
    public static final String LOG_LEVEL_ERROR = "ERROR";

    /**
     * Keyed by application context and guarded by synchronizing on the map itself, so concurrent
     * getInstance calls for one app share a single instance.
     */
    public static final Map<Context, DataHandle> sInstances = new HashMap<Context, DataHandle>();

    /**
     * Static and replaced by every DataHandle construction; trace methods use whichever worker was
     * created last. Before getInstance has run this is null.
     */
    public static SendMessageWorker mSendMessageWorker;

    public static Context mContext;

    /**
     * 0 doubles as "not yet read", so a failed package lookup leaves 0 and is retried on the next
     * call.
     */
    public static int mCurrentVersionCode = 0;
    public static String mNickname;
    public static String mGameUserID;
    public static String mPlatformUserID;

    /**
     * An Activity and its Application both resolve to the same application context, so calling
     * with either returns the same instance.
     */
    public static DataHandle getInstance(Context context) {
        synchronized (sInstances) {
            Context appContext = context.getApplicationContext();
            DataHandle instance;
            if (!sInstances.containsKey(appContext)) {
                instance = new DataHandle(appContext);
                sInstances.put(appContext, instance);
            } else {
                instance = sInstances.get(appContext);
            }
            return instance;
        }
    }

    /**
     * Public, so direct construction also overwrites the static context and worker, and starts
     * another HandlerThread.
     */
    public DataHandle(Context context) {
        mContext = context.getApplicationContext();
        mSendMessageWorker = new SendMessageWorker();
    }


    /**
     * Stored statically and read when each report is parsed, not when it is traced. A later call
     * changes the user fields of every report that follows.
     */
    public static void setUserInfo(String gameUserID, String platformUserID, String nickName) {
        mGameUserID = gameUserID;
        mPlatformUserID = platformUserID;
        mNickname = nickName;
        Log.w(TAG, "setUserID: " + mGameUserID + "|" + mPlatformUserID + "|" + nickName);
    }

    /**
     * Needs mContext, which only the constructor sets; the package lookup runs at most until it
     * succeeds once.
     */
    public static int getVersionCode() {
        if (mCurrentVersionCode != 0) {
            return mCurrentVersionCode;
        }
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            mCurrentVersionCode = packageInfo.versionCode;
        } catch (Exception e) {
            mCurrentVersionCode = 0;
            e.printStackTrace();
        }
        return mCurrentVersionCode;
    }


    /**
     * Builds the payload on the caller's thread; errorCode 0 gives INFO, and any other value, e.g.
     * -99, gives ERROR.
     */
    public static void traceGooglePay(int errorCode, String errorMsg, String functionName) {
        AnalyticsManager.LogReportInfo logReportInfo = new AnalyticsManager.LogReportInfo();
        logReportInfo.setLogKey(LOG_KEY_GOOGLE_PAY);
        logReportInfo.setLogLevel(errorCode == 0 ? LOG_LEVEL_INFO : LOG_LEVEL_ERROR);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("billing_response_code", errorCode);
            jsonObject.put("billing_response_msg", errorMsg);
            jsonObject.put("function_name", functionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logReportInfo.setLogMsg(jsonObject);

        // parseData also runs on this thread, so device queries happen here; only the final send
        // is queued to the worker.
        mSendMessageWorker.parseData(logReportInfo);
    }

    /**
     * Always logged at INFO, unlike traceGooglePay, which picks the level from its error code.
     */
    public static void traceApplovinAds(String displayName, String networkName, String functionName) {
        AnalyticsManager.LogReportInfo logReportInfo = new AnalyticsManager.LogReportInfo();
        logReportInfo.setLogKey(LOG_KEY_APPLOVIN_ADS);
        logReportInfo.setLogLevel(LOG_LEVEL_INFO);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("applovin_displayName", displayName);
            jsonObject.put("applovin_networkName", networkName);
            jsonObject.put("function_name", functionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logReportInfo.setLogMsg(jsonObject);

        mSendMessageWorker.parseData(logReportInfo);
    }

    /**
     * Created once per DataHandle; owns the HandlerThread and its handler, through which every
     * report leaves the calling thread.
     */
    public class SendMessageWorker {//上报操作所在的worker thread

        public Handler mHandler;

        public class AnalyticsSendMessageHandler extends Handler {
            public AnalyticsSendMessageHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message message) {

                // Codes 0 to 3 are only logged and then return early; only SEND_TO_SERVER below
                // forwards any data.
                int type = message.what;
                if (type >= 0 && type <= 3) {
                    switch (type) {
                        case FLUSH_QUEUE:
                            Log.d(TAG, "handleMessage: case FLUSH_QUEUE");
                            break;

                        case FLUSH_QUEUE_PROCESSING:
                            Log.d(TAG, "handleMessage: case FLUSH_QUEUE_PROCESSING");
                            break;

                        case FLUSH_QUEUE_OLD:
                            Log.d(TAG, "handleMessage: case FLUSH_QUEUE_OLD");
                            break;

                        case EMPTY_FLUSH_QUEUE:
                            Log.d(TAG, "handleMessage: case EMPTY_FLUSH_QUEUE");
                            break;
                    }
                    return;
                }

                switch (type) {
                    case SEND_TO_SERVER:
                        Log.d(TAG, "handleMessage: case SEND_TO_SERVER");
                        // sendData is the only sender shown and always attaches a Map<String,
                        // String>, which keeps this unchecked cast valid.
                        Map<String, String> traceMap = (Map<String, String>) message.obj;
                        if (traceMap != null) {
                            Log.w(TAG, "handleMessage: traceMap is not null");
                            AnalyticsManagerImpl.sendLogReport(4, traceMap);
                        }
                        break;
                    case SEND_TO_DEBUG:
                        Log.d(TAG, "handleMessage: case SEND_TO_DEBUG");
                        break;


                }
            }

        }

        public static final int FLUSH_QUEUE = 0;
        public static final int FLUSH_QUEUE_PROCESSING = 1;
        public static final int FLUSH_QUEUE_OLD = 2;
        public static final int EMPTY_FLUSH_QUEUE = 3;
        public static final int SEND_TO_SERVER = 4;
        public static final int SEND_TO_DEBUG = 5;

        public SendMessageWorker() {
            //worker thread

            HandlerThread thread = new HandlerThread(THREAD_NAME_SEND_WORKER, Thread.MIN_PRIORITY);
            // The thread must be started before getLooper, which blocks until the thread has
            // prepared its looper; the thread is not quit anywhere here.
            thread.start();
            mHandler = new AnalyticsSendMessageHandler(thread.getLooper());
        }

        /**
         * Runs on the caller's thread. If any put throws JSONException, the record is never added
         * to the array, so "data" becomes "[]" and is still sent.
         */
        public void parseData(AnalyticsManager.LogReportInfo logReportInfo) {
            if (logReportInfo == null) {
                Log.e(TAG, "sendData: logReportInfo is null!!");
                return;
            }

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            try {
                // PTController.getInstance throws a RuntimeException if PTController.init has not
                // run, so reports need the SDK initialised first.
                jsonObject.put("app_id", PTController.getInstance().getAppId());
                jsonObject.put("log_timestamp", System.currentTimeMillis());
                jsonObject.put("log_level", logReportInfo.getLogLevel());
                jsonObject.put("log_key", logReportInfo.getLogKey());
                jsonObject.put("log_protocol_version", "2");
                jsonObject.put("log_sub_type", "RSDK");
                jsonObject.put("os_name", "android");
                jsonObject.put("os_version", DevicesUtils.getSystemVersion());
                jsonObject.put("device_id", PTController.getDivicesId());
                jsonObject.put("brand", DevicesUtils.getDeviceBrand());
                jsonObject.put("model", DevicesUtils.getSystemModel());
                jsonObject.put("network_type", "");
                jsonObject.put("ip", DevicesUtils.getLocalIpAddress(mContext));
                jsonObject.put("trace_id", PlatformUtil.getTrace_id());
                jsonObject.put("pack_version_code", getVersionCode());
                // With org.json, putting a null value removes the key, so a null platform user id
                // leaves this field out of the record.
                jsonObject.put("platform_user_id", mPlatformUserID);
                // String concatenation turns a null id into the text "null", so these two fields
                // are always present.
                jsonObject.put("game_user_id", "" + mGameUserID);
                jsonObject.put("nick_name", "" + mNickname);
                jsonObject.put("log_msg", logReportInfo.getLogMsg());

                JSONObject deviceInfoObject = new JSONObject();
                deviceInfoObject.put("device_memory", DevicesUtils.totalSpaceMebi(true));
                deviceInfoObject.put("free_memory", DevicesUtils.getAvailMemory(mContext));
                deviceInfoObject.put("manufacturer", DevicesUtils.getManufacturer());
                deviceInfoObject.put("mobile_operator", DevicesUtils.getCellularOperatorType(mContext));
                deviceInfoObject.put("running_memory", DevicesUtils.getTotalMemory(mContext));
                deviceInfoObject.put("screen_resolution", DevicesUtils.getMobilePhoneSize(mContext));

                jsonObject.put("device_info", deviceInfoObject);
                jsonObject.put("other_info", new JSONObject());

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // app_id is sent both at the top level and inside each record.
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", PTController.getInstance().getAppId());
            map.put("data", jsonArray.toString());

            sendData(map);
        }

        private void sendData(Map<String, String> obj) {
            // Message.obtain takes a message from Android's pool instead of allocating one.
            Message message = Message.obtain();
            message.what = SEND_TO_SERVER;
            message.obj = obj;
            Log.w(TAG, "sendData: 当前时间戳: " + System.currentTimeMillis());
            mHandler.sendMessage(message);
        }
    }
}

/*
 * Starts the app process: on creation it records itself as the shared instance, may post a
 * device-log event, registers a push listener and starts the game SDK's initialization. The SDK's
 * success or failure is kept in byteDanceInitStatus and mInitResult and passed to one static
 * InitResultCallback. getInitStatus either answers that callback at once, stores it for later, or
 * stores it and retries init. The device-log path uses getJson to read a bundled JSON config and
 * find the analytics endpoint, builds a map of fixed fields plus getDevicesInfo output, and posts
 * it as JSON without waiting. The static helpers reach the Android context through mInstance, so
 * onCreate must run before them.
 */
package com.peltetra.framework.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.push.api.IPushCallback;
import com.bytedance.ttgame.module.push.api.IPushService;
import com.bytedance.ttgame.module.push.api.PushInfo;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.RocketApplication;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltetra.Util.okhttp3.Call;
import com.peltetra.Util.okhttp3.Callback;
import com.peltetra.Util.okhttp3.MediaType;
import com.peltetra.Util.okhttp3.OkHttpClient;
import com.peltetra.Util.okhttp3.Request;
import com.peltetra.Util.okhttp3.RequestBody;
import com.peltetra.Util.okhttp3.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

public class InitApplication extends RocketApplication {

    /**
     * Result of the last successful SDK init; it stays null until onSuccess runs, and
     * getInitStatus hands it back on success.
     */
    public InitResult mInitResult;
    /**
     * Single listener shared by all callers; each registration replaces the previous one, and the
     * init callbacks call it only when it is non-null.
     */
    public static InitResultCallback byteDanceInitCallback;//回调
    public static InitApplication mInstance;
    /**
     * Starts as UNINITIALIZED (-2) and is changed only by the init callbacks, to
     * INITIALIZESUCCESSFUL (0) or INITIALIZEFAILED (-1).
     */
    public int byteDanceInitStatus = InitStatus.UNINITIALIZED;

    /**
     * Returns the instance recorded in onCreate; a new object is built only when this runs before
     * onCreate has set mInstance.
     */
    public static InitApplication getInstance() {
        if (mInstance == null) {
            mInstance = new InitApplication();
        }
        return mInstance;
    }

    public InitApplication() {
        mInitResult = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initDevicesLog and init, since getJson, getDevicesInfo and the SDK
        // init all reach the context through mInstance.
        mInstance = this;
        /**
         * 初始化devices_log
         * 说明：在bytedance初始化之前，先上报1
         */
        if ("com.hermes.ares.and1800".equals(getProcessName(this))) {
            // Only the process whose name equals the fixed package string posts dotcode 1;
            // getProcessName returns null when nothing matches, and equals(null) is false, so that
            // case skips the post.
            initDevicesLog(1);
        }
        //添加推送回调Callback
        pushCallback();
        //bytedance：SDK初始化
        init();
    }

    /**
     * Scans the running app processes for the entry whose pid equals this process's pid and
     * returns its name; it returns null if the list is null or no named entry matches.
     */
    private String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                if (processInfo.processName != null) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }


    /**
     * 初始化 DevicesInfo
     *
     * @param dotCode 打点
     */
    public static void initDevicesLog(int dotCode) {
        // Parses the config JSON into a string map and appends "log" directly to its analyticsUrl
        // value, so the endpoint is that URL with the literal suffix and no separator added.
        String track = (String) ((HashMap) new Gson().fromJson(getJson(),
                new TypeToken<HashMap<String, String>>() {}.getType())).get("analyticsUrl") + "log";
        HashMap paramsMap = new HashMap();
        paramsMap.put("dotchannel", "rsdk");
        paramsMap.put("packageVersion", "-1");
        paramsMap.put("MobilePlatform", "Android");
        // dotcode goes in as a number while the other fixed fields are strings, so it is written
        // unquoted in the JSON body.
        paramsMap.put("dotcode", dotCode);
        paramsMap.put("errorCode", "");
        paramsMap.put("errorReason", "");
        //获取设备信息
        paramsMap.putAll(getDevicesInfo());
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        new Gson().toJson(paramsMap));
        Request request = new Request.Builder().url(track).post(body).build();
        OkHttpClient client = new OkHttpClient();
        // Sends asynchronously, so the caller does not wait; a failed request is dropped with no
        // retry, and a response is only closed because its body is not read.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * 获取设备基本信息
     *
     * @return 设备信息
     */
    public static HashMap getDevicesInfo() {
        // Each value is read in its own try block, so one failing lookup stores "unKnown" under
        // that key and the rest still run.
        HashMap infoMap = new HashMap();
        /*
         * devicesId 设备标签
         * brand 品牌
         * model 手机型号
         * manufacturer 生产商
         * os_version android 系统版本号
         * connection_type WiFi/其余类型
         * device_serial  设备的序列号
         * dpi 设备分辨率
         * */
        try {
            infoMap.put("devicesId", Settings.Secure.getString(mInstance.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            infoMap.put("devicesId", "unKnown");
        }
        try {
            infoMap.put("brand", Build.BRAND);
        } catch (Exception e) {
            infoMap.put("brand", "unKnown");
        }
        try {
            infoMap.put("model", Build.MODEL);
        } catch (Exception e) {
            infoMap.put("model", "unKnown");
        }
        try {
            infoMap.put("manufacturer", Build.MANUFACTURER);
        } catch (Exception e) {
            infoMap.put("manufacturer", "unKnown");
        }
        try {
            // Stores the API level as an Integer, e.g. 30, not the release name.
            infoMap.put("os_version", Build.VERSION.SDK_INT);
        } catch (Exception e) {
            infoMap.put("os_version", "unKnown");
        }
        try {
            ConnectivityManager ctivityManager = (ConnectivityManager) mInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = ctivityManager.getActiveNetworkInfo();
            // Picks connection_type: a missing or unavailable active network gives NO_NETWORK,
            // otherwise the Wi-Fi entry decides, and any exception in this block gives unKnown.
            if (ctivityManager != null && null != activeNetworkInfo && activeNetworkInfo.isAvailable()) { // 如果网络正常
                NetworkInfo networkInfo = ctivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null) {
                    NetworkInfo.State state = networkInfo.getState();
                    // CONNECTING also counts as Wi-Fi; any other Wi-Fi state, such as
                    // DISCONNECTED, is stored as unconnected_WIFI even though another network is
                    // active.
                    if (null != state && (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state)) { // 判断网络是不是WIFI
                        infoMap.put("connection_type", "WIFI");
                    } else {
                        infoMap.put("connection_type", "unconnected_WIFI");
                    }
                } else {
                    // When the system returns no Wi-Fi entry, the active network's integer subtype
                    // is stored instead of a name.
                    infoMap.put("connection_type", ctivityManager
                            .getActiveNetworkInfo().getSubtype());
                }
            } else {
                infoMap.put("connection_type", "NO_NETWORK");
            }
        } catch (Exception e) {
            infoMap.put("connection_type", "unKnown");
        }
        try {
            // Reads the static SERIAL field by reflection; only a missing or inaccessible field
            // maps to unKnown here.
            infoMap.put("device_serial", Build.class.getField("SERIAL").get(null).toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            infoMap.put("device_serial", "unKnown");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            infoMap.put("device_serial", "unKnown");
        }
        try {
            WindowManager wm = (WindowManager) mInstance.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // Despite the key, the value is the pixel size written as width*height, e.g.
            // 1080*2340, not a density.
            infoMap.put("dpi", metrics.widthPixels + "*" + metrics.heightPixels);
        } catch (Exception e) {
            infoMap.put("dpi", "unKnown");
        }
        return infoMap;
    }


    /**
     * Reads the asset as UTF-8 and joins lines with no separator. On IOException it returns
     * whatever was read so far, which is empty if the file could not be opened. Its URLs point at
     * the server that gsdk.server.url names, when that is set (AppConfigUrls).
     */
    public static String getJson() {
        String fileName = "InitializeCfg/app.json";
        StringBuilder stringBuilder = new StringBuilder();
        //得到资产管理器
        AssetManager assetManager = mInstance.getAssets();
        //通过管理器打开文件并读取
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)
                    , "utf-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // Dropping line breaks keeps the JSON valid, because a raw newline can only appear
                // as whitespace between tokens.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return AppConfigUrls.route(stringBuilder.toString());
    }

    /**
     * ByteDance推送回调
     */
    public void pushCallback() {
        // Registers a listener with the SDK's push component that only logs each received push;
        // onCreate adds it before init starts.
        Rocket.getInstance().getComponent(IPushService.class).addPushCallback(new IPushCallback() {
            @Override
            public void onReceivedPush(PushInfo pushInfo) {
                pushInfo.getOpenUrl();
                pushInfo.getExt();
                Log.d("ByteDance", "*****onReceivedPush: " + pushInfo.toString());
            }
        });
    }

    /**
     * bytedance：SDK初始化
     */
    public void init() {
        Log.d("bytedance", "init Start======================");
        // Passes the shared instance as the application; the callbacks run later, update the
        // status fields and then notify the stored listener.
        Rocket.getInstance().init(mInstance, new InitCallback() {
            @Override
            public void onSuccess(InitResult result) {
                Log.d("bytedanceInit", "onSuccess");
                Log.d("bytedance", new Gson().toJson(result));
                // Status and result are set before the listener is called, so a listener that
                // calls getInitStatus from inside sees the success state.
                byteDanceInitStatus = InitStatus.INITIALIZESUCCESSFUL;
                mInitResult = result;
                if (byteDanceInitCallback != null) {
                    byteDanceInitCallback.onSuccess(byteDanceInitStatus, result);
                }
            }

            @Override
            public void onFailed(GSDKError e) {
                Log.d("bytedanceInit", "onFailed");
                Log.d("bytedance", new Gson().toJson(e));
                // A failure leaves mInitResult unchanged.
                byteDanceInitStatus = InitStatus.INITIALIZEFAILED;
                if (byteDanceInitCallback != null) {
                    byteDanceInitCallback.onFailed(byteDanceInitStatus, e);
                }
            }
        });
    }

    /**
     * 获取初始化结果
     *
     * @param byteDanceInitCallback 回调
     */
    public void getInitStatus(InitResultCallback byteDanceInitCallback) {
        // Success answers at once with the cached result; failure stores the listener and starts
        // init again; UNINITIALIZED or any other status only stores the listener, for the pending
        // init to call.
        if (byteDanceInitStatus == InitStatus.INITIALIZESUCCESSFUL) {
            byteDanceInitCallback.onSuccess(byteDanceInitStatus, mInitResult);
        } else if (byteDanceInitStatus == InitStatus.INITIALIZEFAILED) {
            InitApplication.byteDanceInitCallback = byteDanceInitCallback;
            init();
        } else {
            InitApplication.byteDanceInitCallback = byteDanceInitCallback;
        }
    }
}

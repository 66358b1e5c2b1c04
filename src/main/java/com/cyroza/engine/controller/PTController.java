/*
 * Holds the SDK's shared state and runs its startup. init builds the singleton from a PTRunConfig:
 * it copies config values into static and instance fields, creates the main-thread handler,
 * network client, managers and SystemInfo, then calls init on each Manager-typed field. It then
 * sends the open action unless foreign is set, and creates DataHandle. Other SDK code reaches this
 * state through getInstance, which throws until init has run. release calls release on the
 * managers and clears the singleton. appId, context, systemInfo and the handler are static, so a
 * second init overwrites them for every caller.
 */
package com.cyroza.engine.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.manager.Manager;
import com.cyroza.engine.pingback.StatisticManager;
import com.cyroza.engine.thirdplatform.ThirdPlatformManager;
import com.cyroza.engine.track.TrackManagerImpl;
import com.cyroza.manager.TrackManager;
import com.cyroza.network.NetworkUtil;
import com.cyroza.network.PTNetworkClient;
import com.cyroza.network.PTNetworkClientFactory;
import com.cyroza.service.CyroZaService;
import com.cyroza.utils.PTDebug;
import com.cyroza.utils.PTLog;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * SDK核心Controller, 负责数据上传的逻辑以及应用启动的逻辑
 */
public final class PTController {

    public static final String SDK_VERSION = "1.0.19";

    public static final String TAG = "PTController";

    public static final int READY_SHOW = 1;
    public static final int READY_HIDDEN = 3;
    public static final int SHOW = 2;
    public static final int HIDE = 0;

    /**
     * init skips the open action when foreign is true; a message with this code on
     * mainThreadHandler sends it later.
     */
    public static final int HANDLER_MSG_COD_FOREIGN_OPEN = 1;

    public static PTController instance = null;
    public static SystemInfo systemInfo;

    public String appLanguage;

    public static boolean GAME_DEBUG = false;
    public static String appId = null;
    public static String appKey = null;
    /**
     * A strong static reference, set alongside the soft contextReference; getDivicesId reads this
     * field, not the reference.
     */
    public static Context context = null;


    public static String fileDir = null;
    public static ScheduledThreadPoolExecutor executorService = null;
    public static String fileName = "/log_content";
    public static boolean foreign = false;

    public String secretKey;
    public String channelId;
    public int screenOrientation;

    public PTNetworkClient defaultClient;

    public Toast commonToast;

    public static Handler mainThreadHandler;

    public SoftReference<Context> contextReference;

    public Map<String, String> extraAttrMap;

    public ThirdPlatformManager thirdPlatformManager;
    public StatisticManager statisticManager;
    public TrackManager trackManager;

    /**
     * When SystemInfo.imei is empty, the result is the device id that the reflective getDId call
     * reads, else the "android_id" system setting, or "" when that setting is empty. getDId is only
     * tried when targetSdkVersion is below 28. Any exception it throws is caught and leaves "0".
     */
    public static String getDivicesId() {
        // "0" stands for "no device id yet". With a targetSdkVersion of 30, it stays "0", so the
        // android_id setting, e.g. "abc", is returned instead.
        String divicesId = "0";
        if (TextUtils.isEmpty(SystemInfo.imei)) {
            try {
                Class clz = Class.forName("com.cyroza.engine.controller.DeviceInfo");
                Constructor constructor = clz.getDeclaredConstructor(new Class[]{Context.class});
                // Needs the static context set by the constructor, so this method is only usable
                // after init.
                Object obj = constructor.newInstance(new Object[]{context});
                if (context.getApplicationInfo().targetSdkVersion < 28) {
                    Method getDIdMethod = clz.getDeclaredMethod("getDId");
                    divicesId = (String) getDIdMethod.invoke(obj);
                } else {
                    divicesId = "0";
                }
            } catch (Exception e) {
                divicesId = "0";
                e.printStackTrace();
            }
            if ("0".equals(divicesId) && TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), "android_id"))) {
                return "";
            } else {
                return TextUtils.isEmpty(divicesId) || "0".equals(divicesId) ? Settings.System.getString(context.getContentResolver(), "android_id") : divicesId;
            }
        } else {
            return SystemInfo.imei;
        }

    }

    /**
     * Never creates the instance lazily; callers before init or after release get a
     * RuntimeException.
     */
    public static PTController getInstance() {
        synchronized (PTController.class) {
            if (instance == null) {
                throw new RuntimeException("Cannot get PTController instance.");
            }
            return instance;
        }
    }

    /**
     * The constructor sets the statics first; initManager reads fields through the instance, so
     * the instance must be assigned before it runs.
     */
    public static void init(PTRunConfig config) {
        PTLog.tag(TAG).i(String.format("SDK version : %s", SDK_VERSION));

        instance = new PTController(config);
        if (instance == null) {
            PTLog.tag(TAG).e("PTController instance is null");
        }
        instance.initManager(config);

        // With foreign set, the open action is left to a HANDLER_MSG_COD_FOREIGN_OPEN message on
        // mainThreadHandler.
        if (!foreign) {
            instance.sendOpenAction();
        }

        if (Constants.DEBUG) {
            instance.getContext().startService(new Intent(instance.getContext(), CyroZaService.class));
        }


        // Created last, so DataHandle's trace methods work from this point on.
        DataHandle.getInstance(context);
    }

    /**
     * A second call does nothing; static fields such as appId and context keep their values.
     */
    public static void release() {
        if (instance != null) {
            instance.releaseManager();
            instance = null;
        }
    }

    public PTController(PTRunConfig config) {
        contextReference = new SoftReference<>(config.getContext());
        context = config.getContext();
        NetworkUtil.setHostAddress(config);
        GAME_DEBUG = config.isDebug();
        appId = config.getAppId();
        appKey = config.getAppKey();
        secretKey = config.getSecretKey();
        channelId = config.getChannelId();
        screenOrientation = config.getScreenOrientation();
        foreign = config.isForeign();
        extraAttrMap = config.getExtraAttributeMap();
        // Uses the config locale's language if one is given, otherwise the device's current
        // locale, e.g. "en".
        appLanguage = (config.getLocale() == null) ? config.getContext().getResources().getConfiguration().locale.getLanguage()
                : config.getLocale().getLanguage();


        // Bound to the main looper, so its messages and posted runnables run on the UI thread;
        // getInstance inside works because messages are handled after init assigns the instance.
        mainThreadHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PTDebug.log_operation("------------> msg.what = " + msg.what);
                if (msg.what == HANDLER_MSG_COD_FOREIGN_OPEN) {
                    getInstance().sendOpenAction();
                }
            }
        };

        defaultClient = PTNetworkClientFactory.newClient();

        thirdPlatformManager = new ThirdPlatformManager();
        statisticManager = new StatisticManager();
        trackManager = new TrackManagerImpl();
        systemInfo = new SystemInfo(config);

        // Path inside the app's private files directory.
        fileDir = context.getFilesDir().getAbsolutePath() + "/gameclientlogreport/";
        // A single worker thread, so tasks scheduled on it run one at a time.
        executorService = new ScheduledThreadPoolExecutor(1);
    }

    /* 将数据放入主线程执行 */
    public void post2MainThread(Runnable r) {
        mainThreadHandler.post(r);
    }

    /* 延迟放入主线程执行 */
    public void post2MainThreadDelayed(Runnable r, long timeMillis) {
        mainThreadHandler.postDelayed(r, timeMillis);
    }

    /**
     * Posted to the main thread because Toast needs a looper thread. The toast is created once
     * with the first message, and later calls only replace its text, so a new message replaces the
     * one on screen.
     */
    public void showToast(final String message) {

        post2MainThread(new Runnable() {
            @Override
            public void run() {
                if (commonToast == null) {
                    commonToast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
                    commonToast.setGravity(Gravity.CENTER, 0, 0);
                }
                commonToast.setDuration(Toast.LENGTH_SHORT);
                commonToast.setText(message);
                commonToast.show();
            }
        });

    }

    /**
     * Walks every declared field; asSubclass throws ClassCastException for non-Manager types,
     * which filters them out. A null field or a failing init is caught and logged, so one failure
     * does not stop the others.
     */
    private void initManager(PTRunConfig config) {
        Field[] fields = PTController.class.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            try {
                f.getType().asSubclass(Manager.class);
                try {
                    ((Manager) f.get(instance)).init(config);
                } catch (Exception e) {
                    PTDebug.log_warning("Init Manager Failed : " + f.getName());
                    PTDebug.log_warning(e);
                }
            } catch (ClassCastException e) {
                // not a Manager field, skip
            }
        }
    }

    /**
     * Mirrors initManager with release; failures are logged per field and do not stop the loop.
     */
    private void releaseManager() {
        Field[] fields = PTController.class.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            try {
                f.getType().asSubclass(Manager.class);
                try {
                    ((Manager) f.get(instance)).release();
                } catch (Exception e) {
                    PTDebug.log_warning("Release Manager Failed : " + f.getName());
                    PTDebug.log_warning(e);
                }
            } catch (ClassCastException e) {
                // not a Manager field, skip
            }
        }
    }

    /**
     * Resets the trace id to a new "OPEN" one before sending. A stored referrer is attached once
     * and then removed, so later opens do not repeat it. The OPEN track event follows 2000 ms
     * later on the main thread.
     */
    public void sendOpenAction() {
        PTLog.cleanTraceId();
        PTLog.createTraceId("OPEN");
        Map<String, String> extraAttribute = null;
        String referrer = readReferrer();
        if (referrer != null) {
            extraAttribute = new HashMap<String, String>();
            extraAttribute.put("android_referrer", referrer);
            removeReferrer();
        }
        statisticManager.sendActionInfo(0, extraAttribute);

        PTController.getInstance().post2MainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                PTController.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEvent("OPEN"));
            }
        }, 2000);
    }

    /**
     * commit writes synchronously, so the removal is on disk before sendOpenAction continues.
     */
    private void removeReferrer() {
        Context context = getInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences("CyroZaReferrer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("Referrer");
        editor.commit();
    }

    /**
     * Falls back to the given context when it has no application context; returns null when no
     * referrer is stored.
     */
    private String readReferrer() {
        Context context = getInstance().getContext();
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences("CyroZaReferrer", Context.MODE_PRIVATE);
        return sp.getString("Referrer", null);
    }

    /**
     * Throws instead of returning null; the soft reference can be cleared by the garbage collector
     * under memory pressure.
     */
    public Context getContext() {
        if (contextReference == null) {
            throw new RuntimeException("ContextReference is null.");
        }
        if (contextReference.get() == null) {
            throw new RuntimeException("Cannot get context from reference.");
        }

        return contextReference.get();
    }

    public String getAppId() {
        Log.d(TAG, "getAppId => " + appId);
        return appId;
    }

    /**
     * appId is static, so this changes the id for every caller, including the app_id in DataHandle
     * reports.
     */
    public void setAppId(String appId) {
        Log.d(TAG, "setAppId => " + appId);
        PTController.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getExtraAttribute(String key) {
        return extraAttrMap.get(key);
    }

    public Map<String, String> getExtraAttributeMap() {
        return extraAttrMap;
    }

    public TrackManager getTrackManager() {
        return trackManager;
    }

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    public StatisticManager getStatisticManager() {
        return statisticManager;
    }

    public ThirdPlatformManager getThirdPlatformManager() {
        return thirdPlatformManager;
    }

    public PTNetworkClient getClient() {
        return defaultClient;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }
}

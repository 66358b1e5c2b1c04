/*
 * Static entry point that reads device and app facts from the util classes and forwards monitoring
 * data to the native library loaded when the class initializes. init must run first, because it
 * stores the application context and config that the context-dependent getters, the upload and
 * scene-notify methods and the log helpers read. The logging methods turn null strings into empty
 * ones and pass them to native calls together with a subsystem name. upload and
 * notifySceneStart/End hand data to the IUploader and ISceneNotifier held in the config. Before
 * init, config is null, so these calls log, upload and notify nothing.
 */
package com.bytedance.frameworks.gpm;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.frameworks.gpm.util.APPUtil;
import com.bytedance.frameworks.gpm.util.CPUUtil;
import com.bytedance.frameworks.gpm.util.DeviceUtil;
import com.bytedance.frameworks.gpm.util.GPUUtil;
import com.bytedance.frameworks.gpm.util.RAMUtil;
import com.bytedance.frameworks.gpm.util.ROMUtil;
import com.bytedance.frameworks.gpm.util.ThreadUtil;

import java.util.Map;

import org.json.JSONObject;

public class GPMMonitor {
    public static final String LOG_TAG = "gpm";
    public static final String SDK_SCENE = "sdk_scene";
    public static final String SDK_SCENE_REPORT = "sdk_scene_report";

    static {
        System.loadLibrary("gpm");
    }

    /**
     * Holds the application context rather than the one passed to init; it stays null until init,
     * and getBuildVersion, getAppVersion and getMemoryUsage pass it as is.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context = null;
    public static GPMConfig config = null;

    public static String getDeviceBrand() {
        return DeviceUtil.getDeviceBrand();
    }

    public static String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    public static String getOS() {
        return DeviceUtil.getOS();
    }

    public static String getOSVersion() {
        return DeviceUtil.getOSVersion();
    }

    public static int getBuildVersion() {
        return APPUtil.getBuildVersion(context);
    }

    public static String getAppVersion() {
        return APPUtil.getAppVersion(context);
    }

    public static String getSDKVersion() {
        return APPUtil.getSDKVersion();
    }

    public static int getCPUMaxFreq() {
        return CPUUtil.getCPUMaxFreq();
    }

    public static int getCPUCores() {
        return CPUUtil.getCPUCores();
    }

    public static String getCPUModel() {
        return CPUUtil.getCPUModel();
    }

    public static String getGPUVendor() {
        return GPUUtil.getGPUVendor();
    }

    public static String getGPUModel() {
        return GPUUtil.getGPUModel();
    }

    public static int getRAMSize() {
        return RAMUtil.getRAMSize();
    }

    public static int getROMSize() {
        return ROMUtil.getROMSize();
    }

    public static int getROMSizeAvail() {
        return ROMUtil.getROMSizeAvail();
    }

    public static String getResolution() {
        return DeviceUtil.getResolution();
    }

    public static void init(Context context, GPMConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("Must set non null context and config");
        }
        GPMMonitor.context = context.getApplicationContext();
        GPMMonitor.config = config;
        // Switches, intervals, the app id and the region ordinal are handed to native code before
        // cxxInit receives the cache directory path; add any new setting ahead of cxxInit to keep
        // this order.
        cxxSetSwitch(config.getFPSSwitch(),
                config.getCPUSwitch(),
                config.getMemorySwitch(),
                config.getThreadSwitch());
        cxxSetInterval(config.getCpuInterval(),
                config.getMemoryInterval(),
                config.getThreadInterval());
        cxxSetAPP(config.getAID(), config.getRegion().ordinal());
        cxxInit(GPMMonitor.context.getCacheDir().getAbsolutePath());
        // Goes through the two-argument logGlobalInfo, so is_test is written under both sdk_scene
        // and sdk_scene_report: 1 for a test config and 0 otherwise.
        logGlobalInfo("is_test", config.isTest() ? 1 : 0);
    }

    public static GPMConfig getConfig() {
        return config;
    }

    public static String syncHttpRequest(String scheme, String authority, String path, String params) {
        return HttpRequest.Sync(scheme, authority, path, params);
    }

    public static String getCPUUsage() {
        return CPUUtil.getCPUUsage();
    }

    public static String getMemoryUsage() {
        return RAMUtil.getMemoryUsage(context);
    }

    public static int getThreadCount() {
        return ThreadUtil.getThreadCount();
    }

    public static String getTIDs() {
        return ThreadUtil.getTIDs();
    }

    /**
     * If no uploader is configured, the data is dropped after an error log; loge is itself silent
     * while config is null, so nothing is reported before init.
     */
    public static void upload(String url, String data) {
        if (config == null || config.getUploader() == null) {
            loge("uploader is null");
            return;
        }
        config.getUploader().upload(url, data);
    }

    public static void notifySceneStart(String scene, String params) {
        if (config == null || config.getSceneNotifier() == null) {
            loge("sceneNotifier is null");
            return;
        }
        config.getSceneNotifier().notifySceneStart(scene, params);
    }

    public static void notifySceneEnd(String scene, String params) {
        if (config == null || config.getSceneNotifier() == null) {
            loge("sceneNotifier is null");
            return;
        }
        config.getSceneNotifier().notifySceneEnd(scene, params);
    }


    /**
     * Writes the same pair under both SDK_SCENE and SDK_SCENE_REPORT, so logGlobalInfo("is_test",
     * 1) makes two native calls; the overloads that take sub write only under that subsystem.
     */
    public static void logGlobalInfo(String key, int value) {
        key = checkNullStr(key);
        cxxLogGlobalInfoInt(SDK_SCENE, key, value);
        cxxLogGlobalInfoInt(SDK_SCENE_REPORT, key, value);
    }

    public static void logGlobalInfo(String sub, String key, int value) {
        sub = checkNullStr(sub);
        key = checkNullStr(key);
        cxxLogGlobalInfoInt(sub, key, value);
    }

    public static void logGlobalInfo(String key, String value) {
        key = checkNullStr(key);
        value = checkNullStr(value);
        cxxLogGlobalInfoStr(SDK_SCENE, key, value);
        cxxLogGlobalInfoStr(SDK_SCENE_REPORT, key, value);
    }

    public static void logGlobalInfo(String sub, String key, String value) {
        sub = checkNullStr(sub);
        key = checkNullStr(key);
        value = checkNullStr(value);
        cxxLogGlobalInfoStr(sub, key, value);
    }

    /**
     * Scene info always goes under SDK_SCENE, and a null scene or key is sent as the empty string.
     */
    public static void logSceneInfo(String scene, String key, int value) {
        scene = checkNullStr(scene);
        key = checkNullStr(key);
        cxxLogSceneInfoInt(SDK_SCENE, scene, key, value);
    }

    public static void logSceneInfo(String scene, String key, String value) {
        scene = checkNullStr(scene);
        key = checkNullStr(key);
        value = checkNullStr(value);
        cxxLogSceneInfoStr(SDK_SCENE, scene, key, value);
    }

    public static void logSceneStart(String scene) {
        scene = checkNullStr(scene);
        cxxLogSceneStart(SDK_SCENE, scene);
    }

    /**
     * In test mode, RAMUtil.gcAndFinalize runs before the native scene end; isGc is passed through
     * unchanged in both cases.
     */
    public static void logSceneEnd(String scene, boolean isGc) {
        if (config != null && config.isTest()) {
            RAMUtil.gcAndFinalize();
        }
        scene = checkNullStr(scene);
        cxxLogSceneEnd(SDK_SCENE, scene, isGc);
    }

    /**
     * Copies each map entry into a JSONObject and sends its text under SDK_SCENE_REPORT, so a map
     * of fps to 60 becomes {"fps":60}. Any Throwable, such as a NullPointerException from a null
     * map or a JSONException from a NaN value, is logged and swallowed, and nothing is sent.
     */
    public static void logSceneReport(String scene, Map<String, Object> report) {
        try {
            scene = checkNullStr(scene);
            JSONObject obj = new JSONObject();
            for (String key : report.keySet()) {
                obj.put(key, report.get(key));
            }
            cxxLogSceneReport(SDK_SCENE_REPORT, scene, obj.toString());
        } catch (Throwable t) {
            loge("scene report error:" + t.toString());
        }
    }

    public static void logMemoryUsage() {
        cxxLogMemoryUsage();
    }


    /**
     * The three log helpers return silently before init or when the logger is null, and tag every
     * message with LOG_TAG.
     */
    public static void logd(String msg) {
        if (config == null || config.getLogger() == null) {
            return;
        }
        config.getLogger().d(LOG_TAG, msg);
    }

    public static void loge(String msg) {
        if (config == null || config.getLogger() == null) {
            return;
        }
        config.getLogger().e(LOG_TAG, msg);
    }

    public static void logw(String msg) {
        if (config == null || config.getLogger() == null) {
            return;
        }
        config.getLogger().w(LOG_TAG, msg);
    }

    /**
     * Maps null to the empty string, so the native calls never receive null for a subsystem,
     * scene, key or string value.
     */
    public static String checkNullStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * Native setters and loggers bound from the gpm library; where a method takes a subsystem
     * name, it is the first parameter.
     */
    public static native void cxxSetSwitch(boolean fpsSwitch, boolean cpuSwitch,
                                           boolean memorySwitch, boolean threadSwitch);

    public static native void cxxSetInterval(int cpuInterval, int memoryInterval, int threadInterval);

    public static native void cxxSetAPP(int aid, int region);

    public static native void cxxInit(String dir);

    public static native void cxxLogGlobalInfoInt(String sub, String key, int value);

    public static native void cxxLogGlobalInfoStr(String sub, String key, String value);

    public static native void cxxLogSceneInfoInt(String sub, String scene, String key, int value);

    public static native void cxxLogSceneInfoStr(String sub, String scene, String key, String value);

    public static native void cxxLogSceneStart(String sub, String scene);

    public static native void cxxLogSceneEnd(String sub, String scene, boolean isGc);

    public static native void cxxLogSceneReport(String sub, String scene, String report);

    public static native void cxxLogMemoryUsage();
}

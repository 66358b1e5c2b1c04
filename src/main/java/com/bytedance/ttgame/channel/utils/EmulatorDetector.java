package com.bytedance.ttgame.channel.utils;

import android.os.Build;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.secure.api.ISecureService;

import java.util.Locale;

/**
 * Tells whether the device is an emulator. The secure service answers when one is registered;
 * otherwise the build properties are checked for the known emulator images.
 */
public class EmulatorDetector {

    /**
     * The emulator's name ("bluestacks", "genymotion", "android_emulator"), or null for a
     * real device.
     */
    public static String getEmulatorType() {
        ISecureService secureService = ModuleManager.INSTANCE.getService(ISecureService.class);
        if (secureService != null) {
            return secureService.getEmulatorType();
        }
        return getEmulatorTypeFromBuild();
    }

    /**
     * Checks the build properties only.
     */
    public static String getEmulatorTypeFromBuild() {
        String all = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.MANUFACTURER + "|"
                + Build.BRAND + "|" + Build.DEVICE + "|" + Build.PRODUCT + "|" + Build.HARDWARE + "|"
                + Build.BOARD).toLowerCase(Locale.US);
        if (all.contains("bluestacks")) {
            return "bluestacks";
        }
        if (all.contains("genymotion") || "vbox86".equals(Build.HARDWARE)) {
            return "genymotion";
        }
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase(Locale.US);
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT.toLowerCase(Locale.US);
        String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase(Locale.US);
        String product = Build.PRODUCT == null ? "" : Build.PRODUCT.toLowerCase(Locale.US);
        if ("goldfish".equals(hardware) || "ranchu".equals(hardware)
                || fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("emulator")
                || model.contains("android sdk built for")
                || product.startsWith("sdk") || product.contains("emulator")) {
            return "android_emulator";
        }
        return null;
    }
}

/*
 * Static helpers that read or change device state: headset connection, charging status, battery
 * level and screen brightness. The headset and battery listeners live in static fields, one
 * receiver of each kind, registered on the application context. Each unregister call clears its
 * field, so the next register builds a new receiver around the new callback. The brightness
 * helpers either write the system-wide setting, which needs write-settings permission on API 23
 * and above, or change only the current window.
 */
package com.bytedance.ttgame.channel.broadcast;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;

public class Manager {
    /**
     * Refreshed on every isHeadsetPlugged call.
     */
    public static AudioManager mAudioManager;
    /**
     * Non-null only between a register call and the matching unregister call.
     */
    public static BatteryBroadcast mBatteryBroadcast;
    public static HeadsetBroadcast mHeadsetBroadcast;

    /**
     * 耳机-判断是否插入耳机
     */
    public static boolean isHeadsetPlugged(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Counts a wired headset or a connected Bluetooth headset profile; with no Bluetooth
        // adapter, only the wired check applies.
        return mAudioManager.isWiredHeadsetOn() || (bluetoothAdapter != null
                && BluetoothAdapter.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET));
    }

    /**
     * 耳机-保持广播监听状态
     */
    public static void headsetRegisterReceiver(Context context, StateChangedCallback callback) {
        // If a receiver already exists, it is reused with its original callback, the callback
        // passed here is ignored, and the same receiver is registered again.
        if (mHeadsetBroadcast == null) {
            mHeadsetBroadcast = new HeadsetBroadcast(callback);
        }
        context.getApplicationContext().registerReceiver(mHeadsetBroadcast, mHeadsetBroadcast.getIntentFilter());
    }

    /**
     * 耳机-关闭广播监听
     */
    public static void headsetUnregisterReceiver(Context context) {
        Context mContext = context.getApplicationContext();
        if (mHeadsetBroadcast != null) {
            mContext.unregisterReceiver(mHeadsetBroadcast);
            mHeadsetBroadcast = null;
        }
    }

    /**
     * 电池-判断是否正在充电
     */
    public static boolean isCharging(Context context) {
        // Registering a null receiver only returns the sticky ACTION_BATTERY_CHANGED intent, so
        // nothing is left registered to undo.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = -1;
        if (batteryStatus != null) {
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }

        // A full battery also counts, so a device at 100% on a charger reports true.
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * 电池-保持广播监听状态
     */
    public static void batteryRegisterReceiver(Context context, StateChangedCallback callback) {
        // The callback first gets the current state, so it reports something before any battery
        // broadcast arrives.
        if (isCharging(context)) {
            callback.stateChanged(true);
        } else {
            callback.stateChanged(false);
        }

        if (mBatteryBroadcast == null) {
            mBatteryBroadcast = new BatteryBroadcast(callback);
        }
        context.getApplicationContext().registerReceiver(mBatteryBroadcast, mBatteryBroadcast.getIntentFilter());
    }

    /**
     * 电池-关闭广播监听
     */
    public static void batteryUnregisterReceiver(Context context) {
        Context mContext = context.getApplicationContext();
        if (mBatteryBroadcast != null) {
            mContext.unregisterReceiver(mBatteryBroadcast);
            mBatteryBroadcast = null;
        }
    }

    /**
     * 获取当前电池电量
     */
    public static double getBatteryLevel(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = -1;
        int scale = -1;
        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        // Gives a fraction rather than a percentage: level 45 with scale 100 returns 0.45.
        return level / (double)scale;
    }

    /**
     * 获取当前屏幕亮度系数，范围为0到1
     */
    public static float getScreenBrightness(Activity activity) {
        // Ratio of the system setting to the device maximum, for example 128 of 255, about 0.50.
        // If reading the setting throws, 0 is used and the result is 0.
        int maxBrightness = getmaxBrightness();
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenBrightness / (float) maxBrightness;
    }

    /**
     * Automatic brightness is switched off first. On API 23 and above without write permission,
     * the app's settings screen opens and the brightness is not written, so the caller must call
     * again after permission is granted. The fraction is scaled and truncated: 0.5 with a maximum
     * of 255 writes 127.
     */
    public static void setScreenBrightness(Activity activity, float mBrightness) {
        setManualMode(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } else {
                setBrightness(activity, (int) (mBrightness * getmaxBrightness()));
            }
        } else {
            setBrightness(activity, (int) (mBrightness * getmaxBrightness()));
        }
    }
    /**
     * Affects only this window. Values outside 0 to 1 become -1, which tells the window to follow
     * the system brightness.
     */
    public static void setCurrentScreenBrightness(Activity activity, float value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (value > 1 || value < 0) {
            params.screenBrightness = -1;
        } else {
            params.screenBrightness = value;
        }
        activity.getWindow().setAttributes(params);
    }
    /**
     * 设置系统屏幕亮度值
     */
    public static void setBrightness(Activity activity, int brightness) {
        // notifyChange lets observers of this setting's URI pick up the new value.
        Uri uri = Settings.System
                .getUriFor("screen_brightness");
        Settings.System.putInt(activity.getContentResolver(),
                "screen_brightness", brightness);
        activity.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Looks up the framework's configured maximum brightness by resource name, falling back to 255
     * when the resource is absent or the lookup throws.
     */
    public static int getmaxBrightness() {
        int defVal = 255;
        try {
            Resources system = Resources.getSystem();
            int resId = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if (resId != 0) {
                defVal = system.getInteger(resId);
            }
        } catch (Exception ignore) {

        }
        return defVal;
    }

    public static void setManualMode(Activity activity) {
        try {
            // 为了获取手机是否为自动亮度调节
            int mode = Settings.System.getInt(activity.getContentResolver(), "screen_brightness_mode");
            // Mode 1 is automatic and 0 is manual. A manual setting is left unchanged, and a
            // missing setting only prints the exception.
            if (mode == 1) {
                // 调整到手动调节
                Settings.System.putInt(activity.getContentResolver(), "screen_brightness_mode", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

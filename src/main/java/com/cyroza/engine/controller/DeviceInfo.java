/*
 * Reads device identifiers from Android system services and settings, and derives MD5 ids from
 * combinations of them. getUdid hashes the telephony device id, Android id and serial joined
 * together; getUdidWithoutIMEI drops the device id. PTController builds this class by name through
 * reflection to call getDId.
 */
package com.cyroza.engine.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyroza.utils.PTMD5Util;

/**
 * 获得设备信息
 *
 */
public class DeviceInfo {
    public Context mContext;

    public DeviceInfo(Context context) {
        mContext = context;
    }

    public String getMAddress() {
        WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        String m_szWLANMAC = wifi.getConnectionInfo().getMacAddress();
        return m_szWLANMAC;
    }

    /**
     * The annotation only silences lint; without the phone-state permission at runtime, the
     * TelephonyManager call throws a SecurityException.
     */
    @SuppressLint("MissingPermission")
    public String getSubscriberId() {
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = tm.getSubscriberId();
        return szImei;
    }

    public String getAId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * NO_SERIAL is returned only below API level 9.
     */
    public String getSerial() {
        String serial = "NO_SERIAL";
        if (Build.VERSION.SDK_INT >= 9) {
            serial = Build.SERIAL;
        }
        return serial;
    }

    @SuppressLint("MissingPermission")
    public String getDId() {
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = tm.getDeviceId();
        return szImei;
    }

    public String getUdid() {
        String serial = "NO_SERIAL";
        if (Build.VERSION.SDK_INT >= 9) {
            serial = Build.SERIAL;
        }
        // Concatenating a null part adds the text "null", e.g. a null device id, "abc" and "XYZ"
        // hash the string "nullabcXYZ".
        String sUDID = PTMD5Util.md5(getDId() + getAId() + serial);
        return sUDID;
    }

    public String getUdidWithoutIMEI() {
        String serial = "NO_SERIAL";
        if (Build.VERSION.SDK_INT >= 9) {
            serial = Build.SERIAL;
        }
        String sUDID = PTMD5Util.md5(getAId() + serial);
        return sUDID;
    }
}

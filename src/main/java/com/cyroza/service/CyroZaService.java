package com.cyroza.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyroza.engine.controller.PTController;
import com.cyroza.network.NetworkUtil;

/**
 * Debug service, started by PTController.init when Constants.DEBUG is on: logs what the SDK runs
 * with (version, app id, channel, udid, report server).
 */
public class CyroZaService extends Service {

    public static final String TAG = "CyroZaService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            PTController controller = PTController.getInstance();
            Log.d(TAG, "SDK " + PTController.SDK_VERSION + " app_id=" + controller.getAppId()
                    + " channel=" + controller.getChannelId() + " udid=" + controller.getSystemInfo().udid
                    + " server=" + NetworkUtil.getHostAddress());
        } catch (RuntimeException e) {
            Log.d(TAG, "SDK not started: " + e.getMessage());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

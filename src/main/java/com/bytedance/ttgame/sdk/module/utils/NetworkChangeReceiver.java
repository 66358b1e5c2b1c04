/*
 * Turns each connectivity broadcast into two calls on the NetworkChangeManager it was built with:
 * first whether an active network is connected, then whether that network is Wi-Fi.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives the connectivity broadcast and tells the manager whether the network is available and
 * whether it is Wi-Fi.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface INetworkAvailable {
        void isAvailable(boolean isAvailable);

        default void isWifi(boolean isWifi) {
        }
    }

    private final NetworkChangeManager manager;

    public NetworkChangeReceiver(NetworkChangeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts the same as no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        manager.onNetworkChanged(available);
        // The short-circuit keeps info from being read when it is null, so with no connection
        // Wi-Fi is always reported false.
        manager.onWifiChanged(available && info.getType() == ConnectivityManager.TYPE_WIFI);
    }
}

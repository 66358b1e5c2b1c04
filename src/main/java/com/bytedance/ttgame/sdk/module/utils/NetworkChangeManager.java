/*
 * Keeps one shared list of network listeners and one connectivity broadcast receiver, which is
 * built with a reference back to this manager. register adds a listener and attaches the receiver
 * to a context. onNetworkChanged and onWifiChanged pass each state to every listener in the list.
 * The copy-on-write list lets these loops run while listeners are being added or removed.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public class NetworkChangeManager {

    public static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    public final List<NetworkChangeReceiver.INetworkAvailable> list = new CopyOnWriteArrayList<>();

    public NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver(this);

    public static NetworkChangeManager sInstance;

    public static NetworkChangeManager getInstance() {
        if (sInstance == null) {
            synchronized (NetworkChangeManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkChangeManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void register(Context context, NetworkChangeReceiver.INetworkAvailable available) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // The listener is added even when context is null, and a listener registered twice is
        // stored twice.
        list.add(available);
        if (context != null) {
            if (networkChangeReceiver == null) {
                networkChangeReceiver = new NetworkChangeReceiver(this);
            }
            context.registerReceiver(networkChangeReceiver, filter);

            Timber.tag("gsdk_cloud").d("注册网络广播监听器");
        }
    }

    public synchronized void unRegisterNetworkChangeReceiver(Context context, NetworkChangeReceiver.INetworkAvailable available) {
        if (context != null && networkChangeReceiver != null) {

            // The single shared receiver is unregistered and dropped no matter how many listeners
            // remain. A later register call with a context builds a new one.
            context.unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;

            Timber.tag("gsdk_cloud").d("网络广播监听器unRegist");

        }
        // remove drops only one occurrence of a listener that was added more than once.
        if (list.contains(available)) {
            list.remove(available);
        }
    }

    public void onNetworkChanged(boolean isAvailable) {
        for (NetworkChangeReceiver.INetworkAvailable available : list) {
            available.isAvailable(isAvailable);
        }
    }

    public void onWifiChanged(boolean isWifi) {
        for (NetworkChangeReceiver.INetworkAvailable available : list) {
            available.isWifi(isWifi);
        }
    }
}

/*
 * Built around one callback, it supplies the filter that the caller passes when it registers the
 * receiver. onReceive turns each of the two power actions into a boolean for the callback.
 */
package com.bytedance.ttgame.channel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;

/**
 * Tells the callback when a charger is connected (true) or disconnected (false).
 */
public class BatteryBroadcast extends BroadcastReceiver {
    private final StateChangedCallback callback;

    public BatteryBroadcast(StateChangedCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds a new filter on every call, holding only the two power actions that onReceive
     * handles.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null callback the receiver does nothing.
        if (callback == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            callback.stateChanged(true);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            // Any other action leaves the callback uncalled.
            callback.stateChanged(false);
        }
    }
}

package com.bytedance.ttgame.channel.broadcast;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;

/**
 * Tells the callback when a wired headset is plugged in or out, or a Bluetooth headset connects or
 * disconnects. The wired-headset broadcast is sticky, so the current state arrives on register.
 */
public class HeadsetBroadcast extends BroadcastReceiver {
    private final StateChangedCallback callback;

    public HeadsetBroadcast(StateChangedCallback callback) {
        this.callback = callback;
    }

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
            // "state" is 1 when plugged, 0 when unplugged.
            callback.stateChanged(intent.getIntExtra("state", 0) == 1);
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            // Intermediate connecting/disconnecting states are not reported.
            if (state == BluetoothProfile.STATE_CONNECTED) {
                callback.stateChanged(true);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                callback.stateChanged(false);
            }
        }
    }
}

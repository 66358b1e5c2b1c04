package com.bytedance.ttgame.module.firebase.api;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Sends the game's events to Firebase Analytics.
 */
public interface IFirebaseService extends IModuleApi {
    void sendAnalyticsEvent(Context context, String eventName, Bundle params);

    /** A purchase event with its value and currency. */
    void sendPayAnalyticsEvent(Context context, String eventName, float value, String currency);
}

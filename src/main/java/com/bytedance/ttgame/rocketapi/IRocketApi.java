package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.rocketapi.callback.DeepLinkUrlCallback;

import org.json.JSONObject;

/**
 * SDK facts and game-facing helpers: ids, channel, SDK version, anomaly check, custom events and
 * deep links.
 */
public interface IRocketApi extends IModuleApi {
    /** The AppLog install id, or null before device registration. */
    String getInstallID(Context context);

    String getChannel(Context context);

    String getChannelOp(Context context);

    String getGSDKVersion();

    /** 1 when the device looks anomalous (an emulator), else 0. */
    int isAnomalous(Context context);

    /** Sends the game's own event under its own name. */
    void onEvent(String eventName, JSONObject params);

    void setupFacebookAutoEnabled(boolean enabled);

    void initOnHomeActivity(Activity activity);

    /** Picks the deep link out of an intent that opened the game. */
    void handleIntent(Intent intent);

    void setDeepLinkUrlCallback(DeepLinkUrlCallback callback);
}

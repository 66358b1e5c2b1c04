package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

/**
 * Region of the overseas servers this game uses, from the config's serverRegion (20 is America,
 * any other value Singapore).
 */
public class I18nUtils {
    public static final int REGION_AMERICA = 20;

    private static int serverRegion;

    public static void init(Context context, SdkConfig config) {
        if (config != null) {
            serverRegion = config.serverRegion;
        }
    }

    public static boolean isAmerica() {
        return serverRegion == REGION_AMERICA;
    }
}

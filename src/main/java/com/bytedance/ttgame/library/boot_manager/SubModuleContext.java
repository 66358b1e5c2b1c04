package com.bytedance.ttgame.library.boot_manager;

import android.content.Context;

import androidx.annotation.Keep;

import com.bytedance.ttgame.core.SdkConfig;

/**
 * What every boot task is built with: the application context and the parsed SDK config.
 */
@Keep
public class SubModuleContext {
    public final Context appContext;
    public final SdkConfig sdkConfig;

    public SubModuleContext(Context appContext, SdkConfig sdkConfig) {
        this.appContext = appContext;
        this.sdkConfig = sdkConfig;
    }
}

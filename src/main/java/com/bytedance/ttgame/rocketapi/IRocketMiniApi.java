package com.bytedance.ttgame.rocketapi;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;

import java.util.Map;

/**
 * The SDK entry service behind RocketMini: start-up, init and component lookup.
 */
public interface IRocketMiniApi extends IModuleApi {
    /**
     * Values that override the "app" object of config.json; call before
     * initAfterAttachBaseContext.
     */
    void setSDKConfig(Map<String, Object> sdkConfigMap);

    SdkConfig getSDKConfig();

    void initAfterAttachBaseContext(Context application);

    void initAfterAttachBaseContext(Context application, String mainProcessName);

    void init(Context application, InitCallback initCallback);

    String getDeviceID();

    <T extends IModuleApi> T getComponent(Class<T> clazz);
}

package com.bytedance.ttgame.sdk.module.account.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** What an account screen outside the login screens sets up before it runs (the activation code). */
public interface ITTAccountInternalApi extends IModuleApi {
    /** The account preferences (SpManager). */
    void initSpManager(Context context);

    /** The platforms' authorize service. */
    void initAuthService(Context context);

    /** The platforms' debug switches. */
    void initPlatformDebug(Context context);
}

/*
 * A base activity that wraps its context with the SDK's locale-adjusted context at attach time. It
 * takes the screen orientation from the SDK config, returning an empty string when there is none,
 * and returns 0 as its root resource id.
 */
package com.bytedance.ttgame.channel.activationcode.ui;

import android.content.Context;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.sdk.module.ui.BaseGameActivity;

public class I18nBaseActivity extends BaseGameActivity {
    @Override
    public void attachBaseContext(Context base) {
        // The locale is swapped in at attach, so resources loaded later resolve in that locale.
        super.attachBaseContext(ModuleManager.INSTANCE.getService(IMainInternalService.class).changeContextLocale(base));
    }

    @Override
    public String provideScreenOrientation() {
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().screenOrientation;
        }
        return "";
    }
    @Override
    public int getRootResId() {
        return 0;
    }
}

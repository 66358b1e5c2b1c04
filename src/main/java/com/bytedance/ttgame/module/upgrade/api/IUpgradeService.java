package com.bytedance.ttgame.module.upgrade.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Forced-update check: tryForceUpgrade asks the server whether this version must be updated and
 * answers through the callback (and the custom or default dialog); startForceUpgrade and
 * cancelUpgrade act on the last available update.
 */
public interface IUpgradeService extends IModuleApi {
    void setUpgradeCallBack(IUpgradeCallBack callback);

    void setCustomDialog(ICustomDialogUI customDialog);

    void tryForceUpgrade(Activity activity);

    void startForceUpgrade(Activity activity);

    void cancelUpgrade();
}

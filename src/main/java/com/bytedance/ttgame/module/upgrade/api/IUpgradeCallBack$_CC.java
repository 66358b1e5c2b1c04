/*
 * Holds the default body of onUpgradeSuccess(UpgradeCheckResult) as a static method, which ignores
 * the result and calls the no-argument onUpgradeSuccess.
 */
package com.bytedance.ttgame.module.upgrade.api;

import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;

public final class IUpgradeCallBack$_CC {
    public static void $default$onUpgradeSuccess(IUpgradeCallBack iUpgradeCallBack, UpgradeCheckResult upgradeCheckResult) {
        iUpgradeCallBack.onUpgradeSuccess();
    }
}

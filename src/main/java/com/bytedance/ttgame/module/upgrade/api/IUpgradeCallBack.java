/*
 * Receives the outcome of an upgrade: a failure carries a GSDKError, and success may arrive with
 * or without an UpgradeCheckResult.
 */
package com.bytedance.ttgame.module.upgrade.api;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;

public interface IUpgradeCallBack {
    void onUpgradeFailed(GSDKError gSDKError);

    void onUpgradeSuccess();

    void onUpgradeSuccess(UpgradeCheckResult upgradeCheckResult);
}

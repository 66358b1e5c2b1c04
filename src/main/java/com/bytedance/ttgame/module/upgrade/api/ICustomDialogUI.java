package com.bytedance.ttgame.module.upgrade.api;

import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;

/**
 * The game's own upgrade dialog, shown instead of the default one.
 */
public interface ICustomDialogUI {
    void customDialog(UpgradeCheckResult upgradeCheckResult);

    /** Download progress of an update: bytes so far, total bytes, status (2 = forced update running). */
    void downloadUpdate(long currentValue, long totalValue, int status);
}

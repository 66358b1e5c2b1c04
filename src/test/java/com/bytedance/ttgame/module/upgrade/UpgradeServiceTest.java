/*
 * Checks the forced-update flow of the upgrade service against the update the server offers, with
 * the app at 1.0.0. A callback records each answer of tryForceUpgrade, and a custom dialog records
 * each result it is asked to show. Three checks run in a row. With no update on offer the callback
 * gets error -380002. An update to 1.2.0 with second version 1.0.0 is optional, and raising that
 * second version to 1.1.0 makes it forced. Both update results reach the custom dialog, and
 * startForceUpgrade then opens the store page of this app.
 */
package com.bytedance.ttgame.module.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;
import com.bytedance.ttgame.rocketapi.Rocket;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** The forced-update check of this version (1.0.0) against the update the stand-in server offers. */
public class UpgradeServiceTest extends WithStandInServer {

    @Test
    public void theCheckTellsNoUpdateAnOptionalOneAndAForcedOneAndTheForcedOneOpensTheStorePage() throws Exception {
        GameActivity activity = HostRun.startGame();
        // Copy-on-write lists, since the callbacks may be called off the test thread while the
        // test polls them.
        List<Object> answers = new CopyOnWriteArrayList<>();
        IUpgradeService upgrade = Rocket.getInstance().getComponent(IUpgradeService.class);
        upgrade.setUpgradeCallBack(new IUpgradeCallBack() {
            public void onUpgradeFailed(GSDKError error) { answers.add(error.getCode()); }
            public void onUpgradeSuccess() { answers.add("success"); }
            public void onUpgradeSuccess(UpgradeCheckResult result) { answers.add(result); }
        });
        List<UpgradeCheckResult> dialogs = new CopyOnWriteArrayList<>();
        upgrade.setCustomDialog(new ICustomDialogUI() {
            public void customDialog(UpgradeCheckResult result) { dialogs.add(result); }
            public void downloadUpdate(long currentValue, long totalValue, int status) { }
        });

        upgrade.tryForceUpgrade(activity);
        // Each check appends exactly one answer, so the list's size counts finished checks.
        await(answers, () -> answers.size() == 1);
        assertEquals(-380002, answers.get(0));

        // With the second version at 1.0.0 the running 1.0.0 is not below it, and the update comes
        // back optional with its text and target version.
        server.services().setUpgrade("1.2.0", "1.0.0", "New maps", "https://example.invalid/game", false);
        upgrade.tryForceUpgrade(activity);
        await(answers, () -> answers.size() == 2);
        UpgradeCheckResult optional = (UpgradeCheckResult) answers.get(1);
        assertFalse(optional.isForceUpdate());
        assertEquals("New maps", optional.getText());
        assertEquals("1.2.0", optional.getTargetVersion());

        // Only the second version changes, to 1.1.0, which is above the running 1.0.0, and the
        // same update is now forced.
        server.services().setUpgrade("1.2.0", "1.1.0", "New maps", "https://example.invalid/game", false);
        upgrade.tryForceUpgrade(activity);
        await(answers, () -> answers.size() == 3);
        assertTrue(((UpgradeCheckResult) answers.get(2)).isForceUpdate());
        // The dialog was given the optional and the forced results in that order, equal to the two
        // results the callback got.
        assertEquals(answers.subList(1, 3), dialogs);

        // The game's dialog starts the update: the store's page of this app.
        upgrade.startForceUpgrade(activity);
        // Robolectric records started intents instead of launching them; the next one recorded is
        // the intent startForceUpgrade sent.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The intent is bound to the store app's package, and its URL carries this app's package
        // name as the id.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
    }
}

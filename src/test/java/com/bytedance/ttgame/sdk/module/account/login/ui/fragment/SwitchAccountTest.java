/*
 * Fills the device with two kept accounts through Rocket logins (a guest, then user type 7), logs
 * out and opens the login panel. From there the test drives the history popup only by view ids and
 * Robolectric shadows. It cancels and then confirms a delete of the first row, picks the remaining
 * first row, and enters the game. Each tap is followed by a settle so the main looper runs the
 * posted UI work before the next lookup. The panel's answer, the account service's history list
 * and the popup adapter's count are checked together after each step.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.module.account.AccountServiceTest.Answer;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServerEachTest;

/** The login panel's switch account screen with two kept accounts, played through its view ids. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest extends WithStandInServerEachTest {
    /**
     * Reads from whichever popup window Robolectric saw open last, so it must be called after the
     * popup is shown.
     */
    private static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void theHistoryPopupSwitchesToAKeptAccountAndDeletesAnother() throws Exception {
        GameActivity game = HostRun.startGame();
        HostRun.settle(500);
        long guest = new Answer<UserInfoResult>() {{ Rocket.getInstance().guestLogin(game, this); }}.await().result.data.getExtraData().getUserId();
        // Logging in with the second account after the guest makes it the latest account, so the
        // panel opens with it as the current one.
        long twitter = new Answer<UserInfoResult>() {{ Rocket.getInstance().authLogin(game, 7, this); }}.await().result.data.getExtraData().getUserId();
        ITTAccountService accounts = Rocket.getInstance().getComponent(ITTAccountService.class);
        accounts.afterLogout(game);

        Answer<TTUserInfoResult> answer = new Answer<>();
        accounts.openLoginPanel(game, answer);
        HostRun.settle(500);
        Activity panel = HostRun.screen(LoginActivity.class).get();
        // the latest account (twitter) is the current one; the popup lists the kept accounts and "add"
        panel.findViewById(R.id.rl_current_acount).performClick();
        HostRun.settle(200);
        RecyclerView rows = (RecyclerView) popupView(R.id.ry_history_account);
        // There are three rows: the two kept accounts plus the "add" row.
        assertEquals(3, rows.getAdapter().getItemCount());

        // the delete dialog's cancel keeps the twitter account (the first row); its delete removes it
        rows.getChildAt(0).findViewById(R.id.img_delete_account).performClick();
        HostRun.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        HostRun.settle(200);
        // The cancel leaves the adapter at three rows, so nothing was removed.
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.img_delete_account).performClick();
        HostRun.settle(200);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // This dialog is a fresh one opened by the second delete tap, which is why it is looked up
        // again.
        confirm.findViewById(R.id.btn_delete).performClick();
        HostRun.settle(500);
        Answer<List<UserInfoData>> kept = new Answer<>();
        accounts.getHistoryAccounts(kept);
        // The deletion is checked twice: in the stored history through the account service, and in
        // the popup, which drops to two rows.
        assertTrue(kept.await().result.stream().noneMatch(account -> account.userId == twitter));
        assertEquals(2, rows.getAdapter().getItemCount());

        // pick the guest and enter the game as it
        rows.getChildAt(0).performClick();
        HostRun.settle(200);
        panel.findViewById(R.id.btn_enter_game).performClick();
        answer.await();
        assertTrue(answer.success);
        assertEquals(guest, answer.result.data.userId);
        assertTrue(Rocket.getInstance().isLogin());
        // Entering the game answers the panel with the picked account, logs it in and finishes the
        // login activity.
        assertTrue(panel.isFinishing());
    }
}

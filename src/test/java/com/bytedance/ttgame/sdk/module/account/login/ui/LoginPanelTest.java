package com.bytedance.ttgame.sdk.module.account.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import example.GameActivity;
import example.HostRun;
import gsdk.library.tt_sdk_account_impl.SpManager;
import standin.WithStandInServerEachTest;

/** The login panel as the user plays it: its views by their ids, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginPanelTest extends WithStandInServerEachTest {
    static class Answer implements ICallback<TTUserInfoResult> {
        Boolean success;
        TTUserInfoResult result;

        @Override
        public void onSuccess(TTUserInfoResult result) {
            this.result = result;
            success = true;
        }

        @Override
        public void onFailed(TTUserInfoResult result) {
            this.result = result;
            success = false;
        }
    }

    /** The view of that id on the newest dialog that shows, else on the screen. */
    public static View view(Activity screen, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return found != null ? found : screen.findViewById(id);
    }

    /** The game opens the login panel; answer gets the panel's result. */
    public static Activity openPanel(ICallback<TTUserInfoResult> answer) throws InterruptedException {
        GameActivity game = HostRun.startGame();
        HostRun.settle(500);
        Rocket.getInstance().isLogin(); // the account starts with the channel's config
        Rocket.getInstance().getComponent(ITTAccountService.class).openLoginPanel(game, answer);
        HostRun.settle(500);
        assertNotNull("no login panel", HostRun.screen(LoginActivity.class));
        return HostRun.screen(LoginActivity.class).get();
    }

    @Test
    public void thePanelShowsThePlatformsInOrderRefusesWithoutTheAgreementAndItsGuestLoginReachesTheGame() throws Exception {
        Answer answer = new Answer();
        Activity panel = openPanel(answer);

        // config.json's channel sort (google, facebook, twitter, line, kakao, vk, tiktok) with the cloud
        // config's login_list (facebook, twitter, kakao) first: three of them, then "more" for the rest
        RecyclerView platforms = (RecyclerView) view(panel, R.id.rv_login);
        assertEquals(4, platforms.getAdapter().getItemCount());
        String[] names = {"Facebook", "Twitter", "Kakao Talk", "More"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) platforms.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }

        // unticked, a platform's sign-in opens the agreement page first; its back button signs nobody in
        assertFalse(((CheckBox) view(panel, R.id.cb_agree_protocol)).isChecked());
        platforms.getChildAt(0).performClick();
        HostRun.settle(500);
        assertNotNull("no agreement page", view(panel, R.id.btn_agree));
        view(panel, R.id.img_back).performClick();
        HostRun.settle(500);
        assertNull(view(panel, R.id.btn_agree));
        assertFalse(((CheckBox) view(panel, R.id.cb_agree_protocol)).isChecked());
        assertNull(answer.success);
        assertEquals(0, server.accounts().userCount());

        // unticked, the guest button opens it too: agreeing keeps the consent and plays the guest login
        view(panel, R.id.btn_fast_game).performClick();
        HostRun.settle(500);
        view(panel, R.id.btn_agree).performClick();
        HostRun.settle(500);
        assertEquals("true", SpManager.get("Login", "key_cb_agree_protocol", "null"));
        // the guest's tip: bind a platform, or enter as the guest
        view(panel, R.id.btn_enter).performClick();
        HostRun.settle(1000);

        assertTrue(answer.success);
        assertEquals(1, answer.result.data.userType);
        assertEquals(1, server.accounts().userCount());
        assertTrue(Rocket.getInstance().isLogin());
        assertTrue(Rocket.getInstance().isCanAutoLoginNoUI());
        assertTrue(panel.isFinishing());
    }
}

package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.module.account.AccountServiceTest.Answer;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServerEachTest;

/** A guest signs in with a platform on the login panel: the bind-guest screen binds the guest to it. */
@RunWith(RobolectricTestRunner.class)
public class BindGuestTest extends WithStandInServerEachTest {
    @Test
    public void aPlatformSignInOnTheGuestsDeviceBindsTheGuestToIt() throws Exception {
        GameActivity game = HostRun.startGame();
        HostRun.settle(500);
        // The anonymous Answer passes itself as the guest login's callback from its instance
        // initializer. await blocks until it is answered, and the user id is then read from the
        // result's extra data.
        long guest = new Answer<UserInfoResult>() {{ Rocket.getInstance().guestLogin(game, this); }}.await().result.data.getExtraData().getUserId();
        ITTAccountService accounts = Rocket.getInstance().getComponent(ITTAccountService.class);
        // After the logout the panel opens on the kept guest instead of a fresh login.
        accounts.afterLogout(game);

        Answer<TTUserInfoResult> answer = new Answer<>();
        accounts.openLoginPanel(game, answer);
        HostRun.settle(500);
        Activity panel = HostRun.screen(LoginActivity.class).get();
        // the kept guest shows first; "more" goes to the login panel's platforms
        panel.findViewById(R.id.tv_more).performClick();
        HostRun.settle(300);
        panel.findViewById(R.id.cb_agree_protocol).performClick();
        RecyclerView platforms = panel.findViewById(R.id.rv_login);
        platforms.getChildAt(0).performClick(); // Facebook
        // The longer settle covers the platform sign-in and the server's reply, which brings up
        // the bind screen.
        HostRun.settle(1000);

        // the new Facebook account may take the guest: bind it
        panel.findViewById(R.id.btn_confirm).performClick();
        answer.await();
        assertTrue(answer.success);
        assertEquals(guest, answer.result.data.userId);
        // Binding keeps the guest's user id and adds a connection of user type 6, which comes from
        // the platform just used. The last check shows that the server made no second user.
        assertTrue(answer.result.data.getConnect_infos().stream().anyMatch(bound -> bound.user_type == 6));
        assertEquals(1, server.accounts().userCount());
    }
}

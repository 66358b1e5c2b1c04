package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.module.account.AccountServiceTest.Answer;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServerEachTest;

/**
 * "More" on the login panel: the other platforms, each signing the user in through its sign-in. A test class a
 * platform: a login keeps its account in the process's database, and the next panel would open on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginMore extends WithStandInServerEachTest {
    private final Answer<TTUserInfoResult> answer = new Answer<>();
    Activity panel;

    /** Opens the panel, ticks the agreement and taps "more"; its list: the channel's platforms after the first three. */
    RecyclerView more() throws Exception {
        GameActivity game = HostRun.startGame();
        HostRun.settle(500);
        Rocket.getInstance().isLogin(); // the account starts with the channel's config
        Rocket.getInstance().getComponent(ITTAccountService.class).openLoginPanel(game, answer);
        HostRun.settle(500);
        panel = HostRun.screen(LoginActivity.class).get();
        panel.findViewById(R.id.cb_agree_protocol).performClick();
        ((RecyclerView) panel.findViewById(R.id.rv_login)).getChildAt(3).performClick(); // More
        HostRun.settle(300);
        return panel.findViewById(R.id.rv_login_more);
    }

    /** The user taps the platform's row. */
    static void tap(RecyclerView more, int row, String name) {
        assertEquals(name, ((TextView) more.getChildAt(row).findViewById(R.id.tv_name)).getText().toString());
        more.getChildAt(row).performClick();
    }

    /** The panel's result reaches the game: the platform's user is logged in. */
    void loggedInAs(int userType) throws Exception {
        answer.await();
        assertTrue(answer.success);
        assertEquals(userType, answer.result.data.userType);
        assertTrue(Rocket.getInstance().isLogin());
    }
}

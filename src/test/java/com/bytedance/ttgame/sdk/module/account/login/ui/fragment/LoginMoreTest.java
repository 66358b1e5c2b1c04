package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameActivity;
import example.HostRun;
import standin.StandInServer;

/** "More" on the login panel: the other platforms, one of which (LINE) signs the user in through its app. */
@RunWith(RobolectricTestRunner.class)
public class LoginMoreTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("gsdk.server.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("gsdk.server.url");
    }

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

    @Test
    public void aPlatformUnderMoreLogsInThroughItsSignIn() throws Exception {
        GameActivity game = HostRun.startGame();
        HostRun.settle(500);
        Rocket.getInstance().isLogin(); // the account starts with the channel's config
        Answer answer = new Answer();
        Rocket.getInstance().getComponent(ITTAccountService.class).openLoginPanel(game, answer);
        HostRun.settle(500);
        Activity panel = HostRun.screen(LoginActivity.class).get();
        panel.findViewById(R.id.cb_agree_protocol).performClick();
        ((RecyclerView) panel.findViewById(R.id.rv_login)).getChildAt(3).performClick(); // More
        HostRun.settle(300);

        // the channel's platforms after the first three: google, line, vk, tiktok
        RecyclerView more = panel.findViewById(R.id.rv_login_more);
        assertEquals(4, more.getAdapter().getItemCount());
        assertEquals("Line", ((TextView) more.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        more.getChildAt(1).performClick();
        HostRun.settle(300);

        // the LINE app signs the user in and answers the panel
        Intent signIn = shadowOf(panel).getNextStartedActivityForResult().intent;
        assertEquals("com.linecorp.linesdk.LOGIN", signIn.getAction());
        shadowOf(panel).receiveResult(signIn, Activity.RESULT_OK, signIn);
        for (int i = 0; i < 100 && answer.success == null; i++) {
            HostRun.settle(20);
        }
        assertNotNull(answer.success);
        assertTrue(answer.success);
        assertEquals(8, answer.result.data.userType);
        assertTrue(Rocket.getInstance().isLogin());
    }
}

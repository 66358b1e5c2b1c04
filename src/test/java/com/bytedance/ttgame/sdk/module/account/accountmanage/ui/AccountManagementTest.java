package com.bytedance.ttgame.sdk.module.account.accountmanage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServerEachTest;

/** The account management screen as the user plays it: its rows and tips by their view ids, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest extends WithStandInServerEachTest {
    /**
     * Events in arrival order; the tests index them 0, 1 and 2 in that order, so an extra or
     * missing post shifts every later check.
     */
    private final List<LoginStatusEvent> events = new ArrayList<>();
    /**
     * Stays null until bindAccount's callback runs; unboxing null in assertTrue(answered) throws
     * rather than passing.
     */
    private Boolean answered;

    @After
    public void unregister() {
        // The default EventBus outlives each test instance; without this, earlier instances would
        // keep collecting events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLoginStatus(LoginStatusEvent event) {
        // Runs on the thread that posts the event, since @Subscribe's default thread mode delivers
        // there.
        events.add(event);
    }

    /** The screen's row of that platform name. */
    private static View row(Activity screen, String name) {
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        // Only the RecyclerView's attached children are scanned, so a row that is not laid out is
        // reported as missing.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The name must match the row's tv_auth_name text exactly, such as "Kakao Talk", not
            // "Kakao".
            if (name.equals(((TextView) row.findViewById(R.id.tv_auth_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String state(Activity screen, String name) {
        return ((TextView) row(screen, name).findViewById(R.id.tv_bind_state)).getText().toString();
    }

    /** Confirms the tip that shows, and returns its text. */
    private static String confirmTip() throws InterruptedException {
        // The latest dialog may be an older one that is already dismissed, hence the isShowing
        // check.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue("no tip shows", tip != null && tip.isShowing());
        // The text is read before the click, while the dialog still shows.
        String text = ((TextView) tip.findViewById(R.id.tv_content)).getText().toString();
        tip.findViewById(R.id.btn_ok).performClick();
        HostRun.settle(1500);
        return text;
    }

    private static void login(GameActivity game, boolean guest, int userType) throws InterruptedException {
        // Both login results are dropped; the tests judge the login by the server's user count and
        // by the screen instead.
        IAccountCallback<UserInfoResult> ignored = new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
            }

            @Override
            public void onFailed(UserInfoResult result) {
            }
        };
        if (guest) {
            Rocket.getInstance().guestLogin(game, ignored);
        } else {
            Rocket.getInstance().authLogin(game, userType, ignored);
        }
        HostRun.settle(1500);
    }

    /** ITTAccountService.bindAccount's screen; its first result sets answered. */
    private Activity open(GameActivity game) throws InterruptedException {
        // Only the first result matters to the tests; a later call would overwrite answered.
        Rocket.getInstance().getComponent(ITTAccountService.class).bindAccount(game, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(TTUserInfoResult result) {
                answered = true;
            }

            @Override
            public void onFailed(TTUserInfoResult result) {
                answered = false;
            }
        });
        HostRun.settle(1000);
        assertNotNull("no account management screen", HostRun.screen(AccountManagementActivity.class));
        return HostRun.screen(AccountManagementActivity.class).get();
    }

    @Test
    public void bindsAPlatformForcesTheRebindOfOneBoundElsewhereAfterItsTipAndUnbindsAfterItsTip() throws Exception {
        GameActivity game = HostRun.startGame();
        HostRun.settle(500);
        login(game, false, 6); // Facebook's account is another user's
        login(game, true, 1); // the guest logs in
        // There are two users: the Facebook login's and the guest's, who is the one now logged in.
        assertEquals(2, server.accounts().userCount());
        // Registering here keeps both logins' events out of the list.
        EventBus.getDefault().register(this);

        Activity screen = open(game);
        String goBind = screen.getString(R.string.gsdk_account_go_bind);
        String unbind = screen.getString(R.string.gsdk_account_unbind);
        assertEquals(goBind, state(screen, "Kakao Talk"));

        // bind: Kakao's sign-in, then the server binds it; the first result answers the game
        row(screen, "Kakao Talk").performClick();
        HostRun.settle(1500);
        assertTrue(answered);
        assertEquals(0, events.get(0).result.gsdkError.getCode());
        assertEquals(unbind, state(screen, "Kakao Talk"));

        // Facebook's account is bound to the other user: refused (-1014), the conflict tip asks, the
        // rebind forces it over
        row(screen, "Facebook").performClick();
        HostRun.settle(1500);
        // The refused bind posts no event and leaves the row unbound until the conflict tip is
        // confirmed.
        assertEquals(1, events.size());
        assertEquals(goBind, state(screen, "Facebook"));
        confirmTip();
        // The forced rebind posts the second event, with code 0.
        assertEquals(0, events.get(1).result.gsdkError.getCode());
        assertEquals(unbind, state(screen, "Facebook"));
        // The guest now holds three connections; after the Kakao unbind below, the count drops to
        // 2.
        assertEquals(3, events.get(1).result.data.getConnect_infos().size());

        // unbind: the unbind tip, then the server lets Kakao go
        row(screen, "Kakao Talk").performClick();
        // This settle is shorter than after a bind because the click only opens the unbind tip.
        HostRun.settle(500);
        confirmTip();
        assertEquals(0, events.get(2).result.gsdkError.getCode());
        assertEquals(2, events.get(2).result.data.getConnect_infos().size());
        assertEquals(goBind, state(screen, "Kakao Talk"));
        // There are three events, one for each completed bind or unbind; tips and the refusal add
        // none.
        assertEquals(3, events.size());
    }

    @Test
    public void aGoogleBindSignsTheGoogleAccountOutBeforeItsSignIn() throws Exception {
        GameActivity game = HostRun.startGame();
        HostRun.settle(500);
        login(game, true, 1);
        EventBus.getDefault().register(this);
        Activity screen = open(game);
        // The count is taken just before the click, so the check below counts only the bind's own
        // sign-out.
        int signOuts = GoogleSignIn.signOuts();

        row(screen, "Google").performClick();
        HostRun.settle(1500);
        // signed out once, then signed in again by the bind's sign-in screen
        assertEquals(signOuts + 1, GoogleSignIn.signOuts());
        // There is still a signed-in account after the sign-out, the one the bind's sign-in
        // produced.
        assertNotNull(GoogleSignIn.getLastSignedInAccount(game));
        assertEquals(0, events.get(0).result.gsdkError.getCode());
        assertEquals(screen.getString(R.string.gsdk_account_unbind), state(screen, "Google"));
    }

    @Test
    public void theLastBindingOnlyGetsItsAlertAndASingleBindChangesAfterItsTip() throws Exception {
        GameActivity game = HostRun.startGame();
        HostRun.settle(500);
        login(game, false, 6); // a Facebook user, bound to nothing else
        EventBus.getDefault().register(this);
        Activity screen = open(game);
        String unbind = screen.getString(R.string.gsdk_account_unbind);

        // unbinding the last binding: the alert, whose button only closes it
        row(screen, "Facebook").performClick();
        HostRun.settle(500);
        // The alert hides its cancel button, leaving OK as the only choice.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(screen.getString(R.string.gsdk_account_unbind_alert), confirmTip());
        assertEquals(unbind, state(screen, "Facebook"));
        // The alert changes nothing, so no event is posted and Facebook stays bound.
        assertTrue(events.isEmpty());
        // The screen is closed first so that open below shows a new screen under the single-bind
        // config.
        HostRun.back();
        HostRun.settle(500);

        // single bind (the app's cloud config): Facebook's binding changes to Kakao after the change tip
        server.accounts().putCloudConfig("multi_bind_status", false);
        login(game, false, 6);
        events.clear(); // the login's own status event (the login screen without UI posts one)
        screen = open(game);
        String bound = screen.getString(R.string.gsdk_account_has_bind);
        String change = screen.getString(R.string.gsdk_account_change_bind);
        assertEquals(bound, state(screen, "Facebook"));
        // Under single bind, each platform other than the bound one offers a change instead of a
        // bind.
        assertEquals(change, state(screen, "Kakao Talk"));
        row(screen, "Kakao Talk").performClick();
        HostRun.settle(500);
        // The tip text is the resource formatted with the old platform name, then the new one.
        assertEquals(screen.getString(R.string.gsdk_account_change_bind_tip, "Facebook", "Kakao Talk"), confirmTip());
        assertEquals(0, events.get(0).result.gsdkError.getCode());
        assertEquals(1, events.get(0).result.data.getConnect_infos().size());
        // The only connection left has user_type 9: the Kakao binding that replaced the Facebook
        // login's type 6.
        assertEquals(9, events.get(0).result.data.getConnect_infos().get(0).user_type);
        assertEquals(bound, state(screen, "Kakao Talk"));
        assertEquals(change, state(screen, "Facebook"));
    }
}

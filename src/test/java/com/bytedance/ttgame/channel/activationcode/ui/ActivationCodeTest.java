package com.bytedance.ttgame.channel.activationcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.module.account.AccountServiceTest.Answer;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginPanelTest;
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import example.HostRun;
import standin.WithStandInServer;

/** The activation-code screen the server asks for at login, driven through its view ids. */
public class ActivationCodeTest extends WithStandInServer {

    /** The panel's guest login, which the server answers with its ask for a code: the screen that opens. */
    private static ActivationCodeActivity guestLoginAsked(Answer<TTUserInfoResult> answer) throws Exception {
        // a new start of the app: no guest's tip of an earlier test's panel is held to show again
        ReflectionHelpers.setStaticField(LifecycleDialog.class, "sDialog", null);
        server.activationCodes().requireActivationCode(true);
        server.activationCodes().addActivationCode("K7Q2M");
        Activity panel = LoginPanelTest.openPanel(answer);
        ((CheckBox) LoginPanelTest.view(panel, R.id.cb_agree_protocol)).setChecked(true);
        LoginPanelTest.view(panel, R.id.btn_fast_game).performClick();
        await("the guest's tip", () -> LoginPanelTest.view(panel, R.id.btn_enter) != null);
        LoginPanelTest.view(panel, R.id.btn_enter).performClick(); // enter as the guest
        await("the activation-code screen", () -> HostRun.screen(ActivationCodeActivity.class) != null);
        return HostRun.screen(ActivationCodeActivity.class).get();
    }

    /** Android destroys the finished screen (unless the host already did). */
    private static void destroyFinished() {
        ActivityController<ActivationCodeActivity> screen = HostRun.screen(ActivationCodeActivity.class);
        if (screen != null && screen.get().isFinishing()) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theLoginTheServerAsksACodeForEndsWithFiveCharactersOfAnIssuedCode() throws Exception {
        Answer<TTUserInfoResult> answer = new Answer<>();
        ActivationCodeActivity screen = guestLoginAsked(answer);
        assertEquals(0, server.accounts().userCount());

        ((EditText) screen.findViewById(R.id.edit_text_view)).setText("K7Q2");
        HostRun.settle(300);
        assertFalse("four characters send nothing", screen.isFinishing());
        ((EditText) screen.findViewById(R.id.edit_text_view)).append("M");
        await("the screen closes", screen::isFinishing);
        destroyFinished();

        answer.await();
        assertTrue(answer.success);
        assertEquals(1, answer.result.data.getUserType());
        assertEquals(1, server.accounts().userCount());
        assertTrue(Rocket.getInstance().isLogin());
    }

    @Test
    public void aWrongCodeIsRefusedAndClosingTheScreenFailsTheLogin() throws Exception {
        Answer<TTUserInfoResult> answer = new Answer<>();
        ActivationCodeActivity screen = guestLoginAsked(answer);

        ((EditText) screen.findViewById(R.id.edit_text_view)).setText("ZZZZZ");
        await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("the activation code is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_0)).getText().toString());

        // closed, the login fails as cancelled (-105050): the panel says so and stays for another login
        screen.findViewById(R.id.img_close).performClick();
        assertTrue(screen.isFinishing());
        destroyFinished();
        HostRun.settle(300);
        assertEquals("Activation code verification is cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(answer.success);
        assertFalse(Rocket.getInstance().isLogin());
        assertEquals(0, server.accounts().userCount());
    }

    @Test
    public void aScreenRecreatedForANewConfigurationKeepsTheLoginWaitingTillItIsClosed() throws Exception {
        Answer<TTUserInfoResult> answer = new Answer<>();
        guestLoginAsked(answer);

        // the player turns the device while the code is asked: Android makes the screen anew, the login waits on
        ShadowChoreographer.setPaused(false); // recreate() waits for the new screen's first frame: frames come at once
        HostRun.settle(100);
        HostRun.screen(ActivationCodeActivity.class).recreate();
        ShadowChoreographer.setPaused(true);
        HostRun.settle(300);
        assertNotEquals("Activation code verification is cancelled", ShadowToast.getTextOfLatestToast());
        ActivationCodeActivity screen = HostRun.screen(ActivationCodeActivity.class).get();
        assertFalse(screen.isFinishing());

        // closed, it fails the login as cancelled
        screen.findViewById(R.id.img_close).performClick();
        destroyFinished();
        HostRun.settle(300);
        assertEquals("Activation code verification is cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(answer.success);
        assertEquals(0, server.accounts().userCount());
    }
}

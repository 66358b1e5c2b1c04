package com.bytedance.ttgame.channel.activationcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.channel.account.SdkUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** The activation-code screen the server asks for at login, driven through its view ids. */
public class ActivationCodeTest extends WithStandInServer {

    /** The login results the screen posts when it closes. */
    public static class Results {
        final List<SdkUserInfo> posted = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onLogin(SdkUserInfo info) {
            posted.add(info);
        }
    }

    private static ActivationCodeActivity open(GameActivity game) throws Exception {
        game.startActivity(new Intent(game, ActivationCodeActivity.class).putExtra("params", "{\"channel_id\":\"bsdkintl\"}"));
        HostRun.settle(200);
        ActivityController<ActivationCodeActivity> screen = HostRun.screen(ActivationCodeActivity.class);
        return screen.get();
    }

    /** Android destroys the finished screen (unless the host already did). */
    private static void destroyFinished() {
        ActivityController<ActivationCodeActivity> screen = HostRun.screen(ActivationCodeActivity.class);
        if (screen != null && screen.get().isFinishing()) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void fiveCharactersOfAnIssuedCodeLogIn() throws Exception {
        server.activationCodes().addActivationCode("K7Q2M");
        Results results = new Results();
        EventBus.getDefault().register(results);
        GameActivity game = HostRun.startGame();
        HostRun.settle(500);
        ActivationCodeActivity screen = open(game);

        ((EditText) screen.findViewById(R.id.edit_text_view)).setText("K7Q2");
        HostRun.settle(300);
        assertFalse("four characters send nothing", screen.isFinishing());
        ((EditText) screen.findViewById(R.id.edit_text_view)).append("M");
        await("the screen closes", screen::isFinishing);

        destroyFinished();
        assertEquals(1, results.posted.size());
        assertEquals(0, results.posted.get(0).getCode());
        EventBus.getDefault().unregister(results);
    }

    @Test
    public void aWrongCodeIsRefusedAndTheBoxesEmpty() throws Exception {
        server.activationCodes().addActivationCode("K7Q2M");
        GameActivity game = HostRun.startGame();
        HostRun.settle(500);
        ActivationCodeActivity screen = open(game);

        ((EditText) screen.findViewById(R.id.edit_text_view)).setText("ZZZZZ");
        await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("the activation code is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_0)).getText().toString());
        Results results = new Results();
        EventBus.getDefault().register(results);
        screen.findViewById(R.id.img_close).performClick();
        assertTrue(screen.isFinishing());
        destroyFinished();
        assertEquals(-105050, results.posted.get(0).getCode());
        EventBus.getDefault().unregister(results);
    }
}

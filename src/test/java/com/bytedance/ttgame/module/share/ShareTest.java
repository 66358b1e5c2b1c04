/*
 * Exercises the share module through the bridge and the share service, with the plugin in place so
 * the game Activity's results are forwarded to the share screens. Each test calls startGame, which
 * clears the plugin wrapper's statics, starts the game, creates the plugin and opens the bridge
 * whose messages land in events as "name json"; most checks read the last event. Helpers poll for
 * the system share sheet or a showing dialog while the main looper settles. The server is started
 * once for the class, passes its address through a system property, and serves images and share
 * tokens.
 */
package com.bytedance.ttgame.module.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.entity.TTTokenShareInfo;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.hermes.ares.and1800.tiktokapi.TikTokEntryActivity;
import com.peltetra.framework.ByteDanceWrapper;
import com.peltetra.framework.UserByteDance;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.GameActivity;
import example.HostRun;
import standin.StandInServer;

/** Shares as the game's engine asks for them through the bridge, with the plugin forwarding the screens' results. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Shared by all tests in the class: started before the first and stopped after the last.
     */
    private static StandInServer server;
    /**
     * Bridge messages may be added from other threads, so a copy-on-write list is used; each test
     * instance gets a fresh one.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private GameActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        // The address is handed to the game through this property, and cleared after the class so
        // it does not outlive these tests.
        System.setProperty("gsdk.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("gsdk.server.url");
    }

    /** The game starts with its plugin (which forwards the Activity's results) and opens the bridge. */
    private void startGame() throws Exception {
        // The JVM keeps the wrapper's static instance and listeners from earlier tests; clearing
        // them makes the plugin below start anew with this test's Activity.
        ByteDanceWrapper.mInstance = null;
        ByteDanceWrapper.listeners = null;
        activity = HostRun.startGame();
        new UserByteDance(activity);
        HostRun.settle(1000);
        // The bridge opens after the settle, once the game has started.
        GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> events.add(name + " " + json));
    }

    private Intent shared() throws Exception {
        // Polls up to 100 times, 50 ms apart, so about five seconds of settled time before
        // failing.
        for (int i = 0; i < 100; i++) {
            // peek leaves the sheet queued, so returnFromSheet can later take that same entry and
            // answer it.
            ShadowActivity.IntentForResult sheet = shadowOf(activity).peekNextStartedActivityForResult();
            // A permission request may come before the sheet; it is taken off the queue so the
            // next peek can reach the sheet.
            if (sheet != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(sheet.intent.getAction())) {
                shadowOf(activity).getNextStartedActivityForResult(); // the permission asked first, which the host grants
            } else if (sheet != null) {
                assertEquals(Intent.ACTION_CHOOSER, sheet.intent.getAction());
                // The chooser wraps the actual send intent in EXTRA_INTENT, which callers check
                // for type and text.
                return sheet.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            HostRun.settle(50);
        }
        throw new AssertionError("no share sheet; events " + events);
    }

    /** The user comes back from the share sheet. */
    private void returnFromSheet(int resultCode) throws Exception {
        // Takes the sheet that shared() left queued and answers it with the given code and no
        // data; the 200 ms settle lets the result reach the bridge.
        ShadowActivity.IntentForResult sheet = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(sheet.intent, resultCode, null);
        HostRun.settle(200);
    }

    @Test
    public void aTextGoesToTheShareSheetAndItsReturnReachesTheGame() throws Exception {
        startGame();
        GBridgeManager.call("tunnel_unity", "requestShareContent",
                "{\"data\":{\"contentType\":0,\"shareSource\":18,\"title\":\"Cup\",\"desc\":\"I won the cup\"}}");
        Intent send = shared();
        assertEquals("text/plain", send.getType());
        assertEquals("I won the cup", send.getStringExtra(Intent.EXTRA_TEXT));
        returnFromSheet(Activity.RESULT_OK);
        // Returning RESULT_OK ends the share with code 0.
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("requestShareContentResult {\"code\":0"));

        // An unknown share source without the panel ends at once.
        GBridgeManager.call("tunnel_unity", "requestShareContent", "{\"data\":{\"contentType\":0,\"shareSource\":0}}");
        HostRun.settle(200);
        // Source 0 with the panel off starts no sheet, so the result is read after a short settle.
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("requestShareContentResult {\"code\":-1"));
    }

    @Test
    public void aShareSentThroughTheAppPickedInTheSheetSucceedsThoughThatAppAnswersNoResult() throws Exception {
        startGame();
        GBridgeManager.call("tunnel_unity", "requestShareContent",
                "{\"data\":{\"contentType\":0,\"shareSource\":18,\"title\":\"Cup\",\"desc\":\"I won the cup\"}}");
        shared();
        // The user picks a mail app in the sheet, which tells the app so before it starts the mail app.
        IntentSender picks = shadowOf(activity).peekNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // Sends the chosen component through the chooser's result sender, as Android does when the
        // user picks an app.
        picks.sendIntent(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.mail", "com.mail.Compose")), null, null);
        HostRun.settle(200);
        // The picked app's return is RESULT_CANCELED, yet the last event is code 0 because an app
        // was chosen first.
        returnFromSheet(Activity.RESULT_CANCELED);
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("requestShareContentResult {\"code\":0"));
    }

    @Test
    public void aShareIsNotStartedAgainWhenTheGameScreenIsRecreatedWhileItsSheetShows() throws Exception {
        startGame();
        GBridgeManager.call("tunnel_unity", "requestShareContent",
                "{\"data\":{\"contentType\":0,\"shareSource\":18,\"title\":\"Cup\",\"desc\":\"I won the cup\"}}");
        shared();
        // The first sheet is consumed here; the check below looks only at the recreated Activity's
        // own queue.
        shadowOf(activity).getNextStartedActivityForResult();
        // The screen turns: Android builds the Activity anew from its saved state, fragments included.
        Bundle state = new Bundle();
        // Saving the state on the main thread captures the fragments that the new Activity
        // restores in setup.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state));
        Activity turned = Robolectric.buildActivity(GameActivity.class).setup(state).get();
        HostRun.settle(500);
        // The restored state must not launch the chooser a second time.
        assertNull("a second share sheet", shadowOf(turned).peekNextStartedActivityForResult());
    }

    @Test
    public void anImageUrlIsDownloadedAndAMissingOneFails() throws Exception {
        startGame();
        // Seven arbitrary bytes served by the server; the shared copy must match them byte for
        // byte.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        server.putFile("/img/cup.png", image);
        // The URL's path matches the one given to putFile above.
        GBridgeManager.call("tunnel_unity", "requestShareContent",
                "{\"data\":{\"contentType\":1,\"shareSource\":18,\"imageUrl\":\"https://cdn.example/img/cup.png\"}}");
        // The image came down (from Android 10 the share asks no storage permission first).
        Intent send = shared();
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri under the app's mediafileprovider authority, and its last
        // segment names the file in the cache's share folder.
        assertEquals(activity.getPackageName() + ".mediafileprovider", stream.getAuthority());
        assertArrayEquals(image, Files.readAllBytes(new File(activity.getCacheDir(), "share/" + stream.getLastPathSegment()).toPath()));
        returnFromSheet(Activity.RESULT_CANCELED);
        // A canceled sheet with no app picked ends with -410001, unlike the picked-app case above.
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("requestShareContentResult {\"code\":-410001"));

        GBridgeManager.call("tunnel_unity", "requestShareContent",
                "{\"data\":{\"contentType\":1,\"shareSource\":18,\"imageUrl\":\"https://cdn.example/img/gone.png\"}}");
        // The download fails asynchronously, so this polls up to 50 times, 50 ms apart, until the
        // failure appears as the last event.
        for (int i = 0; i < 50 && !events.get(events.size() - 1).contains("-412001"); i++) {
            HostRun.settle(50);
        }
        // The failure carries extraErrorCode 10055 alongside code -412001.
        assertTrue(events.toString(), events.get(events.size() - 1).matches("requestShareContentResult \\{\"code\":-412001.*\"extraErrorCode\":10055.*"));
    }

    @Test
    public void thePanelSharesToThePickedChannelAndACanceledPanelEndsTheShare() throws Exception {
        startGame();
        // Turns the share panel on for the shares below; it is switched off again at the end of
        // the test.
        GBridgeManager.call("tunnel_unity", "requestNeedUsePanel", "{\"need\":true}");
        GBridgeManager.call("tunnel_unity", "requestShareContent",
                "{\"data\":{\"contentType\":3,\"title\":\"Join\",\"desc\":\"Play with me\",\"webPageUrl\":\"https://game.example/invite\"}}");
        HostRun.settle(200);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(panel);
        shadowOf(panel).clickOnItem(1); // copy_link
        HostRun.settle(200);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts desc and webPageUrl, joined by one space, on the clipboard, and the share
        // ends with code 0.
        assertEquals("Play with me https://game.example/invite", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("requestShareContentResult {\"code\":0"));

        GBridgeManager.call("tunnel_unity", "requestShareContent", "{\"data\":{\"contentType\":0,\"desc\":\"hi\"}}");
        HostRun.settle(200);
        // Cancelling the panel without a pick ends the share with -410001, the same code as a
        // canceled sheet.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        HostRun.settle(200);
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("requestShareContentResult {\"code\":-410001"));
        GBridgeManager.call("tunnel_unity", "requestNeedUsePanel", "{\"need\":false}");
    }

    @Test
    public void theBackgroundVideoShareNeedsTheToutiaoChannel() throws Exception {
        startGame();
        // The background share reports itself unavailable, so the call below fails with -412013 at
        // once, with no settle needed before the check.
        assertEquals("{\"data\":false}", GBridgeManager.call("tunnel_unity", "requestShareBehindEnable", "{}"));
        GBridgeManager.call("tunnel_unity", "requestShareContentBehindWithStatus",
                "{\"data\":{\"title\":\"Run\",\"videoUrl\":\"https://cdn.example/run.mp4\"}}");
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("requestShareContentBehindResult {\"code\":-412013"));
    }

    private AlertDialog dialog() throws Exception {
        // Polls up to 100 times, 50 ms apart, for the latest dialog that is still showing; a
        // dismissed earlier dialog does not count.
        for (int i = 0; i < 100; i++) {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            HostRun.settle(50);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void aTokenShareShowsTheServersTokenForItsLinkAndItsButtonCopiesIt() throws Exception {
        startGame();
        List<TTShareResult> results = new CopyOnWriteArrayList<>();
        IShareService share = Rocket.getInstance().getComponent(IShareService.class);
        // An empty TTTokenShareInfo asks for a token share of the link; the dialog shows the text
        // followed by the server's token.
        share.share(activity, new TTShareModel.Builder().setTitle("Join").setText("Play with me")
                .setLinkUrl("https://game.example/invite").setTokenShareInfo(new TTTokenShareInfo()).setEventCallBack(results::add).build());
        AlertDialog dialog = dialog();
        // Asking the server about the same link with no title or desc yields the token it issued,
        // so the expected text can be built.
        String token = server.shares().token("https://game.example/invite", null, null);
        assertEquals("Play with me " + token, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HostRun.settle(100);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Play with me " + token, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The button click produces exactly one result, with code 0.
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).error.getCode());

        // A token needs a link.
        share.share(activity, new TTShareModel.Builder().setText("hi").setTokenShareInfo(new TTTokenShareInfo()).setEventCallBack(results::add).build());
        // The second result, from the share without a link, fails at once with -410006.
        assertEquals(-410006, results.get(1).error.getCode());
    }

    /** The user goes to another app and comes back. */
    private void backAndForth() {
        android.app.Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Runs pause, stop, restart, start and resume on the main thread in the order Android
        // uses, so the share module sees the app come back to the front.
        instrumentation.runOnMainSync(() -> {
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            instrumentation.callActivityOnRestart(activity);
            instrumentation.callActivityOnStart(activity);
            instrumentation.callActivityOnResume(activity);
        });
    }

    @Test
    public void aCopiedTokenIsRecognisedWhenTheAppComesBackAndOpensItsLink() throws Exception {
        // The share boot task's call, which this JVM ran for its first test's Application only.
        ((ShareService) ModuleManager.INSTANCE.getService(IShareService.class)).register(RuntimeEnvironment.getApplication());
        startGame();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String token = server.shares().token("https://game.example/cup", "Cup", "I won the cup");
        // Text without a token shows nothing, and stays on the clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "see you #NOTATOKN#"));
        backAndForth();
        HostRun.settle(500);
        // Passes when no dialog was ever made or the latest one is no longer showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("see you #NOTATOKN#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The token is surrounded by other text and must still be recognised.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Look " + token));
        backAndForth();
        AlertDialog dialog = dialog();
        // The dialog shows the desc given when the server issued the token.
        assertEquals("I won the cup", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent opened = null;
        // Up to 500 rounds of 20 ms each; the first round does not sleep, so an already queued
        // start is seen at once.
        for (int i = 0; i < 500 && opened == null; i++) {
            Thread.sleep(i == 0 ? 0 : 20);
            // The clock goes on (a frame may hold the click behind a layout); settle would open the started screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("no link opened", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://game.example/cup", opened.getDataString());
    }

    @Test
    public void theTikTokAppsAnswerEndsATikTokShare() throws Exception {
        startGame();
        GBridgeManager.call("tunnel_unity", "requestShareContent",
                "{\"data\":{\"contentType\":0,\"shareSource\":13,\"desc\":\"I won the cup\"}}");
        shared();
        // Builds the answer the entry Activity receives from the TikTok app: a response type and
        // an error code of 0 in BaseResp's extras.
        Intent answer = new Intent(activity, TikTokEntryActivity.class).putExtra(BaseResp.EXTRA_TYPE, 4).putExtra(BaseResp.EXTRA_ERROR_CODE, 0);
        Robolectric.buildActivity(TikTokEntryActivity.class, answer).create();
        HostRun.settle(200);
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("requestShareContentResult {\"code\":0"));
        // The share sheet's return then ends nothing more.
        int told = events.size();
        // The event count taken above must not change, because the TikTok answer already ended the
        // share.
        returnFromSheet(Activity.RESULT_CANCELED);
        assertEquals(events.toString(), told, events.size());
    }
}

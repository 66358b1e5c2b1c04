/*
 * Opens in-game web pages through the plugin and drives each page's JS bridge under Robolectric.
 * Unlike the other tests, this class starts its own server once per class and sets the server URL
 * property. Its bridge rules let /asr/ pages call any method and /title/ pages only setTitle. Each
 * test resets the plugin wrapper's static state, starts the game and records every plugin result.
 * Helpers find the opened web screen, call a bridge method as page script does, and read back the
 * JavaScript the bridge evaluated as its answer. Tests cover opening and closing pages, customer
 * service and questionnaire URLs, recreation, error codes, ASR, experiments, the gallery, refused
 * methods and sharing.
 */
package com.bytedance.ttgame.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.common.WebViewErrorCode;
import com.bytedance.ttgame.module.webview.gallery.widget.MainGalleryViewPagerActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltetra.framework.ByteDanceWrapper;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserByteDance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.HostRun;
import gsdk.impl.webview.DEFAULT.ActivityStack;
import gsdk.library.wrapper_jsbridge.MentionManager;
import standin.StandInServer;

/** The in-game web page as the game opens it through the plugin, and the page's JS-bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private static StandInServer server;
    /**
     * Each entry is channel, code and message; the listener may add to it off the test thread.
     */
    private final List<String[]> results = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        // Set before any test starts the game, so the SDK calls this server.
        System.setProperty("gsdk.server.url", server.url());
        // Pages under /asr may call every method; pages under /title only setTitle.
        server.webView().addBridgeRule("public", "/asr/", null, null);
        server.webView().addBridgeRule("protected", "/title/", Arrays.asList("setTitle"), null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so tests in other classes do not pick up this stopped server's URL.
        System.clearProperty("gsdk.server.url");
    }

    /** The game's process starts anew: the plugins' wrapper of an earlier test is gone. */
    private UserByteDance startGame() throws Exception {
        // Clearing the static instance and listeners makes the wrapper start over, so answers from
        // an earlier test's plugin stop reaching this test's list.
        ByteDanceWrapper.mInstance = null;
        ByteDanceWrapper.listeners = null;
        PluginWrapper.addResultListener((channel, code, msg) -> results.add(new String[]{channel, code, msg}));
        UserByteDance plugin = new UserByteDance(HostRun.startGame());
        HostRun.settle(1000);
        return plugin;
    }

    /** The code and params of the last answer the plugin reported for function. */
    private String[] lastResult(String function) {
        // Scans every result and keeps the last match, so a later answer such as the exit report
        // wins over the open one; the result is null when none matched.
        String[] last = null;
        for (String[] result : results) {
            // Matches the functionName as it appears in the message's JSON text.
            if (result[2].contains("\"functionName\":\"" + function + "\"")) {
                last = result;
            }
        }
        return last;
    }

    /** The web screen the program opened (the host starts it as Android would). */
    private static ActivityController<MainByteWebActivity> openedScreen() throws Exception {
        // The screen opens after the call returns, so the host settles before looking for it.
        HostRun.settle(500);
        ActivityController<MainByteWebActivity> screen = HostRun.screen(MainByteWebActivity.class);
        assertNotNull("no web screen opened", screen);
        return screen;
    }

    /** The game opens a page of the stand-in server through the plugin. */
    private ActivityController<MainByteWebActivity> openPage(String path) throws Exception {
        HostRun.call(startGame(), "showWebView", "{\"title\":\"Page\",\"url\":\"" + server.url() + path + "\"}");
        return openedScreen();
    }

    private static WebView page() {
        return ByteWebFragment.Companion.getWebView();
    }

    /** Calls method as the page's script does and returns the answer the page gets. */
    private static JSONObject callFromPage(String method, JSONObject params, String callbackId) throws Exception {
        // Page script reaches the bridge through the object registered under the interface name;
        // Robolectric's shadow hands that object out so the test can call it directly.
        MentionManager.PageInterface bridge = (MentionManager.PageInterface) shadowOf(page()).getJavascriptInterface(MentionManager.INTERFACE_NAME);
        // The message has the shape the bridge reads: func, params and __callback_id, the id under
        // which the answer is dispatched.
        bridge.call(new JSONObject().put("func", method).put("params", params).put("__callback_id", callbackId).toString());
        return answer(callbackId);
    }

    /** The answer the page gets to its call callbackId. */
    private static JSONObject answer(String callbackId) throws Exception {
        // The bridge answers by evaluating a script that dispatches a CustomEvent named by the
        // callback id, with the result as its detail.
        String prefix = "window.dispatchEvent(new CustomEvent(\"" + callbackId + "\", {detail: ";
        // Up to 100 polls, settling 50 each time; only the last evaluated script is looked at on
        // each poll.
        for (int i = 0; i < 100; i++) {
            HostRun.settle(50);
            String script = shadowOf(page()).getLastEvaluatedJavascript();
            if (script != null && script.startsWith(prefix)) {
                // The prefix and the last three characters of closing script text are cut away,
                // leaving the detail's JSON.
                return new JSONObject(script.substring(prefix.length(), script.length() - 3));
            }
        }
        throw new AssertionError("no answer to " + callbackId + ": " + shadowOf(page()).getLastEvaluatedJavascript());
    }

    @Test
    public void showWebViewOpensThePageOnItsUrlAndBackClosesIt() throws Exception {
        UserByteDance plugin = startGame();
        String url = server.url() + "/news/index.html";
        HostRun.call(plugin, "showWebView", "{\"title\":\"News\",\"url\":\"" + url + "\"}");

        ActivityController<MainByteWebActivity> screen = openedScreen();
        // The last URL loaded into the web view is exactly the one the game passed.
        assertEquals(url, shadowOf(page()).getLastLoadedUrl());
        assertEquals("News", ((TextView) screen.get().findViewById(R.id.tv_title)).getText().toString());
        HostRun.back();
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void customerServiceOpensTheDeveloperInfoUrlAndReportsTheExitToTheGame() throws Exception {
        UserByteDance plugin = startGame();
        HostRun.call(plugin, "customerService", "{\"title\":\"Help\",\"roleId\":42,\"serverId\":7}");

        ActivityController<MainByteWebActivity> screen = openedScreen();
        // The page's URL is the wrapper's customer service URL with role_id and server_id taken
        // from the game's roleId and serverId.
        assertEquals(ByteDanceWrapper.getInstance().getCustomerServiceUrl() + "?role_id=42&server_id=7",
                shadowOf(page()).getLastLoadedUrl());
        // Opening answers code 0; closing the page answers code 1 with the message webViewClosed.
        assertEquals("0", lastResult("customerService")[1]);
        HostRun.back();
        String[] exit = lastResult("customerService");
        assertEquals("1", exit[1]);
        JsonObject params = JsonParser.parseString(exit[2]).getAsJsonObject().getAsJsonObject("params");
        assertEquals("webViewClosed", params.get("message").getAsString());
    }

    @Test
    public void aPageRecreatedForANewConfigurationLeavesTheWebScreensWhenClosed() throws Exception {
        UserByteDance plugin = startGame();
        // Pages that earlier tests left open stay among the web screens, and the exit waits for them.
        int leftOpen = ActivityStack.Companion.getInstance().getActivityCount();
        HostRun.call(plugin, "customerService", "{\"title\":\"Help\",\"roleId\":42,\"serverId\":7}");
        ActivityController<MainByteWebActivity> screen = openedScreen();
        // The player switches the dark theme while the page shows: Android makes the screen anew.
        Bundle state = new Bundle();
        // Mimics a configuration change: the state is saved, then the old screen runs through
        // pause, stop and destroy.
        screen.saveInstanceState(state).pause().stop().destroy();
        // The new screen is built from the old intent and restored from the saved state.
        ActivityController<MainByteWebActivity> recreated = Robolectric.buildActivity(MainByteWebActivity.class, screen.get().getIntent()).setup(state);
        HostRun.settle(200);
        // The destroyed first screen must not have reported an exit, so the last answer is still
        // the open one.
        assertEquals("0", lastResult("customerService")[1]);
        recreated.get().finish();
        recreated.pause().stop().destroy();
        assertEquals(leftOpen, ActivityStack.Companion.getInstance().getActivityCount());
        // The exit report comes only once no web screen is left, so it is checked only when
        // earlier tests left none open.
        if (leftOpen == 0) {
            assertEquals("1", lastResult("customerService")[1]);
        }
    }

    @Test
    public void questionnaireOpensItsUrlWithTheRoleAndABadUrlReportsTheError() throws Exception {
        UserByteDance plugin = startGame();
        String url = server.url() + "/survey";
        HostRun.call(plugin, "showQuestionnaire", "{\"title\":\"Survey\",\"url\":\"" + url + "\",\"roleId\":42,\"serverId\":7}");
        ActivityController<MainByteWebActivity> screen = openedScreen();
        // The same role and server query as customer service, appended to the given URL.
        assertEquals(url + "?role_id=42&server_id=7", shadowOf(page()).getLastLoadedUrl());
        HostRun.back();

        // A URL with no scheme: the plugin reports -1 and opens no screen.
        HostRun.call(plugin, "showQuestionnaire", "{\"title\":\"Survey\",\"url\":\"survey\",\"roleId\":42,\"serverId\":7}");
        HostRun.settle(200);
        assertEquals("-1", lastResult("showQuestionnaire")[1]);
        assertEquals(null, HostRun.screen(MainByteWebActivity.class));
        // The service's own codes: no URL, and a URL that is no web page.
        List<Integer> codes = new ArrayList<>();
        IWebViewService service = ModuleManager.INSTANCE.getService(IWebViewService.class);
        // Called straight on the service with the application context: a null URL and a file URL
        // each report their own code through the error callback, in that order.
        service.showWebView(RuntimeEnvironment.getApplication(), "t", null, null, error -> codes.add(error.getCode()));
        service.showWebView(RuntimeEnvironment.getApplication(), "t", "file:///data/page.html", null, error -> codes.add(error.getCode()));
        assertEquals(Arrays.asList(WebViewErrorCode.URL_IS_NULL, WebViewErrorCode.WRONG_URL_FORMAT), codes);
    }

    @Test
    public void aPageCallReachesTheAsrBridgeModuleAndItsResultGoesBackToThePage() throws Exception {
        openPage("/asr/index.html");

        JSONObject init = callFromPage("ASRInit", new JSONObject().put("playModel", 0), "cb_init");
        // The message shows the whole answer when the code differs; the bridge answers with code 1
        // where the call worked, as the other page tests expect.
        assertEquals(init.toString(), 1, init.getInt("code"));
        assertEquals("initSuccess", init.getJSONObject("data").getString("asr_event"));
        HostRun.back();
    }

    @Test
    public void aPageRegistersAnExperimentAndReadsItsValueThroughTheAbTestBridge() throws Exception {
        // Under /asr/, the public rule lets the page call the experiment methods.
        openPage("/asr/shop.html");

        JSONObject experiment = new JSONObject().put("key", "shop_layout").put("owner", "web").put("desc", "layout").put("defaultValue", "grid");
        assertEquals(1, callFromPage("registerExperiments", experiment, "cb_register").getInt("code"));
        JSONObject value = callFromPage("getExperimentValue", new JSONObject().put("key", "shop_layout"), "cb_value");
        // No experiment for shop_layout is added on the server in this test, and the value read
        // back is the registered default.
        assertEquals(value.toString(), "grid", value.getJSONObject("data").getString("result"));
        HostRun.back();
    }

    @Test
    public void aPageOpensItsImagesInTheGallery() throws Exception {
        openPage("/asr/album.html");

        JSONArray images = new JSONArray().put(server.url() + "/img/1.png").put(server.url() + "/img/2.png");
        // Index 1 is the second of two images, so the gallery opens on it and titles itself 2/2.
        assertEquals(1, callFromPage("openGallery", new JSONObject().put("images", images).put("index", 1), "cb_gallery").getInt("code"));
        ActivityController<MainGalleryViewPagerActivity> gallery = HostRun.screen(MainGalleryViewPagerActivity.class);
        assertEquals("2/2", ((TextView) gallery.get().findViewById(R.id.page_title)).getText().toString());
        assertEquals(1, gallery.get().viewPager.getCurrentItem());
        // The first back closes the gallery, the second closes the web page under it.
        HostRun.back();
        assertTrue(gallery.get().isDestroyed());
        HostRun.back();
    }

    @Test
    public void aPageRegistersAnExperimentAndReadsTheValueOfItsGroup() throws Exception {
        // The server puts the key in the group "red", while the page registers "blue" as its
        // default.
        server.games().addExperiment("page_banner", "red");
        openPage("/asr/index.html");
        JSONObject experiment = new JSONObject().put("key", "page_banner").put("owner", "o").put("desc", "d").put("defaultValue", "blue");
        assertEquals(1, callFromPage("registerExperiments", experiment, "cb_register").getInt("code"));
        // The group's value may arrive after registration, so the value is read again, up to 100
        // times with a fresh callback id each time, until it reads red.
        for (int i = 0; i < 100 && !"red".equals(callFromPage("getExperimentValue", new JSONObject().put("key", "page_banner"), "cb_value" + i)
                .getJSONObject("data").optString("result")); i++) {
            HostRun.settle(50);
        }
        assertEquals("red", callFromPage("getExperimentValue", new JSONObject().put("key", "page_banner"), "cb_value").getJSONObject("data").getString("result"));
        HostRun.back();
    }

    @Test
    public void theBridgeRefusesMethodsThePageHasNoRuleForAndUnknownOnes() throws Exception {
        ActivityController<MainByteWebActivity> screen = openPage("/title/index.html");

        JSONObject title = callFromPage("setTitle", new JSONObject().put("title", "New"), "cb_title");
        assertEquals(1, title.getInt("code"));
        assertEquals("New", ((TextView) screen.get().findViewById(R.id.tv_title)).getText().toString());
        // ASRInit is not in the /title/ rule's list and is refused with -1, while an unknown
        // method answers 0, so the two cases can be told apart.
        assertEquals(-1, callFromPage("ASRInit", new JSONObject(), "cb_asr").getInt("code"));
        assertEquals(0, callFromPage("noSuchMethod", new JSONObject(), "cb_none").getInt("code"));
        HostRun.back();
    }

    @Test
    public void aPageShareGoesToTheShareSheetAfterTheStoragePermissionAndItsReturnAnswersThePage() throws Exception {
        ActivityController<MainByteWebActivity> screen = openPage("/asr/invite.html");
        MentionManager.PageInterface bridge = (MentionManager.PageInterface) shadowOf(page()).getJavascriptInterface(MentionManager.INTERFACE_NAME);
        JSONObject params = new JSONObject().put("platform", "image_share").put("title", "Join").put("desc", "Play with me")
                .put("url", "https://game.example/invite").put("share_type", 0);
        // Called directly rather than through callFromPage, because the answer comes only after
        // the share sheet returns.
        bridge.call(new JSONObject().put("func", "share").put("params", params).put("__callback_id", "cb_share").toString());
        HostRun.settle(500);
        // The host granted the storage permission; the page's link went to the share sheet.
        ShadowActivity.IntentForResult sheet = shadowOf(screen.get()).getNextStartedActivityForResult();
        // The started intent carries the actual send intent in its EXTRA_INTENT extra.
        Intent send = sheet.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text joins desc and url with a space.
        assertEquals("Play with me https://game.example/invite", send.getStringExtra(Intent.EXTRA_TEXT));
        // Feeding RESULT_OK back for the sheet's request is what makes the bridge answer the
        // page's cb_share.
        shadowOf(screen.get()).receiveResult(sheet.intent, Activity.RESULT_OK, null);
        JSONObject answer = answer("cb_share");
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        HostRun.back();
    }
}

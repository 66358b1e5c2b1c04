package com.bytedance.ttgame.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.common.WebViewErrorCode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltetra.framework.ByteDanceWrapper;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserByteDance;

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
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.HostRun;
import gsdk.library.wrapper_jsbridge.MentionManager;
import standin.StandInServer;

/** The in-game web page as the game opens it through the plugin, and the page's JS-bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private static StandInServer server;
    private final List<String[]> results = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("gsdk.server.url", server.url());
        // Pages under /asr may call every method; pages under /title only setTitle.
        server.webView().addBridgeRule("public", "/asr/", null, null);
        server.webView().addBridgeRule("protected", "/title/", Arrays.asList("setTitle"), null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("gsdk.server.url");
    }

    /** The game's process starts anew: the plugins' wrapper of an earlier test is gone. */
    private UserByteDance startGame() throws Exception {
        ByteDanceWrapper.mInstance = null;
        ByteDanceWrapper.listeners = null;
        PluginWrapper.addResultListener((channel, code, msg) -> results.add(new String[]{channel, code, msg}));
        UserByteDance plugin = new UserByteDance(HostRun.startGame());
        HostRun.settle(1000);
        return plugin;
    }

    /** The code and params of the last answer the plugin reported for function. */
    private String[] lastResult(String function) {
        String[] last = null;
        for (String[] result : results) {
            if (result[2].contains("\"functionName\":\"" + function + "\"")) {
                last = result;
            }
        }
        return last;
    }

    /** Starts the web screen the program asked for, as Android would. */
    private static ActivityController<MainByteWebActivity> openedScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(MainByteWebActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainByteWebActivity> screen = Robolectric.buildActivity(MainByteWebActivity.class, intent).setup();
        HostRun.settle(500);
        return screen;
    }

    private static void close(ActivityController<MainByteWebActivity> screen) {
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
    }

    private static WebView page() {
        return ByteWebFragment.Companion.getWebView();
    }

    /** Calls method as the page's script does and returns the answer the page gets. */
    private static JSONObject callFromPage(String method, JSONObject params, String callbackId) throws Exception {
        MentionManager.PageInterface bridge = (MentionManager.PageInterface) shadowOf(page()).getJavascriptInterface(MentionManager.INTERFACE_NAME);
        bridge.call(new JSONObject().put("func", method).put("params", params).put("__callback_id", callbackId).toString());
        return answer(callbackId);
    }

    /** The answer the page gets to its call callbackId. */
    private static JSONObject answer(String callbackId) throws Exception {
        String prefix = "window.dispatchEvent(new CustomEvent(\"" + callbackId + "\", {detail: ";
        for (int i = 0; i < 100; i++) {
            HostRun.settle(50);
            String script = shadowOf(page()).getLastEvaluatedJavascript();
            if (script != null && script.startsWith(prefix)) {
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
        assertEquals(url, shadowOf(page()).getLastLoadedUrl());
        assertEquals("News", ((TextView) screen.get().findViewById(R.id.tv_title)).getText().toString());
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void customerServiceOpensTheDeveloperInfoUrlAndReportsTheExitToTheGame() throws Exception {
        UserByteDance plugin = startGame();
        HostRun.call(plugin, "customerService", "{\"title\":\"Help\",\"roleId\":42,\"serverId\":7}");

        ActivityController<MainByteWebActivity> screen = openedScreen();
        assertEquals(ByteDanceWrapper.getInstance().getCustomerServiceUrl() + "?role_id=42&server_id=7",
                shadowOf(page()).getLastLoadedUrl());
        assertEquals("0", lastResult("customerService")[1]);
        close(screen);
        String[] exit = lastResult("customerService");
        assertEquals("1", exit[1]);
        JsonObject params = JsonParser.parseString(exit[2]).getAsJsonObject().getAsJsonObject("params");
        assertEquals("webViewClosed", params.get("message").getAsString());
    }

    @Test
    public void questionnaireOpensItsUrlWithTheRoleAndABadUrlReportsTheError() throws Exception {
        UserByteDance plugin = startGame();
        String url = server.url() + "/survey";
        HostRun.call(plugin, "showQuestionnaire", "{\"title\":\"Survey\",\"url\":\"" + url + "\",\"roleId\":42,\"serverId\":7}");
        ActivityController<MainByteWebActivity> screen = openedScreen();
        assertEquals(url + "?role_id=42&server_id=7", shadowOf(page()).getLastLoadedUrl());
        close(screen);

        HostRun.call(plugin, "showQuestionnaire", "{\"title\":\"Survey\",\"url\":\"survey\",\"roleId\":42,\"serverId\":7}");
        assertEquals("-1", lastResult("showQuestionnaire")[1]);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The service's own codes: no URL, and a URL that is no web page.
        List<Integer> codes = new ArrayList<>();
        IWebViewService service = ModuleManager.INSTANCE.getService(IWebViewService.class);
        service.showWebView(RuntimeEnvironment.getApplication(), "t", null, null, error -> codes.add(error.getCode()));
        service.showWebView(RuntimeEnvironment.getApplication(), "t", "file:///data/page.html", null, error -> codes.add(error.getCode()));
        assertEquals(Arrays.asList(WebViewErrorCode.URL_IS_NULL, WebViewErrorCode.WRONG_URL_FORMAT), codes);
    }

    @Test
    public void aPageCallReachesTheAsrBridgeModuleAndItsResultsGoBackToThePage() throws Exception {
        UserByteDance plugin = startGame();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, (byte) 64);
                return size;
            }
        });
        HostRun.call(plugin, "showWebView", "{\"title\":\"Voice\",\"url\":\"" + server.url() + "/asr/index.html\"}");
        ActivityController<MainByteWebActivity> screen = openedScreen();

        JSONObject init = callFromPage("ASRInit", new JSONObject().put("playModel", 0), "cb_init");
        assertEquals(init.toString(), 1, init.getInt("code"));
        assertEquals("initSuccess", init.getJSONObject("data").getString("asr_event"));
        callFromPage("ASRStart", new JSONObject(), "view.onASRStart");
        close(screen);
    }

    @Test
    public void aPageRegistersAnExperimentAndReadsTheValueOfItsGroup() throws Exception {
        server.games().addExperiment("page_banner", "red");
        UserByteDance plugin = startGame();
        HostRun.call(plugin, "showWebView", "{\"title\":\"Event\",\"url\":\"" + server.url() + "/asr/index.html\"}");
        ActivityController<MainByteWebActivity> screen = openedScreen();

        JSONObject experiment = new JSONObject().put("key", "page_banner").put("owner", "o").put("desc", "d").put("defaultValue", "blue");
        assertEquals(1, callFromPage("registerExperiments", experiment, "cb_register").getInt("code"));
        for (int i = 0; i < 100 && !"red".equals(callFromPage("getExperimentValue", new JSONObject().put("key", "page_banner"), "cb_value" + i)
                .getJSONObject("data").optString("result")); i++) {
            HostRun.settle(50);
        }
        assertEquals("red", callFromPage("getExperimentValue", new JSONObject().put("key", "page_banner"), "cb_value").getJSONObject("data").getString("result"));
        close(screen);
    }

    @Test
    public void theBridgeRefusesMethodsThePageHasNoRuleForAndUnknownOnes() throws Exception {
        UserByteDance plugin = startGame();
        HostRun.call(plugin, "showWebView", "{\"title\":\"Old\",\"url\":\"" + server.url() + "/title/index.html\"}");
        ActivityController<MainByteWebActivity> screen = openedScreen();

        JSONObject title = callFromPage("setTitle", new JSONObject().put("title", "New"), "cb_title");
        assertEquals(1, title.getInt("code"));
        assertEquals("New", ((TextView) screen.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(-1, callFromPage("ASRInit", new JSONObject(), "cb_asr").getInt("code"));
        assertEquals(0, callFromPage("noSuchMethod", new JSONObject(), "cb_none").getInt("code"));
        close(screen);
    }

    @Test
    public void aPageShareGoesToTheShareSheetAfterTheStoragePermissionAndItsReturnAnswersThePage() throws Exception {
        UserByteDance plugin = startGame();
        HostRun.call(plugin, "showWebView", "{\"title\":\"Invite\",\"url\":\"" + server.url() + "/asr/invite.html\"}");
        ActivityController<MainByteWebActivity> screen = openedScreen();
        MentionManager.PageInterface bridge = (MentionManager.PageInterface) shadowOf(page()).getJavascriptInterface(MentionManager.INTERFACE_NAME);
        JSONObject params = new JSONObject().put("platform", "image_share").put("title", "Join").put("desc", "Play with me")
                .put("url", "https://game.example/invite").put("share_type", 0);
        bridge.call(new JSONObject().put("func", "share").put("params", params).put("__callback_id", "cb_share").toString());
        HostRun.settle(500);
        // The host granted the storage permission; the page's link went to the share sheet.
        ShadowActivity.IntentForResult sheet = shadowOf(screen.get()).getNextStartedActivityForResult();
        Intent send = sheet.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play with me https://game.example/invite", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(screen.get()).receiveResult(sheet.intent, Activity.RESULT_OK, null);
        JSONObject answer = answer("cb_share");
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        close(screen);
    }
}

package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.notice.api.INoticeService;
import com.bytedance.ttgame.module.notice.api.ResponseData;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import example.GameActivity;
import example.HostRun;
import gsdk.impl.main.DEFAULT.CrashCatcher;
import gsdk.impl.main.DEFAULT.CrashConfigFetcher;
import security.SecuritySdk;
import standin.WithStandInServer;

/** The game services as the plugins reach them (UserByteDance, AnalyticsByteDance), against the stand-in server. */
public class GameServicesTest extends WithStandInServer {

    private List<String[]> results;
    private UserByteDance plugin;
    private GameActivity game;

    @BeforeClass
    public static void serverData() {
        // The arguments are zone id, zone name, server id, server name, the lowest game version
        // the server is open to, and then its tags in order. Tokyo is 101 in zone 1 with tag 1001;
        // Seoul is 102 with tags 2001 and 1101; Paris is 201 in zone 2.
        server.games().addServer(1, "Asia", 101, "Tokyo", "1.0.0", 1001);
        server.games().addServer(1, "Asia", 102, "Seoul", "1.0.0", 2001, 1101);
        server.games().addServer(2, "Europe", 201, "Paris", "2.0.0", 1001);
        server.games().addExperiment("sdk_key_PushSDK", "{\"alive\":true}");
        server.games().addExperiment("gsdk_oversea_new_add_button_key", "green");
        // This crash portrait matches an IllegalStateException with message "boom", which is the
        // crash the crash test raises.
        server.putSetting("godzilla_crash_setting", Map.of("portraits", List.of(Map.of("throwable_class_name", "java.lang.IllegalStateException", "message", "boom"))));
    }

    @Before
    public void startGame() throws Exception {
        // The game's process starts anew: the plugins' wrapper of an earlier test is gone.
        ByteDanceWrapper.mInstance = null;
        // Both statics are cleared before the new plugin is made, so it builds its own wrapper.
        ByteDanceWrapper.listeners = null;
        results = pluginResults();
        game = HostRun.startGame();
        plugin = new UserByteDance(game);
        HostRun.settle(500);
    }

    /** Logs in as the device's visitor and returns the user id. */
    private long login() throws InterruptedException {
        // A one-element array lets the anonymous callback store the result. The failure path
        // stores it too, so the await ends either way and the error code check tells the two
        // apart.
        UserInfoResult[] result = new UserInfoResult[1];
        Rocket.getInstance().guestLogin(game, new IAccountCallback<UserInfoResult>() {
            public void onSuccess(UserInfoResult r) { result[0] = r; }
            public void onFailed(UserInfoResult r) { result[0] = r; }
        });
        await("login", () -> result[0] != null);
        assertEquals(0, result[0].gsdkError.getCode());
        // The id comes from the config service that the login filled in, not from the callback's
        // result.
        return Rocket.getInstance().getComponent(IGameSdkConfigService.class).getsUserId();
    }

    @Test
    public void serverListHoldsTheZonesOpenToTheGameVersion() throws Exception {
        HostRun.call(plugin, "getServerList", "{\"gameVersion\":\"1.5.0\"}");
        JsonObject reply = awaitCustomResult(results, "getServerList");
        assertEquals("0", reply.get("code").getAsString());
        JsonArray zones = reply.getAsJsonObject("params").getAsJsonObject("serverList").getAsJsonArray("zoneList");
        // For version 1.5.0, Tokyo and Seoul (both open from 1.0.0) are returned in zone 1, and
        // Paris (2.0.0) is left out. That gives one zone with two servers.
        assertEquals(1, zones.size());
        assertEquals(2, zones.get(0).getAsJsonObject().getAsJsonArray("serverList").size());
        // No server is open to an older version: the server's empty zone list is a failure.
        HostRun.call(plugin, "getServerList", "{\"gameVersion\":\"0.9\"}");
        assertEquals("-1", awaitCustomResult(results, "getServerList").get("code").getAsString());
    }

    @Test
    public void recommendedServersAreThoseWhoseFirstTagIsRecommendedOrThoseWithTheTagAsked() throws Exception {
        // Version 2.0 opens all three servers. Without a filter, a server is kept by its first
        // tag: Tokyo and Paris start with 1001, Seoul starts with 2001.
        HostRun.call(plugin, "getRecommendedServiceList", "{\"gameVersion\":\"2.0\"}");
        List<Integer> firstTag = serverIds(awaitCustomResult(results, "getRecommendedServiceList"));
        HostRun.call(plugin, "getRecommendedServiceList", "{\"gameVersion\":\"2.0\",\"filterTag\":2001}");
        List<Integer> asked = serverIds(awaitCustomResult(results, "getRecommendedServiceList"));
        // Seoul's 1101 is its second tag: only the first counts without a filter tag.
        assertEquals(List.of(101, 201), firstTag);
        // With filterTag 2001 only Seoul matches.
        assertEquals(List.of(102), asked);
    }

    private static List<Integer> serverIds(JsonObject reply) {
        List<Integer> ids = new ArrayList<>();
        reply.getAsJsonObject("params").getAsJsonArray("serverList").forEach(s -> ids.add(s.getAsJsonObject().get("serverId").getAsInt()));
        return ids;
    }

    @Test
    public void roleListIsTheLoggedInUsersAndNeedsALogin() throws Exception {
        // An access token the server never issued makes the role list fail with -1. login() then
        // replaces it and, as an argument, runs before addRole, so the role is stored under the
        // logged-in user.
        Rocket.getInstance().getComponent(IGameSdkConfigService.class).setAccessToken("not-issued");
        HostRun.call(plugin, "getRoleList", null);
        assertEquals("-1", awaitCustomResult(results, "getRoleList").get("code").getAsString());
        server.games().addRole(login(), "101", "r-7", "Aster", 12);
        HostRun.call(plugin, "getRoleList", null);
        JsonObject roles = awaitCustomResult(results, "getRoleList").getAsJsonObject("params").getAsJsonObject("roleList");
        assertEquals("Aster", roles.getAsJsonArray("roles").get(0).getAsJsonObject().get("roleName").getAsString());
    }

    @Test
    public void thePluginsUserIdIsThePidItsLoginReported() throws Exception {
        HostRun.call(plugin, "login", null);
        // The login's result is the USER_ACTION entry with code "2", and its third element is the
        // JSON with pid and pid_prefix.
        Predicate<String[]> loggedIn = result -> result[0].equals(PluginResultListener.USER_ACTION) && result[1].equals("2");
        await("the login result", () -> results.stream().anyMatch(loggedIn));
        JsonObject login = JsonParser.parseString(results.stream().filter(loggedIn).findFirst().get()[2]).getAsJsonObject();
        // Checking that the pid is not empty keeps the next equality from passing on two empty
        // strings.
        assertFalse(login.get("pid").getAsString().isEmpty());
        assertEquals(login.get("pid").getAsString(), plugin.getUserID());
        assertEquals(login.get("pid_prefix").getAsString() + login.get("pid").getAsString(), plugin.getUserIDWithPrefix());
    }

    @Test
    public void aCdKeyIsExchangedOnceAndAnUnknownOneIsRefused() throws Exception {
        server.games().addCdKey("GIFT-1", "100 gold");
        String exchange = "{\"cdkey\":\"%s\",\"roleId\":\"r-7\",\"serverId\":\"101\"}";
        // The first exchange returns the key's reward text. Repeating it gives -400002, an unknown
        // key gives -400001, and the server records the key as roleId@serverId.
        HostRun.call(plugin, "cdkeyExchange", String.format(exchange, "GIFT-1"));
        assertEquals("100 gold", awaitCustomResult(results, "cdkeyExchange").getAsJsonObject("params").get("message").getAsString());
        HostRun.call(plugin, "cdkeyExchange", String.format(exchange, "GIFT-1"));
        assertEquals(-400002, awaitCustomResult(results, "cdkeyExchange").getAsJsonObject("params").get("errorCode").getAsInt());
        HostRun.call(plugin, "cdkeyExchange", String.format(exchange, "NO-KEY"));
        assertEquals(-400001, awaitCustomResult(results, "cdkeyExchange").getAsJsonObject("params").get("errorCode").getAsInt());
        assertEquals("r-7@101", server.games().usedCdKeys().get("GIFT-1"));
    }

    @Test
    public void theGameBridgeGivesAnActivityStepsGiftOnceARole() throws Exception {
        server.games().addGift("spring", "day1", "gem", 50);
        login();
        List<String> answers = new CopyOnWriteArrayList<>();
        // Bridge answers for the tunnel are collected in a thread-safe list that the await below
        // polls.
        GBridgeManager.init("tunnel_unity", () -> game, (name, json) -> answers.add(json));
        String gift = "{\"data\":{\"activity_id\":\"%s\",\"process_id\":\"day1\",\"role_id\":\"r-7\"}}";
        for (String activity : new String[]{"spring", "spring", "autumn"}) {
            GBridgeManager.call("tunnel_unity", "requestGiftExchange", String.format(gift, activity));
            // asked is the count that includes this request's answer. Waiting for it before the
            // next call keeps answers in request order: spring, spring again, autumn.
            int asked = answers.size() + 1;
            await("gift answer", () -> answers.size() >= asked);
        }
        JsonObject given = JsonParser.parseString(answers.get(0)).getAsJsonObject();
        assertEquals(0, given.get("code").getAsInt());
        // rewards is a JSON string inside the answer, so it is parsed a second time; the first
        // spring gives the 50 gems seeded above.
        assertEquals(50, JsonParser.parseString(given.get("rewards").getAsString()).getAsJsonArray().get(0).getAsJsonObject().get("count").getAsInt());
        assertEquals(2, JsonParser.parseString(answers.get(1)).getAsJsonObject().get("code").getAsInt());
        // The repeated spring request answers with code 2. Autumn, which has no gift on the
        // server, answers with code 1.
        assertEquals(1, JsonParser.parseString(answers.get(2)).getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void noticesAreThoseOfTheScenesServerInThePageAsked() throws Exception {
        server.games().addNotice("Maintenance", "Restart at 02:00", "en", "", "login");
        server.games().addNotice("Tokyo", "Festival", "en", "", "login", "101");
        server.games().addNotice("Seoul", "Festival", "en", "", "login", "102");
        HostRun.call(plugin, "fetchNotices", "{\"game_language\":\"en\",\"scene\":\"login\",\"server_id\":\"102\"}");
        JsonObject page = awaitCustomResult(results, "fetchNotices").getAsJsonObject("params");
        // The notice with an empty server applies to every server, so server 102 gets it plus
        // Seoul's notice (two in all), while Tokyo's is left out.
        assertEquals(2, JsonParser.parseString(page.get("data").getAsString()).getAsJsonArray().size());

        // Page 2 with a page size of 1 splits the same two notices into two pages, and Seoul's
        // comes second.
        Map<String, String> asked = new HashMap<>(Map.of("game_language", "en", "scene", "login", "server_id", "102", "page", "2", "page_size", "1"));
        ResponseData[] second = new ResponseData[1];
        Rocket.getInstance().getComponent(INoticeService.class).fetchNotices(null, asked, new INoticeService.FetchNoticesCallback() {
            public void onSuccess(ResponseData data) { second[0] = data; }
            // A failure stores nothing, so the await below times out instead of passing.
            public void onFail(GSDKError error) { }
        });
        await("second page", () -> second[0] != null);
        assertEquals(2, second[0].totalPage);
        assertEquals("Seoul", second[0].getData().optJSONObject(0).optString("title"));
    }

    @Test
    public void surveysLeftToTheRoleAreListedForTheLoggedInUser() throws Exception {
        server.games().addSurvey("s1", "Your opinion", "https://survey.example/s1");
        server.games().addSurvey("s2", "Season review", "https://survey.example/s2");
        // Survey s2 is marked finished for game user 7, who is the user the request names, so only
        // s1 is left.
        server.games().finishSurvey("7", "s2");
        login();
        HostRun.call(plugin, "getQuestionnaireAddress", "{\"gameUserId\":7,\"serverId\":101}");
        JsonObject reply = awaitCustomResult(results, "getQuestionnaireAddress");
        // The reply is the assertion message, so a failing code shows the whole answer.
        assertEquals(reply.toString(), "0", reply.get("code").getAsString());
        JsonObject surveys = reply.getAsJsonObject("params");
        assertEquals(1, surveys.get("unfinished_count").getAsInt());
        assertEquals(1, surveys.getAsJsonArray("survey_info").size());
        assertEquals("s1", surveys.getAsJsonArray("survey_info").get(0).getAsJsonObject().get("survey_id").getAsString());
    }

    @Test
    public void experimentsTakeTheUsersGroupFromTheSettingsAndPushGetsItsOwn() throws Exception {
        IABTestService abTest = Rocket.getInstance().getComponent(IABTestService.class);
        boolean[] updated = new boolean[1];
        abTest.registerListener(() -> updated[0] = true);
        HostRun.call(plugin, "ABTest", "{\"methodName\":\"registerExperiment\",\"key\":\"gsdk_oversea_new_add_button_key\",\"desc\":\"d\",\"ower\":\"o\",\"defaultValue\":\"\",\"isBindUser\":true}");
        // Registering through the plugin triggers a settings update, and the listener's flag ends
        // the wait. The value then comes from the experiment seeded for the class.
        await("settings update", () -> updated[0]);
        assertEquals("green", abTest.getExperimentValue("gsdk_oversea_new_add_button_key"));
        // The game asks through the plugin and gets the value as the answer.
        HostRun.call(plugin, "ABTest", "{\"methodName\":\"getExperimentValue\",\"key\":\"gsdk_oversea_new_add_button_key\"}");
        assertEquals("green", awaitCustomResult(results, "getExperimentValue").getAsJsonObject("params").get("experimentValue").getAsString());
        // The push task registered its experiment at start (no longer a caught NullPointerException).
        assertEquals("{\"alive\":true}", abTest.getExperimentValue("sdk_key_PushSDK"));
        // A key no one registered gives null, not a default.
        assertNull(abTest.getExperimentValue("never_registered"));
    }

    @Test
    public void aReportedExceptionReachesTheCrashServerAndACrashFittingAPortraitIsLogged() throws Exception {
        // filters is a JSON string inside the call's JSON. The server's report holds it as an
        // object, which is why scene is read from a nested object.
        HostRun.call(plugin, "prostException", "{\"name\":\"NullPointerException\",\"reason\":\"hero was null\",\"stackTrace\":\"at Game.update\",\"filters\":\"{\\\"scene\\\":\\\"battle\\\"}\"}");
        await("crash report", () -> !server.games().crashReports().isEmpty());
        JsonObject report = server.games().crashReports().get(0);
        assertEquals("hero was null", report.get("reason").getAsString());
        assertEquals("battle", report.getAsJsonObject("filters").get("scene").getAsString());
        assertFalse(report.get("device_id").getAsString().isEmpty());
        // Robolectric keeps the SDK's objects between tests but not their files: fetch the settings again.
        ModuleManager.INSTANCE.getService(ICacheService.class).update();
        await("crash portraits", () -> !CrashConfigFetcher.INSTANCE.getCrashPortraits().isEmpty());
        // This crash matches the seeded portrait in both class and message. The hit is reported as
        // an event to the event server.
        CrashCatcher.onCrash(Thread.currentThread(), new IllegalStateException("boom"));
        await("portrait hit at the event server", () -> server.events().stream().anyMatch(e -> e.toString().contains("godzilla_hit_crash_portrait_result")));
    }

    @Test
    public void firebaseAndFacebookGetTheGamesEvents() throws Exception {
        HostRun.call(plugin, "firebaseCustomerAnalytics", "{\"event\":\"level_up\",\"firebaseParams\":\"{\\\"level\\\":\\\"3\\\"}\"}");
        HostRun.call(plugin, "firebasePayAnalytics", "{\"event\":\"purchase\",\"value\":6,\"currency\":\"USD\"}");
        List<Map.Entry<String, Bundle>> events = FirebaseAnalytics.getInstance(null).loggedEvents();
        // The last two logged events are the ones from these two calls: level_up with its parsed
        // params, then purchase.
        Map.Entry<String, Bundle> purchase = events.get(events.size() - 1);
        assertEquals("3", events.get(events.size() - 2).getValue().getString("level"));
        assertEquals("purchase", purchase.getKey());
        // The integer value 6 is logged as the double 6.0 under Firebase's standard value
        // parameter.
        assertEquals(6.0, purchase.getValue().getDouble(FirebaseAnalytics.Param.VALUE), 0);
        assertEquals("USD", purchase.getValue().getString(FirebaseAnalytics.Param.CURRENCY));
        HostRun.call(plugin, "setupFacebookAutoEnabled", "false");
        assertFalse(FacebookSdk.getAutoLogAppEventsEnabled());
    }

    @Test
    public void loginEventsNameTheSecureUserAndOtherCustomEventsGoToTheEventServer() throws Exception {
        AnalyticsByteDance analytics = new AnalyticsByteDance(HostRun.startGame());
        Hashtable<String, String> login = new Hashtable<>(Map.of("game_user_id", "r-7", "server_id", "101"));
        analytics.logEvent("completed_login", login);
        // A completed login sets the security user to end with the role and server as
        // roleId@serverId. The user string is the assertion message so a mismatch shows it.
        assertTrue(SecuritySdk.user(), SecuritySdk.user().endsWith(":r-7@101"));
        analytics.logEvent("custom", new Hashtable<>(Map.of("custom_event_name", "switchLogin", "other", "{\"roleId\":\"r-8\",\"serverId\":\"102\"}")));
        // A switchLogin custom event takes the new role and server from its other JSON.
        assertTrue(SecuritySdk.user(), SecuritySdk.user().endsWith(":r-8@102"));
        analytics.logEvent("custom", new Hashtable<>(Map.of("custom_event_name", "shop_open", "other", "{\"shop\":\"main\"}")));
        // Any other custom event name is sent to the event server.
        await("shop_open at the event server", () -> server.events().stream().anyMatch(e -> e.toString().contains("shop_open")));
    }
}

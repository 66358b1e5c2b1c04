/*
 * Tests text translation end to end. The game's plugin is called with textTranslate JSON, and each
 * answer comes back through the plugin's results, while detection is called directly on the
 * translation service. The first test adds a glossary entry for the current language to the
 * server. It then checks a single text with its messageId echoed back, a list of texts, and which
 * texts need translation. The other two tests point the server URL system property at a refused
 * port and at a server answering 500, and expect code -1. Each restores the property in finally so
 * later tests reach the real server again.
 */
package com.bytedance.ttgame.module.translate;

import static org.junit.Assert.assertEquals;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.translate.api.DetectTranslateCallback;
import com.bytedance.ttgame.module.translate.api.ITranslateService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltetra.framework.UserByteDance;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import example.HostRun;
import standin.WithStandInServer;

/** Text translation as the game asks for it through the plugin, against the stand-in server's glossary. */
public class TranslateServiceTest extends WithStandInServer {

    @Test
    public void oneTextAndAListAreTranslatedWhereTheGlossaryHasThemAndDetectionSaysWhichNeedIt() throws Exception {
        List<String[]> results = pluginResults();
        UserByteDance plugin = new UserByteDance(HostRun.startGame());
        // The glossary is keyed by the language the main internal service reports as current, so
        // the entry matches whatever language the started game runs in; with it, "bonjour" maps to
        // "hello".
        server.services().putTranslation(ModuleManager.INSTANCE.getService(IMainInternalService.class).getCurrentLanguage(), "bonjour", "hello");

        HostRun.call(plugin, "textTranslate", "{\"translateText\":\"bonjour\",\"messageId\":\"m1\"}");
        JsonObject one = awaitCustomResult(results, "textTranslate");
        assertEquals("0", one.get("code").getAsString());
        assertEquals(JsonParser.parseString("{\"translateResult\":\"hello\",\"messageId\":\"m1\"}"), one.get("params"));

        HostRun.call(plugin, "textTranslate", "{\"translateTextList\":[\"bonjour\",\"hello\"]}");
        // The list form answers under translateResultList in input order: "bonjour" through the
        // glossary and "hello" as it was, so both read "hello".
        assertEquals("[\"hello\",\"hello\"]", awaitCustomResult(results, "textTranslate").getAsJsonObject("params").get("translateResultList").toString());

        // A one-slot array lets the anonymous callback hand its value out to the test thread;
        // onFail stores the error code in a list, so a failure makes the equality below fail
        // rather than leave the wait hanging.
        List<?>[] detected = new List<?>[1];
        Rocket.getInstance().getComponent(ITranslateService.class).needTranslate(Arrays.asList("bonjour", "hello"), new DetectTranslateCallback() {
            public void onSuccess(List<Boolean> needs) { detected[0] = needs; }
            public void onFail(GSDKError error) { detected[0] = Arrays.asList(error.getCode()); }
        });
        await("detection", () -> detected[0] != null);
        // Only "bonjour" has a glossary entry, so detection answers true for it and false for
        // "hello", in the order they were passed.
        assertEquals(Arrays.asList(true, false), detected[0]);
    }

    @Test
    public void theServerUnreachableTheFailureIsReportedToTheGame() throws Exception {
        List<String[]> results = pluginResults();
        UserByteDance plugin = new UserByteDance(HostRun.startGame());
        // Port 1 on loopback refuses the connection, so the request fails before any HTTP exchange
        // takes place.
        System.setProperty("gsdk.server.url", "http://127.0.0.1:1");
        try {
            HostRun.call(plugin, "textTranslate", "{\"translateText\":\"bonjour\"}");
            assertEquals("-1", awaitCustomResult(results, "textTranslate").get("code").getAsString());
        } finally {
            System.setProperty("gsdk.server.url", server.url());
        }
    }

    @Test
    public void theServerAnsweringAnHttpErrorTheFailureIsReportedToTheGame() throws Exception {
        List<String[]> results = pluginResults();
        UserByteDance plugin = new UserByteDance(HostRun.startGame());
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            // A response length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty("gsdk.server.url", "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            HostRun.call(plugin, "textTranslate", "{\"translateText\":\"bonjour\"}");
            assertEquals("-1", awaitCustomResult(results, "textTranslate").get("code").getAsString());
        } finally {
            System.setProperty("gsdk.server.url", server.url());
            // stop(0) shuts the server down at once, without waiting for open exchanges.
            failing.stop(0);
        }
    }
}

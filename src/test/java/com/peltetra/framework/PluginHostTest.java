package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.HostRun;
import standin.StandInServer;

/** The plugins as the game host (example/) drives them, with the app started against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PluginHostTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("gsdk.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("gsdk.server.url");
    }

    /** Waits until the plugins reported a result on that channel, and returns its code and message. */
    private static String[] awaitResult(List<String[]> results, String channel) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (String[] result : results) {
                if (result[0].equals(channel)) {
                    return result;
                }
            }
            HostRun.settle(100);
        }
        throw new AssertionError("no result on " + channel + ": " + results);
    }

    @Test
    public void pluginInitReportsTheSdkInitAndACustomFunctionAnswersThroughPlatformUtil() throws Exception {
        List<String[]> results = new CopyOnWriteArrayList<>();
        PluginWrapper.addResultListener((channel, code, msg) -> results.add(new String[]{channel, code, msg}));
        UserByteDance plugin = new UserByteDance(HostRun.startGame());

        String[] init = awaitResult(results, PluginResultListener.USER_ACTION);
        assertEquals("0", init[1]);
        assertEquals(0, JsonParser.parseString(init[2]).getAsJsonObject().get("resultCode").getAsInt());
        // The app's start was logged (dot 1) with the device's info to the server that app.json names.
        assertTrue(server.logs().stream().anyMatch(log -> log.get("dotcode").getAsInt() == 1 && log.has("brand")));

        HostRun.call(plugin, "getDeviceInformation", "{\"methodName\":\"getDeviceID\"}");
        String[] reply = awaitResult(results, "sdkcmd_call_custom_func");
        assertEquals("0", reply[1]);
        JsonObject content = JsonParser.parseString(reply[2]).getAsJsonObject();
        assertEquals("getDeviceID", content.get("functionName").getAsString());
        String did = content.getAsJsonObject("params").get("deviceID").getAsString();
        // The device id that the stand-in server issued: its launch event carries it.
        assertTrue(server.events().stream().anyMatch(event -> did.equals(event.getAsJsonObject("header").get("device_id").getAsString())));
    }
}

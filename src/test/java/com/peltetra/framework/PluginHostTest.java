package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;

import example.HostRun;
import standin.WithStandInServer;

/** The plugins as the game host (example/) drives them, with the app started against the stand-in server. */
public class PluginHostTest extends WithStandInServer {

    @Test
    public void pluginInitReportsTheSdkInitAndACustomFunctionAnswersThroughPlatformUtil() throws Exception {
        List<String[]> results = pluginResults();
        UserByteDance plugin = new UserByteDance(HostRun.startGame());

        await("the init result", () -> results.stream().anyMatch(result -> result[0].equals(PluginResultListener.USER_ACTION)));
        String[] init = results.stream().filter(result -> result[0].equals(PluginResultListener.USER_ACTION)).findFirst().get();
        assertEquals("0", init[1]);
        assertEquals(0, JsonParser.parseString(init[2]).getAsJsonObject().get("resultCode").getAsInt());
        // The app's start was logged (dot 1) with the device's info to the server that app.json names.
        assertTrue(server.logs().stream().anyMatch(log -> log.get("dotcode").getAsInt() == 1 && log.has("brand")));

        HostRun.call(plugin, "getDeviceInformation", "{\"methodName\":\"getDeviceID\"}");
        JsonObject content = awaitCustomResult(results, "getDeviceID");
        assertEquals("0", content.get("code").getAsString());
        String did = content.getAsJsonObject("params").get("deviceID").getAsString();
        // The device id that the stand-in server issued: its launch event carries it.
        assertTrue(server.events().stream().anyMatch(event -> did.equals(event.getAsJsonObject("header").get("device_id").getAsString())));
    }
}

/*
 * Starts the game host, builds the plugin on its activity and calls isEmulator twice, reading each
 * answer from the plugin results the base class collects. On Robolectric's default build the
 * answer must carry code "0" and no emulator. Once the shadow build's hardware is "ranchu", the
 * same plugin object must report an emulator of type android_emulator, so the detector reads the
 * build at each call.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** The plugin's isEmulator: the detector's answer on this device, and on an emulator's build. */
public class IsEmulatorTest extends WithStandInServer {

    @Test
    public void theDeviceAndAnEmulator() throws Exception {
        List<String[]> results = pluginResults();
        GameActivity game = HostRun.startGame();
        UserByteDance plugin = new UserByteDance(game);
        HostRun.settle(500);

        HostRun.call(plugin, "isEmulator", null);
        JsonObject device = awaitCustomResult(results, "isEmulator");
        assertEquals("0", device.get("code").getAsString());
        assertFalse(device.getAsJsonObject("params").get("isEmulator").getAsBoolean());

        ShadowBuild.setHardware("ranchu");
        HostRun.call(plugin, "isEmulator", null);
        JsonObject emulator = awaitCustomResult(results, "isEmulator");
        assertTrue(emulator.getAsJsonObject("params").get("isEmulator").getAsBoolean());
        assertEquals("android_emulator", emulator.getAsJsonObject("params").get("emulatorType").getAsString());
    }
}

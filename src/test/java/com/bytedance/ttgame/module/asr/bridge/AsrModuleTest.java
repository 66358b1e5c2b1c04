/*
 * Drives the same recording path through the bridge the game engine uses. The test registers a
 * handler on the tunnel_unity channel that parses each event's JSON into a map keyed by event
 * name. It then sends the init, start and stop requests and waits for each named result event. The
 * final event must carry a voice id the server stored and a duration of at least 1000.
 */
package com.bytedance.ttgame.module.asr.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** Speech recognition as the game's engine drives it through the bridge, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AsrModuleTest extends WithStandInServer {

    /**
     * Waits until an event of that name is in the map and returns its payload; a repeated event
     * name overwrites the earlier payload.
     */
    private static JSONObject await(Map<String, JSONObject> events, String event) throws InterruptedException {
        await(event + " in " + events, () -> events.containsKey(event));
        return events.get(event);
    }

    @Test
    public void aRecordingStartedAndStoppedByTheGameEndsInItsVoiceEvent() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Map<String, JSONObject> events = new ConcurrentHashMap<>();
        GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> {
            try {
                events.put(name, new JSONObject(json));
            } catch (Exception e) {
                // Turns an event whose payload is not valid JSON into an assertion error instead
                // of silently dropping it.
                throw new AssertionError(e);
            }
        });

        GBridgeManager.call("tunnel_unity", "requestASRInit", "{\"playMode\":0,\"language\":1}");
        await(events, "requestInitResult");
        GBridgeManager.call("tunnel_unity", "requestASRStartRecord", null);
        await(events, "requestStartRecordResult");
        // Settling 1500 keeps the recording over one second before the stop request.
        HostRun.settle(1500);
        GBridgeManager.call("tunnel_unity", "requestASRStopRecord", null);
        JSONObject result = await(events, "requestFinalTranslateResult");

        String voiceId = result.optString("voiceId");
        assertTrue(result + " in " + server.voices().voices(), server.voices().voices().containsKey(voiceId));
        assertTrue(result.toString(), result.getLong("voiceTime") >= 1000);
    }
}

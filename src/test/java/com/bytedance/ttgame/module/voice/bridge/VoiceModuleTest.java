/*
 * Records a voice through the bridge channel "tunnel_unity" as the game's engine would, then turns
 * it into text. Every message the bridge sends back is stored as "name json". After requestInitIM
 * with the temporary folder as save path, recording is started and stopped 1.5 seconds apart. That
 * must bring a start result and a finish result whose voiceId the server holds. requestTranslate
 * on that id then answers code 0 with empty text.
 */
package com.bytedance.ttgame.module.voice.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** Voice messages as the game's engine asks for them through the bridge, against the stand-in server. */
public class VoiceModuleTest extends WithStandInServer {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aVoiceRecordedThroughTheBridgeIsUploadedAndTurnedIntoText() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        List<String> messages = new CopyOnWriteArrayList<>();
        GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> messages.add(name + " " + json));

        GBridgeManager.call("tunnel_unity", "requestInitIM",
                new JSONObject().put("savePath", folder.getRoot().getPath()).put("playMode", 0).put("expireTime", 86400).toString());
        GBridgeManager.call("tunnel_unity", "requestStartRecord", null);
        // Long enough to pass the one-second minimum a recording needs.
        HostRun.settle(1500);
        GBridgeManager.call("tunnel_unity", "requestStopRecord", null);
        await(messages, () -> messages.stream().anyMatch(m -> m.startsWith("requestFinishRecordResult ")));
        // The finish message is found by its name, and its JSON is parsed from after the name and
        // space.
        String done = messages.stream().filter(m -> m.startsWith("requestFinishRecordResult ")).findFirst().get();
        JSONObject finished = new JSONObject(done.substring("requestFinishRecordResult ".length()));
        assertTrue(messages.toString(), messages.contains("requestStartRecordResult {\"code\":0,\"message\":\"start record voice\"}"));
        String voiceId = finished.getString("voiceId");
        assertTrue(server.voices().voices().containsKey(voiceId));

        // Cleared so the first message after the translate call is its answer.
        messages.clear();
        GBridgeManager.call("tunnel_unity", "requestTranslate", "{\"voiceId\":\"" + voiceId + "\"}");
        await(messages, () -> !messages.isEmpty());
        JSONObject text = new JSONObject(messages.get(0).substring("requestTranslate ".length()));
        assertEquals(0, text.getInt("code"));
        // The server recognizes no words, so a successful translation carries empty text.
        assertEquals("", text.getString("voiceContent"));
    }
}

package com.bytedance.ttgame.module.voice.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.GameActivity;
import example.HostRun;
import standin.StandInServer;

/** Voice messages as the game's engine asks for them through the bridge, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VoiceModuleTest {

    private static StandInServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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

    @Test
    public void aVoiceRecordedThroughTheBridgeIsUploadedAndTurnedIntoText() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        List<String> messages = new CopyOnWriteArrayList<>();
        GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> messages.add(name + " " + json));

        GBridgeManager.call("tunnel_unity", "requestInitIM",
                new JSONObject().put("savePath", folder.getRoot().getPath()).put("playMode", 0).put("expireTime", 86400).toString());
        GBridgeManager.call("tunnel_unity", "requestStartRecord", null);
        HostRun.settle(1500);
        GBridgeManager.call("tunnel_unity", "requestStopRecord", null);
        JSONObject finished = null;
        for (int i = 0; i < 100 && finished == null; i++) {
            HostRun.settle(100);
            for (String message : messages) {
                if (message.startsWith("requestFinishRecordResult ")) {
                    finished = new JSONObject(message.substring("requestFinishRecordResult ".length()));
                }
            }
        }
        assertTrue(messages.toString(), messages.contains("requestStartRecordResult {\"code\":0,\"message\":\"start record voice\"}"));
        String voiceId = finished.getString("voiceId");
        assertTrue(server.voices().voices().containsKey(voiceId));

        messages.clear();
        GBridgeManager.call("tunnel_unity", "requestTranslate", "{\"voiceId\":\"" + voiceId + "\"}");
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            HostRun.settle(100);
        }
        JSONObject text = new JSONObject(messages.get(0).substring("requestTranslate ".length()));
        assertEquals(0, text.getInt("code"));
        assertEquals("", text.getString("voiceContent"));
    }
}

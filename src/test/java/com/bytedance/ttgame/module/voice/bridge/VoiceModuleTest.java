package com.bytedance.ttgame.module.voice.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** Voice messages as the game's engine records and plays them through the bridge, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VoiceModuleTest extends WithStandInServer {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static JSONObject await(Map<String, JSONObject> events, String event) throws InterruptedException {
        await(event + " in " + events, () -> events.containsKey(event));
        return events.get(event);
    }

    @Test
    public void aVoiceRecordedThroughTheBridgeIsUploadedAndPlayed() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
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
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Map<String, JSONObject> events = new ConcurrentHashMap<>();
        GBridgeManager.init("tunnel_unity", () -> activity, (name, json) -> {
            try {
                events.put(name, new JSONObject(json));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        GBridgeManager.call("tunnel_unity", "requestInitIM", "{\"savePath\":\"" + folder.getRoot().getPath() + "\",\"playMode\":0,\"expireTime\":3600}");
        GBridgeManager.call("tunnel_unity", "requestStartRecord", null);
        await(events, "requestStartRecordResult");
        HostRun.settle(1500);
        GBridgeManager.call("tunnel_unity", "requestStopRecord", null);
        JSONObject uploaded = await(events, "requestFinishRecordResult");
        String voiceId = uploaded.getString("voiceId");
        assertEquals(uploaded.toString(), 0, uploaded.getInt("code"));
        assertTrue(voiceId + " in " + server.voices().voices(), server.voices().voices().containsKey(voiceId));

        GBridgeManager.call("tunnel_unity", "requestStartPlaySingleVoice", "{\"voiceId\":\"" + voiceId + "\"}");
        assertEquals(voiceId, await(events, "requestFinishPlayResult").getString("voiceId"));
    }
}

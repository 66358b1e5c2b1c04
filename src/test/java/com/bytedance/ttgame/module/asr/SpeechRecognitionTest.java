/*
 * Runs speech recognition end to end in the started app. The test grants the microphone permission
 * and initialises the recognition service with a listener that logs each callback as a short event
 * string. It records for 1500 of settling, stops, and checks that the server holds a voice whose
 * id, duration and language match the final result. Callbacks can come from other threads, so
 * events go into a copy-on-write list that the inherited await polls.
 */
package com.bytedance.ttgame.module.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ASRResult;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.bytedance.ttgame.module.asr.api.voice.IPlayVoiceListener;
import com.bytedance.ttgame.module.bridge.WebAsrBridgeModule;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.GameActivity;
import example.HostRun;
import gsdk.library.wrapper_jsbridge.JsBridgeModuleRegistry;
import standin.WithStandInServer;

/** Speech recognition as the started app offers it, against the stand-in server. */
public class SpeechRecognitionTest extends WithStandInServer {

    @Test
    public void aRecognitionRecordsTheMicrophoneAndUploadsTheVoiceWithItsResult() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        // The component's boot task set the engine up and registered the web page's ASR bridge.
        assertTrue(JsBridgeModuleRegistry.Companion.getModules().stream().anyMatch(m -> m instanceof WebAsrBridgeModule));
        // Granted after start-up but before startRecord, so recording has the permission when it
        // begins.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<String> events = new CopyOnWriteArrayList<>();
        // A one-slot array lets the anonymous listener hand the final result back to the test
        // method.
        ASRResult[] results = new ASRResult[1];
        ISpeechRecognitionListener listener = new ISpeechRecognitionListener() {
            public void initSuccess(String message) { events.add("init"); }
            public void initFiled(GSDKError error) { events.add("initFailed " + error.getCode()); }
            public void engineError(GSDKError error) { events.add("engineError " + error.getCode()); }
            public void finalResultSuccess(ASRResult result) { results[0] = result; events.add("final"); }
            public void finalResultFailed(ASRResult result, GSDKError error) { events.add("finalFailed " + error.getCode()); }
            public void startRecordSuccess() { events.add("start"); }
        };
        ISpeechRecognitionService asr = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
        asr.init(new ASRInitConfig(activity, ASRInitConfig.PLAY_MODE_DEFAULT, ASRInitConfig.LANGUAGE_EN, listener, new IPlayVoiceListener() {}));
        // The events list is the wait's message, so a timeout shows which callbacks did arrive,
        // such as an initFailed code.
        await(events, () -> events.contains("init"));
        asr.startRecord();
        await(events, () -> events.contains("start"));
        // Recordings under a second are dropped.
        HostRun.settle(1500);
        asr.stopRecord();
        await(events, () -> events.contains("final"));

        String voiceId = results[0].getVoiceId();
        assertTrue(voiceId + " in " + server.voices().voices(), server.voices().voices().containsKey(voiceId));
        // At least 1000 because recording ran for 1500 of settling, above the one-second floor.
        assertTrue(results[0].getVoiceTime() >= 1000);
        // Only the first two letters are compared, so a regional code such as en-US also matches.
        assertEquals("en", server.voices().voices().get(voiceId).get("language_code").getAsString().substring(0, 2));
    }
}

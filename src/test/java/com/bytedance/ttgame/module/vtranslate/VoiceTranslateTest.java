/*
 * Turns an uploaded voice message into text through the voice translate service. A bare WAV header
 * is written as a kept recording, and the voice message service is set up on that folder. The
 * service uploads the recording by its unique id, and the returned voice id is then translated.
 * The server returns empty text, and an unknown voice id fails with error -1107. A helper turns
 * the callback API into a blocking call that returns "text ..." or "error code".
 */
package com.bytedance.ttgame.module.vtranslate;

import static org.junit.Assert.assertEquals;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener;
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;
import com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateListener;
import com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateService;
import com.bytedance.ttgame.rocketapi.Rocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** Voice-to-text of an uploaded voice message, against the stand-in server. */
public class VoiceTranslateTest extends WithStandInServer {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Blocks until either callback fills the one-slot array, so success and failure come back as
     * one string the assertions can compare.
     */
    private static String translate(String voiceId) throws InterruptedException {
        String[] result = new String[1];
        Rocket.getInstance().getComponent(IVoiceTranslateService.class).translate(voiceId, new IVoiceTranslateListener() {
            public void onSuccess(String text) { result[0] = "text " + text; }
            public void onFail(GSDKError error) { result[0] = "error " + error.getCode(); }
        });
        await("translation of " + voiceId, () -> result[0] != null);
        return result[0];
    }

    @Test
    public void anUploadedVoiceIsTurnedIntoTextAndAnUnknownOneRefused() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        // A recording kept on the device, uploaded as a voice message.
        File store = folder.getRoot();
        // The upload finds a kept recording under audio/record with the unique id as its file
        // name, so "greeting" names this file.
        File recording = new File(store, "audio/record/greeting.wav");
        recording.getParentFile().mkdirs();
        // Only the RIFF and WAVE markers with a zero size field between them, and no audio data.
        Files.write(recording.toPath(), new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E'});
        IVoiceMessageService voice = Rocket.getInstance().getComponent(IVoiceMessageService.class);
        voice.initWithConfig(activity, new VoiceMessageConfig.Builder().setVoiceStorePath(store.getPath()).build());
        String[] voiceId = new String[1];
        voice.uploadAudioFile("greeting", new IUploadVoiceListener() {
            public void onUploadSuccess(String id) { voiceId[0] = id; }
            public void onError(GSDKError error) { voiceId[0] = "error " + error.getCode(); }
        });
        // An upload failure also fills the slot, as "error code", which would then be passed to
        // translate as the id.
        await("upload", () -> voiceId[0] != null);

        // The stand-in recognizes no words, as the speech recognition engine's stand-in.
        assertEquals("text ", translate(voiceId[0]));
        assertEquals("error -1107", translate("voice_unknown"));
    }
}

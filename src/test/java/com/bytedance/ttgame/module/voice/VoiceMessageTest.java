/*
 * Tests the voice message service through its listeners. Every record, play and fetch event is
 * written as a text line into a shared list, and a prefix wait removes the first matching line and
 * returns its rest. Each test starts the game and sets up the service on a fresh store in a
 * temporary folder. One test covers recording, upload, a download after the cached file is
 * removed, and playing twice. Another races a fetch against a failed play. The third covers
 * cleanup of expired downloads, keeping a recording local and uploading it later, cancelling, too
 * short a recording, and an unknown voice id.
 */
package com.bytedance.ttgame.module.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.voice.api.IFetchVoiceListener;
import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;
import com.bytedance.ttgame.module.voice.api.IRecordVoiceListener;
import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener;
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService;
import com.bytedance.ttgame.module.voice.api.VoiceInfo;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;
import com.bytedance.ttgame.rocketapi.Rocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import example.GameActivity;
import example.HostRun;
import standin.WithStandInServer;

/** Voice messages through the SDK's service as the started app offers it, against the stand-in server. */
public class VoiceMessageTest extends WithStandInServer {

    /**
     * A new folder is made for each test and deleted after it, so tests never share a store.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Written by listener threads while the test thread reads and removes lines, hence a
     * copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private IVoiceMessageService voice;
    private File store;

    /** Starts the game (on the host's microphone and speaker) and the voice service on a fresh store, with listeners that note every event. */
    private void start() throws Exception {
        GameActivity activity = HostRun.startGame();
        HostRun.settle(1000);
        store = new File(folder.getRoot(), "voice");
        voice = Rocket.getInstance().getComponent(IVoiceMessageService.class);
        // Each listener turns an event into "name detail", the form the prefix wait matches; the
        // fetch event carries voice id, local path and error code separated by spaces.
        voice.initWithConfig(activity, new VoiceMessageConfig.Builder()
                .setVoiceStorePath(store.getPath())
                .setRecordVoiceListener(new IRecordVoiceListener() {
                    public void onStart() { events.add("recordStart"); }
                    public void onError(GSDKError error) { events.add("recordError " + error.getCode()); }
                    public void onComplete(long durationMs, String uniqueId) { events.add("recorded " + uniqueId); }
                    public void onUploadSuccess(VoiceInfo info) { events.add("uploaded " + info.getVoiceId()); }
                })
                .setPlayVoiceListener(new IPlayVoiceListener() {
                    public void onStart(String voiceId) { events.add("playStart " + voiceId); }
                    public void onComplete(String voiceId) { events.add("playComplete " + voiceId); }
                    public void onError(GSDKError error) { events.add("playError " + error.getCode()); }
                })
                .setFetchVoiceListener((voiceId, localPath, error) -> events.add("fetched " + voiceId + " " + localPath + " " + error.getCode()))
                .build());
    }

    /** Waits for the first event starting with prefix and answers the rest of it. */
    private String await(String prefix) throws InterruptedException {
        // Up to 300 rounds, with the host settling 100 between rounds, before the wait gives up.
        for (int i = 0; i < 300; i++) {
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    // Removing the matched line means an event is never matched twice, so two
                    // equal events in a row are awaited one after the other; removing while
                    // iterating works because the copy-on-write iterator walks a snapshot.
                    events.remove(event);
                    return event.substring(prefix.length());
                }
            }
            HostRun.settle(100);
        }
        // The message lists the events still waiting, which shows what arrived instead.
        throw new AssertionError(prefix + " in " + events);
    }

    /**
     * Records past the one-second minimum, ends the recording with end, and returns the voice id
     * the upload event reported.
     */
    private String record(Runnable end) throws InterruptedException {
        voice.beginRecord();
        await("recordStart");
        // Recordings under a second are dropped.
        HostRun.settle(1500);
        end.run();
        // The trailing space in the prefix leaves just the voice id.
        return await("uploaded ");
    }

    @Test
    public void aRecordedVoiceIsUploadedThenDownloadedAndPlayed() throws Exception {
        start();
        String voiceId = record(voice::endRecordAndUpload);
        // If the id is missing, the failure message shows the server's voices.
        assertTrue(voiceId + " in " + server.voices().voices(), server.voices().voices().containsKey(voiceId));

        // Another device: nothing cached, so the voice is downloaded from the server's URL.
        File cached = new File(store, "audio/download/" + voiceId + ".wav");
        // The host settles first so the cached copy is in place before it is deleted to act as
        // another device.
        HostRun.settle(300);
        assertTrue(cached.delete());
        voice.fetchVoiceLocalPathByVid(voiceId);
        // The fetch answers with the voice id, the path it downloaded to (the cached path) and
        // code 0.
        assertEquals(voiceId + " " + cached.getPath() + " 0", await("fetched "));
        byte[] wav = Files.readAllBytes(cached.toPath());
        assertEquals("RIFF", new String(wav, 0, 4));
        // The file must start with the RIFF tag and hold more than 16000 bytes beyond a 44-byte
        // header.
        assertTrue(wav.length > 44 + 16000);

        // Playing a list with the id twice gives two start and complete pairs, which are awaited
        // in order.
        voice.play(Arrays.asList(voiceId, voiceId));
        for (int i = 0; i < 2; i++) {
            assertEquals(voiceId, await("playStart "));
            assertEquals(voiceId, await("playComplete "));
        }
        voice.release();
    }

    @Test
    public void aVoiceFetchedWhileAnotherIsFetchedToPlayGetsItsOwnFile() throws Exception {
        start();
        String voiceId = record(voice::endRecordAndUpload);
        File cached = new File(store, "audio/download/" + voiceId + ".wav");
        HostRun.settle(300);
        assertTrue(cached.delete());

        // The second fetch starts before the first one's answer.
        voice.fetchVoiceLocalPathByVid(voiceId);
        // The unknown id's play fails with 6 while the first fetch may still be running; that
        // fetch must still answer with its own file.
        voice.play("voice_unknown");
        assertEquals("6", await("playError "));
        assertEquals(voiceId + " " + cached.getPath() + " 0", await("fetched "));
        voice.release();
    }

    @Test
    public void aVoiceKeptLocalIsUploadedLaterAndCancelledOrShortRecordingsAreDropped() throws Exception {
        File download = new File(folder.getRoot(), "voice/audio/download");
        assertTrue(download.mkdirs());
        File old = new File(download, "old.wav");
        File fresh = new File(download, "fresh.wav");
        // Both files exist before start, so the cleanup at start sees them.
        assertTrue(old.createNewFile() && fresh.createNewFile());
        // 31 days back is past the 30-day default lifetime, while the fresh file keeps the current
        // time.
        assertTrue(old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31)));
        start();
        // The expired download is cleaned at start; the default lifetime is 30 days.
        HostRun.settle(300);
        assertFalse(old.exists());
        assertTrue(fresh.exists());

        voice.beginRecord();
        await("recordStart");
        HostRun.settle(1500);
        voice.endRecordWithoutUpload();
        String uniqueId = await("recorded ");
        // Kept local, the recording stays under audio/record, named by its unique id.
        assertTrue(new File(store, "audio/record/" + uniqueId + ".wav").isFile());
        // This upload listener belongs to the call, not the config, so its answer is caught in a
        // one-slot array instead of the event list.
        String[] uploaded = new String[1];
        voice.uploadAudioFile(uniqueId, new IUploadVoiceListener() {
            public void onUploadSuccess(String voiceId) { uploaded[0] = voiceId; }
            public void onError(GSDKError error) { uploaded[0] = "error " + error.getCode(); }
        });
        await("upload", () -> uploaded[0] != null);
        assertTrue(uploaded[0] + " in " + server.voices().voices(), server.voices().voices().containsKey(uploaded[0]));
        // The recording moves to the downloads under its voice id.
        HostRun.settle(300);
        // The downloaded file must match byte for byte what the server stored under the voice's
        // uri.
        assertArrayEquals(Files.readAllBytes(new File(store, "audio/download/" + uploaded[0] + ".wav").toPath()),
                server.services().uploads().get(server.voices().voices().get(uploaded[0]).get("uri").getAsString()));

        // A cancelled recording leaves no file and reports nothing.
        voice.beginRecord();
        await("recordStart");
        HostRun.settle(1500);
        voice.cancelRecord();
        HostRun.settle(500);
        // The kept recording has already moved to the downloads, so only a cancelled file could be
        // here, and the folder must be empty.
        assertEquals(0, new File(store, "audio/record").list().length);

        // Under a second: too short, nothing uploaded.
        voice.beginRecord();
        await("recordStart");
        HostRun.settle(300);
        voice.endRecordAndUpload();
        // The recording ended after 300, under the one-second minimum, and reports -101 instead of
        // an upload.
        assertEquals("-101", await("recordError "));

        // A voice id the server does not know: fetching and playing fail with code 6.
        voice.fetchVoiceLocalPathByVid("voice_unknown");
        // The two spaces frame an empty local path between the id and code 6.
        assertEquals("voice_unknown  6", await("fetched "));
        voice.play("voice_unknown");
        assertEquals("6", await("playError "));
        // No event is left over, so nothing else was reported, the cancel included.
        assertTrue(events.toString(), events.isEmpty());
    }
}

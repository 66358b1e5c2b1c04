package gsdk.impl.asr.DEFAULT;

import android.content.Context;

import java.io.File;

/**
 * Fronts the player and the recorder of the voice messages.
 */
public class AudioController {

    public Context context;

    public AudioPlayerControl player;

    public AudioRecorder recorder;

    public AudioController(Context context) {
        this.context = context;
        this.player = new AudioPlayerManager(context);
        this.recorder = new AudioRecordManager();
    }

    public void setPlayOptions(PlayRequest options) {
        VoiceLogger.logStartPlay("[AudioController] play mode ---> " + options.getMode());
        player.setPlayerOptions(options);
    }

    public void play(File file) {
        player.play(file);
    }

    public void stopPlay() {
        player.stop2();
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    public void setRecordOptions(AudioRecordConfig config) {
        recorder.setOptions(config);
    }

    public void startRecord() {
        recorder.start2();
    }

    /**
     * Ends the recording so that it completes: the recorder writes the WAV file and reports
     * onRecordComplete. Both callers need the completed recording, VoiceMessageManager.stopRecording
     * (true) to upload it and setUploadEnabled (false) to report it without upload, so the flag
     * does not change what happens here.
     */
    public void stopRecord(boolean upload) {
        recorder.stop();
    }

    public void release() {
        player.release2();
        recorder.release();
    }
}

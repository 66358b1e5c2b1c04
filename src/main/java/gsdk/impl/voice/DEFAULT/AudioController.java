/*
 * Routes audio calls to two helper objects behind null checks. Pause state, settings,
 * startPlayback and isPlaying go to audioPlayer, which is created as an AudioRecordManager.
 * playAudio, setRecordFile and stopRecording go to audioRecorder, which is created as an
 * AudioPlayerManager from the context. Both objects are built in the constructor and freed
 * together by release().
 */
package gsdk.impl.voice.DEFAULT;

import android.content.Context;

import java.io.File;

public class AudioController {

    public Context context;

    public AudioPlayer audioPlayer;

    public AudioPlayerControl audioRecorder;

    public AudioController(Context context) {
        this.context = context;
        this.audioPlayer = new AudioRecordManager();
        this.audioRecorder = new AudioPlayerManager(context);
    }

    public void applyPlayerSettings(AudioRecordConfig config) {
        if (audioPlayer != null) {
            audioPlayer.applyPlayerSettings(config);
        }
    }

    public void playAudio(AudioPlayerConfig config) {
        if (audioRecorder != null) {
            VoiceLogger.logStartPlay("[AudioController] Play config ---> " + config.toString());
            audioRecorder.playAudio(config);
        }
    }

    /**
     * Unlike the other calls, this one creates a new AudioRecordManager when audioPlayer is null
     * instead of skipping, so the start is never dropped.
     */
    public void startPlayback() {
        if (audioPlayer == null) {
            audioPlayer = new AudioRecordManager();
        }
        audioPlayer.startPlayback();
    }

    public boolean isPlaying() {
        if (audioPlayer != null) {
            return audioPlayer.isPlaying();
        }
        return false;
    }

    /**
     * true calls pause() and false calls resume(); with no player nothing happens.
     */
    public void setPaused(boolean paused) {
        if (audioPlayer != null) {
            if (paused) {
                audioPlayer.pause();
            } else {
                audioPlayer.resume();
            }
        }
    }

    public void setRecordFile(File file) {
        if (this.audioRecorder == null) {
            this.audioRecorder = new AudioPlayerManager(context);
        } else {
            this.audioRecorder.setRecordFile(file);
        }
    }

    public void stopRecording() {
        if (this.audioRecorder != null) {
            this.audioRecorder.stop();
        }
    }

    public void release() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        if (audioRecorder != null) {
            audioRecorder.release();
        }
    }
}

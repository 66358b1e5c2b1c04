/*
 * Carries playback settings (file path, play mode, listener) with setters that return the same
 * object so calls can be chained; AudioPlayerManager takes its listener and mode from it.
 */
package gsdk.impl.voice.DEFAULT;

public class AudioPlayerConfig {

    public String filePath;

    /**
     * Only 0 makes AudioPlayerManager register the proximity sensor during prepare.
     */
    public int playMode = 0;

    public AudioPlayListener listener;

    @Override
    public String toString() {
        return "AudioPlayerConfig{" +
                "filePath='" + filePath + '\'' +
                ", playMode=" + playMode +
                ", mAudioPlayListener=" + listener +
                '}';
    }

    public AudioPlayerConfig setListener(AudioPlayListener listener) {
        this.listener = listener;
        return this;
    }

    public AudioPlayerConfig setPlayMode(int playMode) {
        this.playMode = playMode;
        return this;
    }

    public AudioPlayListener getListener() {
        return listener;
    }

    public int getPlayMode() {
        return playMode;
    }
}

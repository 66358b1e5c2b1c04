package gsdk.impl.voice.DEFAULT;

import java.io.File;

/**
 * A voice file player: the config (mode, listener), then play, stop and release.
 */
public interface AudioPlayerControl {
    void setPlayerConfig(AudioPlayerConfig config);

    void play(File file);

    void stop();

    void release();

    default void playAudio(AudioPlayerConfig config) {
        setPlayerConfig(config);
    }

    default void setRecordFile(File file) {
        play(file);
    }
}

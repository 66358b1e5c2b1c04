package gsdk.impl.voice.DEFAULT;

/**
 * What AudioController drives its recorder through: settings, start, and pause (discard) or
 * resume (finish) of the recording.
 */
public interface AudioPlayer {
    void applyPlayerSettings(AudioRecordConfig config);

    void startPlayback();

    boolean isPlaying();

    void pause();

    void resume();

    void release();
}

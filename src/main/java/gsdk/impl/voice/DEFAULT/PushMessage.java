package gsdk.impl.voice.DEFAULT;

/**
 * A microphone recorder: start3 starts a recording with the config set, stop completes it and
 * cancel3 discards it. As an AudioPlayer, pause cancels and resume completes.
 */
public interface PushMessage extends AudioPlayer {
    void setConfig(AudioRecordConfig config);

    void start3();

    void stop();

    boolean isRecording();

    void cancel3();

    void release();

    @Override
    default void applyPlayerSettings(AudioRecordConfig config) {
        setConfig(config);
    }

    @Override
    default void startPlayback() {
        start3();
    }

    @Override
    default boolean isPlaying() {
        return isRecording();
    }

    @Override
    default void pause() {
        cancel3();
    }

    @Override
    default void resume() {
        stop();
    }
}

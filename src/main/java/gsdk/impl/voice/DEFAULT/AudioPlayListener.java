package gsdk.impl.voice.DEFAULT;

/**
 * Events of one playback, as AudioPlayerManager reports them.
 */
public interface AudioPlayListener {
    void onStart();

    void onStop();

    void onComplete();

    void onError2(int error);

    /**
     * The player's name for an error.
     */
    default void onError(int error) {
        onError2(error);
    }
}

package gsdk.impl.asr.DEFAULT;

/**
 * Events of one playback.
 */
public interface PlaybackListener {
    void onPlayStart();

    void onPlayStop();

    void onPlayError(int error);

    void onPlayComplete();
}

package gsdk.impl.asr.DEFAULT;

/**
 * Builds the PlayRequest of one playback.
 */
public abstract class PlayerConfigBase {
    public abstract PlayerConfigBase setListener(PlaybackListener listener);

    public abstract PlayRequest getOptions();
}

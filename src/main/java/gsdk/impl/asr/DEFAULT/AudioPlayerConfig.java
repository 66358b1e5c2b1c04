/*
 * Player settings that store the listener and mode in one PlayRequest and hand it back from
 * getOptions; each setter returns this for chaining.
 */
package gsdk.impl.asr.DEFAULT;

public class AudioPlayerConfig extends PlayerConfigBase {
    public PlayRequest options = new PlayRequest();

    @Override
    public PlayerConfigBase setListener(PlaybackListener listener) {
        options.setListener(listener);
        return this;
    }

    public PlayerConfigBase setMode(int mode) {
        options.setMode(mode);
        return this;
    }

    @Override
    public PlayRequest getOptions() {
        return options;
    }
}

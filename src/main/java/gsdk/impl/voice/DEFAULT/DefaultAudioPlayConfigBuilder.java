/*
 * Wraps a fresh AudioPlayerConfig and forwards listener and play-mode settings to it, returning
 * itself for chaining; getConfig hands back that same object, so later setter calls still change
 * it.
 */
package gsdk.impl.voice.DEFAULT;

public class DefaultAudioPlayConfigBuilder extends AudioPlayConfigBuilder {

    public AudioPlayerConfig config;

    public DefaultAudioPlayConfigBuilder() {
        this.config = new AudioPlayerConfig();
    }

    @Override
    public AudioPlayConfigBuilder setListener(AudioPlayListener listener) {
        config.setListener(listener);
        return this;
    }

    public AudioPlayConfigBuilder setPlayMode(int playMode) {
        config.setPlayMode(playMode);
        return this;
    }

    @Override
    public AudioPlayerConfig getConfig() {
        return config;
    }
}

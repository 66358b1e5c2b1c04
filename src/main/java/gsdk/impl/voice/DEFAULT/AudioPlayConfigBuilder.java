/*
 * Subclasses set the listener and supply the config; build just returns getConfig, so each call
 * yields whatever getConfig gives.
 */
package gsdk.impl.voice.DEFAULT;

/**
 * Builds the AudioPlayerConfig of one playback.
 */
public abstract class AudioPlayConfigBuilder {
    public abstract AudioPlayConfigBuilder setListener(AudioPlayListener listener);

    public abstract AudioPlayerConfig getConfig();

    public AudioPlayerConfig build() {
        return getConfig();
    }
}

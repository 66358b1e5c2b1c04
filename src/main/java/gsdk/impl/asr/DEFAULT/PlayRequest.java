package gsdk.impl.asr.DEFAULT;

/**
 * Options of a playback: its listener and its mode (0 follows the proximity sensor to the
 * earpiece, any other value stays on the loudspeaker).
 */
public class PlayRequest {
    public PlaybackListener listener;
    public int mode = 0;

    public PlayRequest setListener(PlaybackListener listener) {
        this.listener = listener;
        return this;
    }

    public PlaybackListener getListener() {
        return listener;
    }

    public PlayRequest setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public int getMode() {
        return mode;
    }
}

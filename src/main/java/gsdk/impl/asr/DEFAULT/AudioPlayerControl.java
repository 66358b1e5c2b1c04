package gsdk.impl.asr.DEFAULT;

import java.io.File;

/**
 * An audio file player: plays one file at a time with the options set.
 */
public interface AudioPlayerControl {
    void setPlayerOptions(PlayRequest options);

    void play(File file);

    void stop2();

    void release2();
}

package gsdk.impl.voice.DEFAULT;

import java.io.File;

/**
 * Events of one recording, as AudioRecordManager reports them.
 */
public interface RecordListener {
    void onStart();

    void onVolume(double volume);

    void onCancel();

    void onError3(int error);

    /**
     * Time left before the recording limit, in milliseconds.
     */
    void onTick(long millisUntilFinished);

    void onTickFinish();

    void onComplete(File recordFile, long duration);

    /**
     * The recorder's name for an error; -1 is a recording shorter than the minimum.
     */
    default void onError(int error) {
        onError3(error);
    }
}

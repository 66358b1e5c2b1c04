package gsdk.impl.asr.DEFAULT;

import java.io.File;

/**
 * Events of one recording, as AudioRecordManager reports them.
 */
public interface AsrListener {
    void onRecordStart();

    void onAudioVolume(double volume);

    void onRecordCancel();

    void onRecordError(int error);

    /**
     * Time left before the recording limit, in milliseconds.
     */
    void onRecordTick(long msec);

    void onRecordTickFinish();

    void onRecordComplete(File file, long totalMsec);

    /**
     * The recorder's name for a volume sample.
     */
    default void onVolumeChanged(double volume) {
        onAudioVolume(volume);
    }

    /**
     * The recorder's name for a countdown tick.
     */
    default void onCountDown(long msec) {
        onRecordTick(msec);
    }

    /**
     * The recording limit was reached; the countdown is over.
     */
    default void onRecordTimeout() {
        onRecordTickFinish();
    }
}

package gsdk.impl.asr.DEFAULT;

/**
 * A microphone recorder: start2 starts a recording with the options set, stop completes it and
 * cancel2 discards it.
 */
public interface AudioRecorder {
    void setOptions(AudioRecordConfig config);

    void start2();

    void stop();

    boolean isRecording();

    void cancel2();

    void release();
}

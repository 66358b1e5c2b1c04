package gsdk.impl.asr.DEFAULT;

/**
 * Builds the AudioRecordConfig of one recording.
 */
public abstract class AsrBuilder {
    /**
     * Sets the recording's file name.
     */
    public abstract AsrBuilder setModel(String s);

    public abstract AsrBuilder setCallback(AsrListener l);

    public abstract AudioRecordConfig getConfig();

    public AudioRecordConfig build() {
        return getConfig();
    }
}

package gsdk.impl.voice.DEFAULT;

/**
 * Builds the AudioRecordConfig of one recording: the file is the output directory followed by
 * the file name.
 */
public abstract class RecordBuilder {
    /**
     * Sets the output directory.
     */
    public abstract RecordBuilder setFilePath(String outputPath);

    public abstract RecordBuilder setFileName(String fileName);

    public abstract RecordBuilder setListener(RecordListener listener);

    public abstract AudioRecordConfig getConfig();

    public RecordBuilder setOutputDir(String outputDir) {
        return setFilePath(outputDir);
    }

    public AudioRecordConfig build() {
        return getConfig();
    }
}

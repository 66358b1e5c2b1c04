/*
 * Collects recording settings into one AudioRecordConfig, with each setter returning the builder
 * so calls chain; getConfig returns that same object.
 */
package gsdk.impl.voice.DEFAULT;

public class DefaultRecordBuilder extends RecordBuilder{

    public AudioRecordConfig config;

    public DefaultRecordBuilder() {
        config = new AudioRecordConfig();
        // 16 kHz sample rate; encoder value 2 is AudioFormat.ENCODING_PCM_16BIT, which matches the
        // 16-bit WAV header.
        config.setSampleRate(16000).setAudioEncoder(2);
    }

    /**
     * The output path is prefixed directly to the file name.
     */
    public RecordBuilder setFileName(String fileName) {
        config.setFileName(fileName);
        return this;
    }

    @Override
    public RecordBuilder setFilePath(String outputPath) {
        config.setOutputPath(outputPath);
        return this;
    }

    @Override
    public RecordBuilder  setListener(RecordListener listener) {
        config.setRecordCallback(listener);
        return this;
    }

    @Override
    public AudioRecordConfig getConfig() {
        return config;
    }
}

/*
 * Fills one AudioRecordConfig, created with 16 kHz 16-bit PCM settings, through chained setters
 * that each return this builder; getConfig returns that same object rather than a copy.
 */
package gsdk.impl.asr.DEFAULT;

import android.media.AudioFormat;

public class AsrRequestBuilder extends AsrBuilder{

    public AudioRecordConfig config;
    public AsrRequestBuilder(){

        config = new AudioRecordConfig();
        config.setSampleRate(16000).setAudioFormat(AudioFormat.ENCODING_PCM_16BIT);

    }

    public AsrBuilder setLanguage(String language){
        // The language is stored as the config's directory, and setModel stores the model name as
        // its file name.
        config.setDirectory(language);
        return this;

    }

    @Override
    public AsrBuilder setModel(String s) {
        config.setFileName(s);
        return this;
    }

    @Override
    public AsrBuilder setCallback(AsrListener l) {
        config.setCallback(l);
        return this;
    }

    @Override
    public AudioRecordConfig getConfig() {
        return config;
    }
}

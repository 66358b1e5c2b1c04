/*
 * Holds recording settings with defaults: durations of 1000 and 60000, microphone input, an MPEG-4
 * container with AAC at 44100 Hz and 96000 bit/s, an empty output path, and a file name stamped
 * with the creation time. Setters return the same object for chaining; the durations have only
 * getters, so they change only by writing the public fields.
 */
package gsdk.impl.voice.DEFAULT;

import android.media.MediaRecorder;

public class AudioRecordConfig {

    public int minDuration = 1000;
    public int maxDuration = 60000;

    public String outputPath = "";

    /**
     * The name is fixed when the object is created, from milliseconds since the epoch, e.g.
     * audio_1000.m4a for a time of 1000; objects made in the same millisecond share a name.
     */
    public String fileName = String.format("audio_%d.m4a", System.currentTimeMillis());

    public int audioSource = MediaRecorder.AudioSource.MIC;

    public int outputFormat = MediaRecorder.OutputFormat.MPEG_4;

    public int sampleRate = 44100;
    public int audioEncoder = MediaRecorder.AudioEncoder.AAC;

    public int bitRate = 96000; // 比特率

    public RecordListener recordCallback;

    public AudioRecordConfig setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public AudioRecordConfig setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public AudioRecordConfig setRecordCallback(RecordListener recordCallback) {
        this.recordCallback = recordCallback;
        return this;
    }

    public AudioRecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public AudioRecordConfig setAudioEncoder(int audioEncoder) {
        this.audioEncoder = audioEncoder;
        return this;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public RecordListener getRecordCallback() {
        return recordCallback;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getAudioEncoder() {
        return audioEncoder;
    }
}

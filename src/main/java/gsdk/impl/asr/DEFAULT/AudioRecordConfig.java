/*
 * Mutable recording settings with chainable setters; the recorder reads them when a recording is
 * prepared and when its files are named.
 */
package gsdk.impl.asr.DEFAULT;

import android.media.AudioFormat;

public class AudioRecordConfig {
    /**
     * Recordings shorter than this are deleted and reported as error -1. There is no setter, so
     * the field is assigned directly.
     */
    public int minDurationMs = 1000; // 最小录制时长 1s
    /**
     * Length of the countdown timer; when it runs out, the recording is stopped as a timeout.
     */
    public int maxDurationMs = 60 * 1000; // 最大录制时长 60s

    /**
     * Joined to fileName by plain concatenation, so it needs a trailing separator; for example,
     * "/sdcard/voice/" and "a.m4a" give "/sdcard/voice/a.m4a".
     */
    public String directory = ""; //路径
    /**
     * Set once from the creation time in milliseconds, so every recording made with one config
     * object gets the same name.
     */
    public String fileName = String.format("audio_%d.m4a", System.currentTimeMillis()); // 文件名
    public int channelCount = 1; // 音轨
    public int outputFormat = 2; // 输出格式
    /**
     * Used both to open the microphone and to fill the WAV header.
     */
    public int sampleRate = 44100; // 采样率
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 音频格式
    public int bitRate = 96000;
    public AsrListener callback;

    public AudioRecordConfig setDirectory(String filePath) {
        this.directory = filePath;
        return this;
    }

    public AudioRecordConfig setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public AudioRecordConfig setCallback(AsrListener callback) {
        this.callback = callback;
        return this;
    }

    public AudioRecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public AudioRecordConfig setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
        return this;
    }

    public int getMinDurationMs() {
        return this.minDurationMs;
    }

    public String getDirectory() {
        return this.directory;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getMaxDurationMs() {
        return this.maxDurationMs;
    }

    public AsrListener getCallback() {
        return this.callback;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public int getAudioFormat() {
        return this.audioFormat;
    }
}

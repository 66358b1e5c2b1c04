/*
 * Records mono PCM from the microphone with AudioRecord, streams it to a temporary .pcm file on a
 * single-thread executor, and on stop wraps it into a WAV file at the configured path. start2
 * prepares on the caller's thread and sets READY. The worker sets START and reads until
 * stopInternal sets STOP. A queued task then converts the file, releases the recorder back to
 * NO_READY and reports complete, cancel or error. A countdown timer reports the last ten seconds
 * and stops the recording when the maximum duration runs out. A side scheduler reports a volume
 * level every 100 ms.
 */
package gsdk.impl.asr.DEFAULT;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.bytedance.ttgame.framework.module.util.CountDownTimer;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AudioRecordManager implements AudioRecorder {
    /**
     * Flow is NO_READY, then READY in prepareRecord, START on the worker, STOP in stopInternal,
     * and back to NO_READY in releaseResources.
     */
    public enum RecordStatus {
        //未开始
        STATUS_NO_READY,
        //预备
        STATUS_READY,
        //录音
        STATUS_START,
        //暂停
        STATUS_PAUSE,
        //停止
        STATUS_STOP
    }

    // 配置参数
    public AudioRecordConfig options;
    // 最短录制时长
    public int minDurationMs;
    // 最长录制时长
    public int maxDurationMs;
    // 录音相关控制参数
    public int bufferSize = 0;
    // 录音文件
    public File pcmFile;
    /**
     * Destination WAV file; the temporary PCM file is the same path plus ".pcm".
     */
    public File wavFile;
    /**
     * Uptime milliseconds from the worker starting to stopInternal; compared with minDurationMs.
     */
    public long durationMs;
    /**
     * Measured with uptimeMillis, which does not advance while the device is in deep sleep.
     */
    public long startTime;

    // 录音对象
    public AudioRecord audioRecord;
    // 线程池
    public ExecutorService executor;
    /**
     * Rebuilt on every start2, so it always uses the maxDurationMs current at that start.
     */
    public CountDownTimer timer;
    // 录音状态
    public volatile RecordStatus status;

    public AsrListener callback;
    /**
     * True from start2 until the finishing task ends or the start fails; isRecording reports this
     * flag, not status.
     */
    public volatile boolean recording;

    @SuppressLint("CI_NotAllowInvokeExecutorsMethods")
    public AudioRecordManager() {
        this.status = RecordStatus.STATUS_NO_READY;
        this.options = new AudioRecordConfig();
        this.minDurationMs = 1000;
        this.maxDurationMs = 60 * 1000;
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void setOptions(AudioRecordConfig config) {
        this.options = config;
        this.callback = this.options.getCallback();
    }

    /**
     * Ignored while READY or START. It reports onRecordStart, prepares the recorder, builds a
     * fresh timer and queues the worker. The worker starts recording and runs the read loop until
     * stopped. Any exception there cancels the timer, releases the recorder without shutting the
     * executor down and reports error -1.
     */
    @Override
    public void start2() {
        if (status == RecordStatus.STATUS_START || status == RecordStatus.STATUS_READY) {
            VoiceLogger.logStartRecord("[AudioRecordManager] already started");
            return;
        }
        VoiceLogger.logStartRecord("[AudioRecordManager] start");
        recording = true;
        if (callback != null) {
            callback.onRecordStart();
        }
        prepareExecutor();
        // Runs on the caller's thread. If it fails, audioRecord is null, and the worker's
        // startRecording() throws, which is reported as a record error.
        prepareRecord();
        //始化定时器，回调录制的实时时长
        if (timer != null) {
            timer.cancel();
        }
        // Set to null so startTimer builds a new timer with the current maxDurationMs.
        timer = null;
        startTimer();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Taken on the worker, so durationMs counts from when recording actually
                    // begins.
                    startTime = SystemClock.uptimeMillis();
                    timer.start();

                    audioRecord.startRecording();
                    status = RecordStatus.STATUS_START;

                    // Blocks this worker until status leaves START; the single-thread executor
                    // therefore runs the finishing task from stopInternal only after the loop
                    // exits and the file is closed.
                    writeDataToFile();
                } catch (Exception e) {
                    VoiceLogger.logStartRecord("[AudioRecordManager] start error = " + e.toString());
                    timer.cancel();
                    releaseResources(false);
                    recording = false;
                    if (callback != null) {
                        callback.onRecordError(-1);
                    }
                }
            }
        });
    }

    /**
     * Opens the .pcm file, creating parent directories, then writes each buffer read while status
     * is START. If the file cannot be opened, the loop still reads but writes nothing. On the
     * first pass it starts a scheduler that computes the volume every 100 ms. The scheduler shuts
     * itself down once status is PAUSE or NO_READY, which the finishing task sets through
     * releaseResources.
     */
    private void writeDataToFile() {
        byte[] audioData = new byte[bufferSize];
        FileOutputStream fos = null;
        int readSize;
        ScheduledThreadPoolExecutor pcmWaveNotification = null;
        try {
            // For example, directory "/data/rec/" and name "a.wav" give "/data/rec/a.wav.pcm" as
            // the temporary file and "/data/rec/a.wav" as the destination.
            String fileName = this.options.getDirectory() + this.options.getFileName() + ".pcm";
            pcmFile = new File(fileName);
            wavFile = new File(this.options.getDirectory() + this.options.getFileName());
            if (!pcmFile.getParentFile().exists()) {
                pcmFile.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(pcmFile);
        } catch (FileNotFoundException e) {
            VoiceLogger.logStartRecord("[AudioRecordManager] writeDataToFileError1 = " + e.toString());
        }
        boolean first = true;
        while (status == RecordStatus.STATUS_START) {
            readSize = audioRecord.read(audioData, 0, bufferSize);
            if (readSize > 0 && fos != null) {
                try {
                    // 写入数据
                    fos.write(audioData, 0, readSize);
                } catch (IOException e) {
                    VoiceLogger.logStartRecord("[AudioRecordManager] writeDataToFileError2 = " + e.toString());
                }
            }
            if (first) {
                pcmWaveNotification = new ScheduledThreadPoolExecutor(1);
                final ScheduledThreadPoolExecutor runnablePcmWaveNotification = pcmWaveNotification;
                // The same array is refilled by every later read, so the task measures the latest
                // contents, using the byte count from the first read.
                final byte[] audioBuffer = audioData;
                final int bytesRead = readSize;
                pcmWaveNotification.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (status == RecordStatus.STATUS_PAUSE
                                || status == RecordStatus.STATUS_NO_READY) {
                            runnablePcmWaveNotification.shutdown();
                            return;
                        }
                        computeVolume(audioBuffer, bytesRead);
                    }
                }, 0L, 100L, TimeUnit.MILLISECONDS);
            }
            first = false;
        }
        // Closing here, before the worker task ends, is what lets the queued conversion read a
        // complete file.
        VoiceFileUtil.closeQuietly(fos);
    }

    /**
     * Treats the data as little-endian 16-bit samples and reports a root-mean-square level scaled
     * to 0..1, using every other sample. With length 1024, half is 512 and c is 256; i runs 0, 2,
     * up to 510, reading bytes at offsets 0, 4, up to 1020, which is 256 samples. The mean square
     * is the sum divided by c; its square root is divided by 7500 and capped at 1.0. For example,
     * all samples at 7500 give exactly 1.0.
     */
    private void computeVolume(byte[] audioData, int length) {
        if (audioData == null || length <= 0) {
            if (callback != null) {
                callback.onVolumeChanged(0.0);
            }
            return;
        }

        // PCM 16位
        int half = length / 2;
        int c = half / 2;
        // Fewer than 4 bytes gives c = 0, which reports 0 instead of dividing by zero.
        if (c <= 0) {
            if (callback != null) {
                callback.onVolumeChanged(0.0);
            }
            return;
        }

        long sum = 0L;
        for (int i = 0; i < half; i += 2) {
            int byteCount = i * 2;
            // The low byte is masked to unsigned and the high byte keeps its sign; bytes 0x00 and
            // 0x80 give -32768.
            int sample = audioData[byteCount + 1] << 8 | audioData[byteCount] & 0xFF;
            sum += (long) ((double) sample * (double) sample);
        }

        double n = (double) sum;
        double x = (double) c;
        double value = n / x;
        double curVolume = Math.sqrt(value);

        if (callback != null) {
            callback.onVolumeChanged(Math.min(curVolume / 75.0 / 100.0, 1.0f));
        }
    }

    private void startTimer() {
        if (timer == null) {
            // Created on each start, after prepareRecord() has copied maxDurationMs from the
            // options. It ticks once per second.
            timer = new CountDownTimer(this.maxDurationMs, 1000) {
                @Override
                public void onTick(long millisecondsUntilFinished) {
                    if (millisecondsUntilFinished > 10 * 1000) return; // 仅在最后 10 秒内回调
                    if (callback != null) {
                        callback.onCountDown(millisecondsUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    // The timeout callback and stop() run on the executor returned by
                    // getExecutor(3), with the timeout reported before stop's result. If the
                    // service is missing, nothing happens at timeout.
                    IMainInternalService iMainInternalService = (IMainInternalService) ModuleManager.INSTANCE.getService(IMainInternalService.class);
                    if (iMainInternalService != null) {
                        iMainInternalService.getExecutor(3).execute(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onRecordTimeout();
                                }
                                stop();
                            }
                        });
                    }
                }
            };
        }
    }

    /**
     * Recreates the executor after release() has shut it down.
     */
    @SuppressLint("CI_NotAllowInvokeExecutorsMethods")
    private void prepareExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Sizes the buffer with getMinBufferSize for mono at the configured rate and format, creates
     * the AudioRecord and sets READY. An exception releases the recorder and leaves status
     * NO_READY.
     */
    private void prepareRecord() {
        VoiceLogger.logStartRecord("[AudioRecordManager] start record prepare");
        // 获得构造对象的最小缓冲区大小
        try {
            int sampleRate = this.options.getSampleRate();
            int audioFormat = this.options.getAudioFormat();
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, audioFormat);
            // MediaRecorder.AudioSource.MIC 直接从手机麦克风听
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, audioFormat, bufferSize);
            status = RecordStatus.STATUS_READY;

            callback = this.options.getCallback();
            // Copied here, before start2 builds the timer, so changed options take effect on the
            // next start.
            this.minDurationMs = this.options.getMinDurationMs();
            this.maxDurationMs = this.options.getMaxDurationMs();
        } catch (Exception e) {
            VoiceLogger.logStartRecord("[AudioRecordManager] start record prepare error = " + e.toString());
            //录音时出现错误，立即释放资源
            releaseResources(false);
        }
    }

    @Override
    public void stop() {
        stopInternal(false);
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void cancel2() {
        stopInternal(true);
    }

    /**
     * Returns without effect in NO_READY, READY or STOP, so a stop that arrives before the worker
     * has set START is ignored. Otherwise it stops the recorder on the caller's thread, sets STOP
     * to end the read loop, records the duration and queues the finishing task behind the worker.
     */
    private void stopInternal(final boolean delete) {
        if (status == RecordStatus.STATUS_NO_READY || status == RecordStatus.STATUS_READY) {
            VoiceLogger.logRecordStop(delete, "[AudioRecordManager] needn't to stop, status = " + status);
            return;
        }
        if (status == RecordStatus.STATUS_STOP) {
            VoiceLogger.logRecordStop(delete, "[AudioRecordManager] already stopped");
            return;
        }
        VoiceLogger.logRecordStop(delete, "[AudioRecordManager] stop");
        prepareExecutor();
        // 停止录音
        audioRecord.stop();
        status = RecordStatus.STATUS_STOP;
        // For example, a start at uptime 10000 and a stop at 10800 give 800 ms, which the 1000 ms
        // default minimum turns into an error.
        durationMs = SystemClock.uptimeMillis() - startTime;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                timer.cancel();
                boolean converted = convertPcmToWav(pcmFile, wavFile);
                // Sets NO_READY, which also ends the volume scheduler.
                releaseResources(false);
                recording = false;

                // Too short is checked before cancel, so a cancelled clip under the minimum
                // reports error -1 instead of cancel; in both cases the WAV file is deleted.
                if (durationMs < minDurationMs) {// 录音时间小于规定时间
                    if (wavFile != null) {
                        wavFile.delete();
                    }
                    if (callback != null) {
                        callback.onRecordError(-1);
                    }
                } else if (delete) {
                    if (wavFile != null) {
                        wavFile.delete();
                    }
                    if (callback != null) {
                        callback.onRecordCancel();
                    }
                } else if (!converted) {
                    if (callback != null) {
                        callback.onRecordError(-1);
                    }
                } else {
                    if (callback != null) {
                        callback.onRecordComplete(wavFile, durationMs);
                    }
                }
            }
        });
    }

    @Override
    public void release() {
        // Also shuts the executor down; a later start2 gets a new one through prepareExecutor.
        releaseResources(true);
    }

    /**
     * Frees the AudioRecord and sets NO_READY; the executor is shut down only when asked.
     */
    private void releaseResources(boolean isNeedShutdownExecutor) {
        VoiceLogger.logReleaseRecord("[AudioRecordManager] release");
        try {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            status = RecordStatus.STATUS_NO_READY;
        } catch (Exception e) {
            VoiceLogger.logReleaseRecord("[AudioRecordManager] release error = " + e.toString());
        }
        if (executor != null && isNeedShutdownExecutor) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Writes a 44-byte WAV header and copies the raw file after it in 8192-byte chunks, deleting
     * the raw file on success. The header always describes 16-bit mono PCM; only the sample rate
     * comes from the options. For example, at 44100 Hz byteRate is 1 × 44100 × 16 / 8 = 88200 and
     * blockAlign is 2. For 88200 raw bytes, dataSize is 88200 and riffChunkSize is 88236.
     */
    private boolean convertPcmToWav(File pcmFile, File destination) {
        if (pcmFile == null || !pcmFile.exists())//源文件不存在
            return false;
        if (destination == null)
            return false;
        int rawLength = (int) pcmFile.length();
        WavHeader wavHeader = new WavHeader();
        wavHeader.riffChunkSize = 36 + rawLength;
        wavHeader.fmtChunkSize = 16;
        wavHeader.audioFormat = 1;
        wavHeader.channelCount = 1;
        wavHeader.sampleRate = this.options.getSampleRate();
        wavHeader.byteRate = (wavHeader.channelCount * wavHeader.sampleRate * 16) / 8;
        wavHeader.blockAlign = (short) ((wavHeader.channelCount * 16) / 8);
        wavHeader.bitsPerSample = 16;
        wavHeader.dataSize = rawLength;
        byte[] bufferHeader = wavHeader.toBytes();
        // Any other header size returns false before the destination is touched.
        if (bufferHeader.length != 44) {
            return false;
        }
        if (destination.exists()) {
            // An existing file at the destination is replaced.
            destination.delete();
        }
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            byte[] by = new byte[8192];
            bos = new BufferedOutputStream(new FileOutputStream(destination));
            // 先写入头部信息
            bos.write(bufferHeader, 0, bufferHeader.length);
            // 再写入数据
            bis = new BufferedInputStream(new FileInputStream(pcmFile));
            int len = bis.read(by);
            while (len != -1) {
                bos.write(by, 0, len);
                len = bis.read(by);
            }
            // 删除临时文件
            pcmFile.delete();
            return true;
        } catch (IOException e) {
            VoiceLogger.logCancelRecord("[AudioRecordManager]: makePCMFileToWAVFile error = " + e.toString());
            return false;
        } finally {
            VoiceFileUtil.closeQuietly(bis);
            VoiceFileUtil.closeQuietly(bos);
        }
    }
}

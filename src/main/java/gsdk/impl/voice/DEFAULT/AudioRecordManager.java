/*
 * Records mono microphone audio to a PCM file on a single worker thread, reports countdown and
 * loudness to a listener, and wraps the result as a WAV file when recording ends. start3 builds an
 * AudioRecord from the config, rebuilds the countdown timer and submits a task that reads buffers
 * in a loop while status is STATUS_START. stop and cancel3 set STATUS_STOP, which ends that loop,
 * then queue the conversion on the same executor. The volatile status and recording fields are
 * shared by the caller, the worker, the volume poller and the timer callback.
 */
package gsdk.impl.voice.DEFAULT;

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

public class AudioRecordManager implements PushMessage {

    /**
     * 录音设备
     */
    public AudioRecord recorder;
    /**
     * 录音缓冲区大小
     */
    public int bufferSize = 0;

    //是否正在录音中
    public volatile boolean recording;

    //录音配置
    public AudioRecordConfig config;

    //录音结果监听
    public RecordListener listener;
    /**
     * 录音文件
     */
    public File pcmFile;
    /**
     * Final WAV output: the same path as pcmFile without the ".pcm" suffix.
     */
    public File rawFile;

    /**
     * 开始录音时间
     */
    public long startTime;
    /**
     * 录音时长
     */
    public long durationMs;

    /**
     * 录制的状态
     */
    public volatile RecordStatus status = RecordStatus.STATUS_NO_READY;

    /**
     * When it finishes it stops the recording, which caps a take at maxDurationMs.
     */
    public CountDownTimer timer;
    //最小录音时长 默认 1 秒
    public int minDurationMs = 1 * 1000;
    //最大录音时长 默认 59 秒
    public int maxDurationMs = 59 * 1000;

    /**
     * Single thread: the write loop holds it until status leaves STATUS_START, so a conversion
     * task submitted by stopRecording waits until the PCM stream is closed.
     */
    public ExecutorService executor;

    @SuppressLint("CI_NotAllowInvokeExecutorsMethods")
    public AudioRecordManager() {
        executor = Executors.newSingleThreadExecutor();
        config = new AudioRecordConfig();
    }

    /**
     * 录音状态.
     */
    public enum RecordStatus {
        STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_PAUSE, STATUS_STOP
    }

    @Override
    public void setConfig(AudioRecordConfig config) {
        this.config = config;
        // prepareRecorder reads the listener from the config again, so whatever the config holds
        // at the next start replaces this one.
        this.listener = config.getRecordCallback();
    }

    @Override
    public void start3() {
        // STATUS_READY counts as started because prepareRecorder sets it before the worker
        // switches to STATUS_START; any other state, including STATUS_STOP, allows a new start.
        if (status == RecordStatus.STATUS_START || status == RecordStatus.STATUS_READY) {
            VoiceLogger.logStartRecord("[AudioRecordManager] already started");
            return;
        }
        VoiceLogger.logStartRecord("[AudioRecordManager] start");
        // Stays true until the conversion task or the error path clears it.
        recording = true;

        if (listener != null) {
            listener.onStart();
        }

        prepareRecorder();
        initTimer();
        ensureExecutor();

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Taken on the worker, so durationMs in stopRecording counts from the moment
                    // recording begins on this thread.
                    startTime = SystemClock.uptimeMillis();
                    timer.start();
                    // If prepareRecorder failed, recorder is null here and the exception takes the
                    // catch path, which cancels the timer and reports onError(-1).
                    recorder.startRecording();
                    status = RecordStatus.STATUS_START;

                    /**
                     * 将录音数据写到文件
                     */
                    writeDataToFile();
                } catch (Exception e) {
                    VoiceLogger.logStartRecord("[AudioRecordManager] start error = " + e.toString());
                    timer.cancel();
                    releaseRecorder(false);
                    recording = false;
                    if (listener != null) {
                        listener.onError(-1);
                    }
                }
            }
        });
    }

    /**
     * The timer is rebuilt on each start3 call, so its length is maxDurationMs as read from the
     * config by prepareRecorder just before this runs.
     */
    private void initTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(maxDurationMs, 1000) {
            @Override
            public void onTick(long l) {
                // Reports only in the last ten seconds; with the default 59000 ms length, the
                // first callback comes once 10000 ms or less remain.
                if (l > 10 * 1000) {
                    return;
                }
                if (listener != null) {
                    listener.onTick(l);
                }
            }

            @Override
            public void onFinish() {
                IMainInternalService appExecutors = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                if (appExecutors == null) {
                    return;
                }
                // Stopping is handed to the executor obtained with index 3 rather than run inside
                // the timer callback; if the service is missing, the timer ends without stopping
                // the recording.
                appExecutors.getExecutor(3).execute(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onTickFinish();
                        }
                        AudioRecordManager.this.stop();
                    }
                });
            }
        };
    }

    @SuppressLint("CI_NotAllowInvokeExecutorsMethods")
    private void ensureExecutor() {
        // Recreated after release() shuts it down and nulls it, so start3 and stop still work
        // after a release.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    private void prepareRecorder() {
        VoiceLogger.logStartRecord("[AudioRecordManager] start record prepare");
        try {
            /**
             * 读取配置中的采样率和编码格式
             */
            int sampleRate = config.getSampleRate();
            int audioEncoder = config.getAudioEncoder();
            /**
             * 得到录音设备支持的最小缓冲区字节数
             */
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, audioEncoder);
            /**
             * 声明一个录音实例对象
             */
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, audioEncoder, bufferSize);

            // Set only when construction succeeds; on failure releaseRecorder leaves
            // STATUS_NO_READY.
            status = RecordStatus.STATUS_READY;

            listener = config.getRecordCallback();
            minDurationMs = config.getMinDuration();
            maxDurationMs = config.getMaxDuration();
        } catch (Exception e) {
            VoiceLogger.logStartRecord("[AudioRecordManager] start record prepare error = " + e.toString());
            releaseRecorder(false);
        }
    }

    @Override
    public void stop() {
        stopRecording(false);
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void cancel3() {
        stopRecording(true);
    }

    @Override
    public void release() {
        releaseRecorder(true);
    }

    /**
     * 获取缓冲区数据，并将其写到文件当中
     */
    private void writeDataToFile() {
        /**
         * 录音数据缓冲区
         */
        byte[] buffer = new byte[bufferSize];
        /**
         * pcm 文件输出流
         */
        FileOutputStream dos = null;
        try {
            /**
             * 建立一个可存取字节的文件
             */
            String accPath = config.getOutputPath() + config.getFileName() + ".pcm";

            pcmFile = new File(accPath);
            rawFile = new File(config.getOutputPath() + config.getFileName());
            if (!pcmFile.getParentFile().exists()) {
                pcmFile.getParentFile().mkdirs();
            }

            dos = new FileOutputStream(pcmFile);

        } catch (FileNotFoundException e) {
            // If the file cannot be opened, dos stays null and the loop still reads from the
            // recorder but discards the data.
            VoiceLogger.logStartRecord("[AudioRecordManager] writeDataToFileError1 = " + e.toString());
        }

        int readSize;
        boolean firstStart = true;
        while (status == RecordStatus.STATUS_START) {

            // A negative return is an error code; it is skipped and the loop keeps reading.
            readSize = recorder.read(buffer, 0, bufferSize);

            if (readSize > 0 && dos != null) {
                try {
                    dos.write(buffer, 0, readSize);
                } catch (IOException e) {
                    VoiceLogger.logStartRecord("[AudioRecordManager] writeDataToFileError2 = " + e.toString());
                }
            }

            // The volume poller starts once, after the first read, and keeps that first read's
            // length while every later read overwrites buffer, so each tick measures whatever the
            // buffer holds at that moment.
            if (firstStart) {
                ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
                int finalReadSize = readSize;
                scheduledThreadPoolExecutor.scheduleWithFixedDelay(() -> writeChunk(scheduledThreadPoolExecutor, buffer, finalReadSize),
                        0, 100, TimeUnit.MILLISECONDS);
                firstStart = false;
            }
        }

        // Closing here, before the worker is free, is what lets the queued conversion read a
        // complete PCM file.
        VoiceFileUtils.closeQuietly(dos);
    }

    // 定时回调当前音量，暂停或未就绪时结束定时任务
    private void writeChunk(ScheduledThreadPoolExecutor scheduledThreadPoolExecutor, byte[] buffer, int readSize) {
        // In STATUS_STOP the poller keeps running until releaseRecorder sets STATUS_NO_READY after
        // conversion.
        if (status == RecordStatus.STATUS_PAUSE || status == RecordStatus.STATUS_NO_READY) {
            scheduledThreadPoolExecutor.shutdown();
            return;
        }
        computeVolume(buffer, readSize);
    }

    private void computeVolume(byte[] buffer, int readSize) {
        int max = 0;
        if (buffer == null || readSize <= 0) {
            if (listener != null) {
                listener.onVolume(0);
            }
            return;
        }
        // 计算单声道-音量振幅平均值
        int lens = readSize / 2;
        long v = 0;
        for (int i = 0; i < lens; i = i + 2) {
            //小端模式
            int data = (buffer[i * 2] & 0x00FF) | (buffer[i * 2 + 1] << 8);
            // A 16-bit sample squared is at most 2^30, so it fits an int; the sum is kept in a
            // long.
            v += data * data;
        }
        // 平方和除以数值个数
        int count = lens / 2;
        if (count <= 0) {
            if (listener != null) {
                listener.onVolume(0);
            }
            return;
        }
        double mean = v / (double) count;
        // 均方根
        double volume = Math.sqrt(mean);

        if (listener != null) {
            max = 75;
            // Worked example: an RMS of 3750 gives 3750 / 75 / 100 = 0.5; any RMS of 7500 or more
            // is clamped to 1.0.
            double v1 = Math.min(volume / max / 100, 1.0);
            listener.onVolume(v1);
        }
    }

    /**
     * 释放录音资源
     */
    private void releaseRecorder(boolean isCancel) {
        VoiceLogger.logReleaseRecord("[AudioRecordManager] release");
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            status = RecordStatus.STATUS_NO_READY;
        } catch (Exception e) {
            VoiceLogger.logReleaseRecord("[AudioRecordManager] release error = " + e.toString());
        }

        // Only release() passes true; the stop and error paths keep the executor so it can serve
        // the next start3.
        if (executor != null) {
            if (isCancel) {
                executor.shutdown();
                executor = null;
            }
        }
    }

    private void stopRecording(boolean isCancel) {
        // Only STATUS_START and STATUS_PAUSE get past these checks.
        if (status == RecordStatus.STATUS_NO_READY || status == RecordStatus.STATUS_READY) {
            VoiceLogger.logRecordEnd(isCancel, "[AudioRecordManager] needn't to stop, status = " + status);
            return;
        }
        if (status == RecordStatus.STATUS_STOP) {
            VoiceLogger.logRecordEnd(isCancel, "[AudioRecordManager] already stopped");
            return;
        }
        VoiceLogger.logRecordEnd(isCancel, "[AudioRecordManager] stop");
        ensureExecutor();
        // Setting STATUS_STOP right after stopping the device ends the read loop; durationMs is
        // measured here, before the conversion runs.
        recorder.stop();
        status = RecordStatus.STATUS_STOP;
        durationMs = SystemClock.uptimeMillis() - startTime;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                timer.cancel();
                // Conversion runs even for cancelled or too-short takes; on success it deletes the
                // PCM file, and the branches below delete the WAV file, so those outcomes leave no
                // file.
                boolean converted = convertPcmToWav(pcmFile, rawFile);

                releaseRecorder(false);
                recording = false;
                // 录音时长不足最小时长时按失败处理
                if (durationMs < minDurationMs) {
                    if (rawFile != null) {
                        rawFile.delete();
                    }
                    if (listener != null) {
                        listener.onError(-1);
                    }
                } else if (isCancel) {
                    if (rawFile != null) {
                        rawFile.delete();
                    }
                    if (listener != null) {
                        listener.onCancel();
                    }
                } else if (!converted) {
                    if (rawFile != null) {
                        rawFile.delete();
                    }
                    if (listener != null) {
                        listener.onError(-1);
                    }
                } else {
                    if (listener != null) {
                        listener.onComplete(rawFile, durationMs);
                    }
                }
            }
        });
    }

    // 为 pcm 数据加上 44 字节的 wav 头写入目标文件，成功后删除 pcm 文件
    private boolean convertPcmToWav(File pcm, File wav) {
        BufferedOutputStream output = null;
        BufferedInputStream input = null;
        try {
            if (pcm == null || !pcm.exists()) {
                return false;
            }
            if (wav == null) {
                return false;
            }
            // The file length is cast to int for the header size fields.
            int len = (int) pcm.length();
            WavHeader header = new WavHeader();
            // The RIFF chunk size counts everything after its first 8 bytes: 36 more header bytes
            // plus the data.
            header.chunkSize = len + 36;
            header.subchunk1Size = 16;
            header.audioFormat = 1; //pcm
            header.numChannels = 1;
            header.sampleRate = config.getSampleRate();
            header.bitsPerSample = 16;
            // Worked example at 16000 Hz: blockAlign = 1 * 16 / 8 = 2 bytes and byteRate = 16000 *
            // 2 = 32000 bytes per second. The 16-bit depth is fixed here, whatever encoder the
            // config holds.
            header.blockAlign = (short) (header.numChannels * header.bitsPerSample / 8);
            header.byteRate = header.sampleRate * header.blockAlign;
            header.dataSize = len;

            byte[] h = header.toBytes();
            // Any header length other than 44 aborts before the target file is touched.
            if (h.length != 44) {
                return false;
            }
            if (wav.exists()) {
                wav.delete();
            }

            byte[] buffer = new byte[8192];

            output = new BufferedOutputStream(new FileOutputStream(wav));
            //先写44个头字节
            output.write(h, 0, h.length);

            input = new BufferedInputStream(new FileInputStream(pcm));

            int size = input.read(buffer);
            while (size != -1) {
                output.write(buffer, 0, size);
                size = input.read(buffer);
            }

            // Reached only after the whole copy succeeds; on an IOException the PCM file stays on
            // disk.
            pcm.delete();

            return true;
        } catch (IOException e) {
            VoiceLogger.logCancelRecord("[AudioRecordManager]: makePCMFileToWAVFile error = " + e.toString());
            return false;
        } finally {
            VoiceFileUtils.closeQuietly(input);
            VoiceFileUtils.closeQuietly(output);
        }
    }
}

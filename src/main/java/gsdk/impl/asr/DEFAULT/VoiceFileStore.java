/*
 * Manages the on-disk cache of voice files kept under one store path, split into record and
 * download subfolders. Constructing the store picks an executor and at once queues a cleanup that
 * deletes download entries older than the configured expiry. Moves of recorded files to their
 * final voice id run on that same executor.
 */
package gsdk.impl.asr.DEFAULT;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.asr.api.voice.VoiceMessageConfig;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 语音文件缓存管理
 */
public class VoiceFileStore {

    // 默认的下载文件缓存路径（录音文件的缓存路径也在内）
    public String voiceStorePath;

    // 系统线程调度器
    public ExecutorService executor;

    public VoiceFileStore(VoiceMessageConfig config) {
        IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (mainService != null) {
            // Executor 1 from the main service is used when available; otherwise the store creates
            // its own single-thread executor.
            executor = mainService.getExecutor(1);
        } else {
            executor = Executors.newSingleThreadExecutor();
        }
        this.voiceStorePath = config.getVoiceStorePath();
        // Cleanup runs once for each store constructed, not periodically.
        scheduleExpiryCleanup(config.getExpireTime(), config.getUnit());
    }



    /**
     * A voice counts as cached if either the downloaded copy or the local recording exists as a
     * regular file.
     */
    public boolean isVoiceCached(String voiceId) {
        File voiceFile = VoiceFileUtil.getDownloadFile(this.voiceStorePath, voiceId);
        if (voiceFile.exists() && voiceFile.isFile()) {
            return true;
        }

        File recordFile = VoiceFileUtil.getRecordFile(this.voiceStorePath, voiceId);
        if (recordFile.exists() && recordFile.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * 获取语音文件
     */
    public File getVoiceFile(String voiceId) {
        File voiceFile = VoiceFileUtil.getDownloadFile(this.voiceStorePath, voiceId);
        if (voiceFile.exists() && voiceFile.isFile()) {
            return voiceFile;
        }
        // Falls back to the record path without checking it, so the returned file may not exist.
        return VoiceFileUtil.getRecordFile(this.voiceStorePath, voiceId);
    }

    /**
     * 录音结束后的文件重命名
     * 将录制的语音文件移动到下载文件缓存目录下
     *
     * @param recordId      录音文件的ID
     * @param voiceId       真实的语音文件ID
     */
    public void moveRecordToDownloadAsync(final String recordId, final String voiceId) {
        // Returns at once, and the result of the move is not passed back to the caller.
        executor.execute(() -> moveRecordToDownload(recordId, voiceId));
    }

    private void moveRecordToDownload(final String recordId, final String voiceId) {
        final File recordFile = VoiceFileUtil.getRecordFile(this.voiceStorePath, recordId);
        // The recording under its temporary id becomes download/voiceId.wav, replacing any file
        // already there.
        final File downloadFile = VoiceFileUtil.getDownloadFile(this.voiceStorePath, voiceId);
        VoiceFileUtil.moveFile(recordFile, downloadFile);
    }

    /**
     * 清理过期的下载语音文件
     */
    private void scheduleExpiryCleanup(long expireTime, TimeUnit unit) {
        executor.execute(() -> cleanExpiredDownloads(unit, expireTime));
    }

    private void cleanExpiredDownloads(TimeUnit unit, long time) {
        // For example, 7 days converts to 604800000 ms.
        long expireInMills = unit.toMillis(time);
        String downloadPath = VoiceFileUtil.getDownloadDirPath(voiceStorePath);
        deleteFilesOlderThan(downloadPath, expireInMills);
    }

    private void deleteFilesOlderThan(String path, long expireInMills) {
        File fileOrDirectory = new File(path);
        if (!fileOrDirectory.exists() || !fileOrDirectory.isDirectory()) {
            return;
        }

        File[] files = fileOrDirectory.listFiles();
        if (files == null) {
            return;
        }

        for (File child : files) {
            // Age is the current time minus the last-modified time. An entry modified within the
            // window, or one with a future timestamp giving a negative age, is kept.
            long lastMod = System.currentTimeMillis() - child.lastModified();
            if (lastMod < expireInMills) {
                continue;
            }

            // Subdirectories are removed with their contents, and plain files are deleted one at a
            // time.
            if (child.isDirectory()) {
                VoiceFileUtil.deleteRecursively(child);
            } else {
                VoiceFileUtil.deleteFile(child);
            }
        }
    }
}

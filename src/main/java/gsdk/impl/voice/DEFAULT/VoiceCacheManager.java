/*
 * Looks up voices in the local store and trims its download folder. Lookups try the download file
 * of a voiceId first and fall back to the record file. copyVoiceFileAsync hands the record file of
 * one id and the download file of another to VoiceFileUtils.moveFile. The constructor queues one
 * cleanup of expired downloads. The move and the cleanup run on executor 1 of
 * IMainInternalService, or on a new single-thread executor when that service is missing.
 */
package gsdk.impl.voice.DEFAULT;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VoiceCacheManager {

    public ExecutorService executor;
    public String voiceStorePath;

    public VoiceCacheManager(VoiceMessageConfig config) {
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (service != null) {
            executor = service.getExecutor(1);
        } else {
            executor = Executors.newSingleThreadExecutor();
        }
        this.voiceStorePath = config.getVoiceStorePath();
        scheduleCleanup(config.getExpireTime(), config.getUnit());
    }

    public boolean isVoiceCached(String voiceId) {
        File downloadFile = VoiceFileUtils.getDownloadFile(voiceStorePath, voiceId);
        boolean isExistDownloadVoice = downloadFile.exists() && downloadFile.isFile();
        if (isExistDownloadVoice) {
            return true;
        }
        File recordFile = VoiceFileUtils.getRecordFile(voiceStorePath, voiceId);
        return recordFile.exists() && recordFile.isFile();
    }

    /**
     * Returns the record file path even when neither file exists, so callers check exists() or
     * call isVoiceCached first.
     */
    public File getCachedFile(String voiceId) {
        File downloadFile = VoiceFileUtils.getDownloadFile(voiceStorePath, voiceId);
        if (downloadFile.exists() && downloadFile.isFile()) {
            return downloadFile;
        }
        return VoiceFileUtils.getRecordFile(voiceStorePath, voiceId);
    }

    /**
     * Returns at once; the move happens later on the executor.
     */
    public void copyVoiceFileAsync(final String recordVoiceId, final String voiceId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                copyVoiceFile(recordVoiceId, voiceId);
            }
        });
    }

    private void copyVoiceFile(String recordVoiceId, String voiceId) {
        VoiceFileUtils.moveFile(
                // src
                VoiceFileUtils.getRecordFile(voiceStorePath, recordVoiceId),
                // target
                VoiceFileUtils.getDownloadFile(voiceStorePath, voiceId)
        );
    }

    private void scheduleCleanup(long time, final TimeUnit unit) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                cleanExpiredVoices(unit, time);
            }
        });
    }

    /**
     * Only the download folder is cleaned and record files stay. Example: expire time 7 with
     * TimeUnit.DAYS gives 604800000 ms, so an entry last modified 8 days ago is removed.
     */
    private void cleanExpiredVoices(TimeUnit unit, long time) {
        long expiredMs = unit.toMillis(time);
        deleteExpiredFiles(VoiceFileUtils.getDownloadDir(voiceStorePath), expiredMs);
    }

    /**
     * Judges each top-level entry by its own lastModified, so an expired subfolder is deleted
     * whole whatever the age of its contents; a missing folder or a null listing ends the pass
     * quietly.
     */
    private void deleteExpiredFiles(String path, long expiredMs) {
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            long interval = System.currentTimeMillis() - f.lastModified();
            // An entry exactly expiredMs old already counts as expired.
            if (interval >= expiredMs) {
                if (f.isDirectory()) {
                    VoiceFileUtils.deleteRecursively(f);
                } else {
                    VoiceFileUtils.deleteFileIfExists(f);
                }
            }
        }
    }
}

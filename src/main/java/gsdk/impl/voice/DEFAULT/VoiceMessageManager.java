/*
 * Coordinates voice playback, recording, upload and fetch, and sends events to eventHub. Playing
 * an id uses the cached file when there is one; otherwise a background task gets a LiveData from
 * voiceUploader.fetchVoiceUrl3, and FetchObserver watches it and plays the file on success.
 * Recording writes a WAV file named after a fresh recordVoiceId; when it completes, the recording
 * is either uploaded through uploadVoice, whose result UploadObserver handles, or only reported,
 * depending on isUpload. Observers and callbacks keep the id they were created for and compare it
 * with currentVoiceId, playVoiceId or recordVoiceId, so only the latest request reaches eventHub.
 * Each LiveData observer detaches itself after its first result, and a new request detaches the
 * previous observer first.
 */
package gsdk.impl.voice.DEFAULT;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener;
import com.bytedance.ttgame.module.voice.api.VoiceInfo;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class VoiceMessageManager {

    /**
     * Id of the latest fetch started by uploadVoiceRemote(String); DownloadObserver reports only
     * while it matches. These three ids are volatile because executor tasks and callbacks read and
     * write them.
     */
    public volatile String playVoiceId;
    /**
     * Id being played; PlayCallback and FetchObserver drop events for any other id.
     */
    public volatile String currentVoiceId;
    /**
     * Id of the latest recording; RecordCallback and UploadObserver ignore results for older ids.
     */
    public volatile String recordVoiceId;

    /**
     * Queue of ids for playQueue; an empty list means plain single playback, so onQueueItemDone
     * does not advance.
     */
    public List<String> mPlayVoiceIdQueue;

    public Context context;

    public int mPlayVoiceQueueIndex;


    /**
     * Observers currently attached to fetchLiveData and playLiveData, kept so a new request can
     * detach them before replacing the LiveData.
     */
    public DownloadObserver mDownloadObserver;

    public FetchObserver playObserver;

    public VoiceService voiceService;

    /**
     * Decides whether a finished recording is uploaded or only reported; it is reset to true after
     * each completion, so setUploadMode(false) covers one recording.
     */
    public boolean isUpload = true;
    public VoiceCallbackDispatcher eventHub;
    public CloudVoiceRepository voiceUploader;
    public VoiceUploader voiceDownloader;

    public VoiceCacheManager voiceCache;

    public AudioController audioController;

    public UploadObserver uploadObserver;
    public LiveData<UploadResult> uploadLiveData;

    public LiveData<DownloadResult> fetchLiveData;
    public LiveData<DownloadResult> playLiveData;

    /**
     * Both repositories receive this manager and the configured voice store path, and the
     * listeners from the config go to eventHub; voiceService.getConfig() must be non-null here.
     */
    public VoiceMessageManager(Activity activity, VoiceService voiceService) {
        mPlayVoiceIdQueue = Collections.emptyList();
        this.context = activity;
        this.audioController = new AudioController(activity);
        this.voiceService = voiceService;
        VoiceMessageConfig config = this.voiceService.getConfig();
        this.voiceCache = new VoiceCacheManager(config);
        this.voiceUploader = new CloudVoiceRepository(this, activity, config.getVoiceStorePath());
        this.voiceDownloader = new VoiceUploader(this, activity, config.getVoiceStorePath());
        this.eventHub = new VoiceCallbackDispatcher(
                config.getPlayVoiceListener(),
                config.getRecordVoiceListener(),
                config.getFetchVoiceListener()
        );
    }

    /**
     * 播放语音录音
     *
     * @param voiceId 播放录音Id
     */
    public void playVoiceById(String voiceId) {
        // Set first so callbacks still pending for a previous item fail their id check.
        currentVoiceId = voiceId;
        this.audioController.stopRecording();

        // On a cache hit the file plays at once, with no fetch and no download event.
        if (this.voiceCache.isVoiceCached(voiceId)) {
            VoiceLogger.logStartPlay("[VoiceMessageManager] current voiceId is cache.");

            playFile(voiceCache.getCachedFile(voiceId));
            return;
        }

        // If the main service is not registered, the request ends here without any callback.
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (service != null) {
            service.getExecutor(3).execute(new Runnable() {
                @Override
                public void run() {
                    // The old observer is removed from the old LiveData before it is replaced, so
                    // an earlier fetch can no longer start playback.
                    if (playObserver != null) {
                        playLiveData.removeObserver(playObserver);
                    }
                    playLiveData = voiceUploader.fetchVoiceUrl3(voiceId);
                    playObserver = new FetchObserver(voiceId);
                    playLiveData.observeForever(playObserver);

                }
            });
        }

    }

    /**
     * The queue must be non-empty, because get(0) throws IndexOutOfBoundsException otherwise. The
     * list is kept by reference, and onQueueItemDone plays the following items.
     */
    public void playQueue(List<String> queue) {
        this.mPlayVoiceIdQueue = queue;
        this.mPlayVoiceQueueIndex = 0;
        this.playVoiceById(this.mPlayVoiceIdQueue.get(this.mPlayVoiceQueueIndex));
    }

    /**
     * Play mode is 0 unless the voice service is active, in which case it comes from the config.
     * PlayCallback captures currentVoiceId as it is now.
     */
    private void playFile(File file) {
        VoiceLogger.logStartPlay("[VoiceMessageManager] perfrom play vocie, id:" + currentVoiceId + ", file: " + file.getAbsolutePath());
        PlayCallback listener = new PlayCallback(currentVoiceId);
        int playMode = 0;
        if (voiceService.isActive()) {
            playMode = voiceService.getConfig().getPlayMode();
        }
        AudioPlayerConfig config = new DefaultAudioPlayConfigBuilder()
                .setPlayMode(playMode)
                .setListener(listener)
                .build();
        this.audioController.playAudio(config);
        this.audioController.setRecordFile(file);
    }

    /**
     * Clearing the queue stops onQueueItemDone from advancing, and clearing currentVoiceId makes
     * PlayCallback ignore the stopped item.
     */
    public void stopPlaying() {
        this.audioController.stopRecording();
        clearPlayQueue();
        currentVoiceId = null;
    }


    /**
     * Does nothing while audioController reports it is playing. A new recordVoiceId is generated
     * for each call, so callbacks from earlier recordings fail their id checks. The file goes into
     * the record directory under the store path, which is empty when the service is inactive, with
     * a WAV name derived from the id.
     */
    public void startRecording() {
        if (this.audioController.isPlaying()) {
            VoiceLogger.logStartRecord("[VoiceMessageManager] current is recording.");
            return;
        }
        this.recordVoiceId = VoiceFileUtils.generateVoiceName();
        String voiceStorePath = "";
        if (voiceService.isActive()) {
            voiceStorePath = voiceService.getConfig().getVoiceStorePath();
        }
        RecordCallback callback = new RecordCallback(this.recordVoiceId);
        RecordBuilder builder = new DefaultRecordBuilder()
                .setOutputDir(VoiceFileUtils.getRecordDir(voiceStorePath))
                .setFileName(VoiceFileUtils.toWavFileName(this.recordVoiceId))
                .setListener(callback);
        this.audioController.applyPlayerSettings(builder.build());
        this.audioController.startPlayback();
    }

    /**
     * Besides choosing the completion path for the next recording, this clears the paused flag
     * that cancelRecording sets.
     */
    public void setUploadMode(boolean isUpload) {
        this.isUpload = isUpload;
        this.audioController.setPaused(false);
    }

    public void cancelRecording() {
        audioController.setPaused(true);
    }

    /**
     * Clearing the ids makes any callbacks still pending fail their id checks, so they report
     * nothing.
     */
    public void release() {
        audioController.release();
        eventHub.clearListeners();
        voiceUploader.release();
        currentVoiceId = null;
        recordVoiceId = null;
        playVoiceId = null;
    }

    /**
     * Resolves a voice id to a local path. On a cache hit the cached file's absolute path goes
     * straight to notifyFetchVid; otherwise a background fetch is started, and DownloadObserver
     * reports its result.
     */
    public void uploadVoiceRemote(String voiceId) {
        playVoiceId = voiceId;
        if (this.voiceCache.isVoiceCached(voiceId)) {
            VoiceLogger.logStartPlay("[VoiceMessageManager] current voiceId is cache.");

            String voiceUrl = voiceCache.getCachedFile(voiceId).getAbsolutePath();
            if (eventHub != null) {
                eventHub.notifyFetchVid(voiceId, voiceUrl);
            }
            return;
        }

        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (service != null) {
            service.getExecutor(3).execute(new Runnable() {
                @Override
                public void run() {
                    if (mDownloadObserver != null) {
                        fetchLiveData.removeObserver(mDownloadObserver);
                    }
                    fetchLiveData = voiceUploader.fetchVoiceUrl3(voiceId);
                    mDownloadObserver = new DownloadObserver(voiceId);
                    fetchLiveData.observeForever(mDownloadObserver);

                }
            });
        }
    }


    /**
     * 处理播放完成任务将播放切换到下一个
     */
    private void onQueueItemDone(String voiceId) {
        // Play completion is reported for every item. Example: with queue [a, b], finishing a
        // moves the index to 1 and plays b; finishing b moves it to 2, which equals the size, so
        // the queue is cleared.
        eventHub.notifyPlayComplete(voiceId);
        if (mPlayVoiceIdQueue.isEmpty()) {
            return;
        }
        ++mPlayVoiceQueueIndex;
        if (mPlayVoiceQueueIndex < mPlayVoiceIdQueue.size()) {
            playVoiceById(mPlayVoiceIdQueue.get(mPlayVoiceQueueIndex));
        } else {
            clearPlayQueue();
        }
    }

    private void clearPlayQueue() {
        mPlayVoiceIdQueue = Collections.emptyList();
        mPlayVoiceQueueIndex = 0;
    }


    /**
     * Used when isUpload is true: record completion is reported with the duration before the
     * upload starts.
     */
    private void finishRecordingTimed(long duration, String voiceId) {
        if (eventHub != null) {
            eventHub.notifyRecordComplete(duration);
        }

        // The completed recording's id is uploaded with no explicit listener, so UploadObserver
        // reports through eventHub.
        VoiceInfo info = new VoiceInfo(duration, voiceId);
        uploadVoice(info, null);
    }

    /**
     * Used when isUpload is false; RecordCallback.onComplete passes the recording's voice id as
     * the path argument.
     */
    private void reportRecordPath(long duration, String path) {
        if (eventHub != null) {
            eventHub.notifyRecordCompleteWithMessage(duration, path);
        }

    }


    /**
     * Replaces any pending upload observer, so only the latest upload's result is handled; with a
     * null listener, the result goes through eventHub instead.
     */
    @MainThread
    public void uploadVoice(VoiceInfo info, IUploadVoiceListener listener) {

        final String voiceId = info.getVoiceId();
        if (uploadObserver != null) {
            uploadLiveData.removeObserver(uploadObserver);
        }
        uploadLiveData = voiceUploader.uploadVoice(voiceId);
        uploadObserver = new UploadObserver(info, listener);
        uploadLiveData.observeForever(uploadObserver);

        VoiceLogger.logCancelRecord("add observer to listen upload voice result.");
    }

    /**
     * Uploads through voiceDownloader with a wrapping callback that copies the file into the cache
     * asynchronously before forwarding success. The wrapper calls listener on both paths, so it
     * must be non-null.
     */
    @MainThread
    public void uploadVoiceRemote(VoiceInfo info, IUploadVoiceListener listener) {

        final String voiceId = info.getVoiceId();
        voiceDownloader.uploadVoiceAsync(voiceId, new IUploadVoiceListener() {
            @Override
            public void onError(GSDKError error) {
                listener.onError(error);
            }

            @Override
            public void onUploadSuccess(String localPath) {
                voiceCache.copyVoiceFileAsync(voiceId, localPath);
                listener.onUploadSuccess(localPath);
            }
        });

        VoiceLogger.logCancelRecord("listen upload voice result.");
    }

    /**
     * Requires IMainInternalService to be registered, because the result of getService is used
     * without a check.
     */
    public String currentLanguage() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getCurrentLanguage();
    }

    /**
     * Falls back to the device's default locale country when the location service is missing or
     * returns no location.
     */
    public String getCountryCode(Context context) {
        ILocationCommonService service = ModuleManager.INSTANCE.getService(ILocationCommonService.class);
        Location locationInfo = null;
        if (service != null) {
            locationInfo = service.getLocationInfo(context);
        }
        if (locationInfo == null) {
            Timber.tag("Gsdk_Voice").e("LocationCommon.getLocationInfoFromSp(context) == null");
            return Locale.getDefault().getCountry();
        }


        return locationInfo.getCountryCode();
    }


    /**
     * Watches one fetch started by uploadVoiceRemote(String) and reports it only if playVoiceId
     * still names the same id.
     */
    public class DownloadObserver implements Observer {

        public final String voiceId;

        @Override
        public void onChanged(@Nullable Object result) {
            onDownloaded((DownloadResult) result);
        }

        public DownloadObserver(String voiceId) {
            this.voiceId = voiceId;
        }

        /**
         * Success reports the file's absolute path. On failure, code -1107 is reported as fetch
         * error "6" and any other code as "-202", each with the result's message.
         */
        public void onDownloaded(@Nullable DownloadResult result) {

            if (TextUtils.equals(playVoiceId, voiceId) && eventHub != null) {
                if (result.isSuccess()) {
                    eventHub.notifyFetchVid(voiceId, result.getFile().getAbsolutePath());
                } else {
                    if (result.getCode() == -1107) {
                        eventHub.notifyFetchError(voiceId, "6", result.getMessage());
                    } else {
                        eventHub.notifyFetchError(voiceId, "-202", result.getMessage());
                    }

                }
            }
            // Detaches whether or not the result was reported, so each fetch produces at most one
            // report.
            fetchLiveData.removeObserver(this);
            mDownloadObserver = null;
            // Clearing the id means a repeated result for the same fetch is not reported a second
            // time. A newer fetch's id is left in place.
            if (TextUtils.equals(playVoiceId, voiceId)) {
                playVoiceId = null;
            }
        }
    }

    /**
     * Handles the result of the latest uploadVoice call, giving an explicit listener priority over
     * eventHub.
     */
    public class UploadObserver implements Observer {

        public VoiceInfo info;
        public IUploadVoiceListener listener;

        @Override
        public void onChanged(@Nullable Object result) {
            onUploadResult((UploadResult) result);
        }

        public UploadObserver(VoiceInfo info, IUploadVoiceListener listener) {
            this.info = info;
            this.listener = listener;
        }

        /**
         * On success the file is copied into the cache under the original voice id, with the
         * result's voice id as the second argument. The listener, if any, receives the result's
         * id; otherwise eventHub gets a VoiceInfo with the original duration and the result's id,
         * but only if recordVoiceId still matches. Failures are reported as -103 with the result's
         * message.
         */
        public void onUploadResult(@Nullable UploadResult result) {

            if (result.isSuccess()) {
                final String voiceId = info.getVoiceId();
                voiceCache.copyVoiceFileAsync(voiceId, result.getVoiceId());

                if (listener != null) {
                    listener.onUploadSuccess(result.getVoiceId());
                } else if ((TextUtils.equals(recordVoiceId, voiceId) && eventHub != null)) {
                    VoiceInfo info = new VoiceInfo(this.info.getDurationMs(), result.getVoiceId());
                    eventHub.notifyUploadSuccess(info);
                }
            } else {
                final String voiceId = info.getVoiceId();
                if (listener != null) {
                    listener.onError(VoiceError.create(-103, result.getMessage()));
                } else if ((TextUtils.equals(recordVoiceId, voiceId) && eventHub != null)) {
                    eventHub.notifyRecordError(-103, result.getMessage());
                }
            }

            // Detaches after the first result, so a later value on the same LiveData is ignored.
            uploadLiveData.removeObserver(this);
            uploadObserver = null;
        }
    }

    /**
     * Forwards recorder events for one recording. Every event except volume and cancel is dropped
     * once recordVoiceId has moved to another recording; volume is forwarded whenever eventHub
     * exists.
     */
    public class RecordCallback implements RecordListener {


        public String voiceId;

        public RecordCallback(String voiceId) {
            this.voiceId = voiceId;
        }

        @Override
        public void onStart() {
            if (TextUtils.equals(recordVoiceId, voiceId) && eventHub != null) {
                VoiceLogger.logStartRecord("[VoiceMessageManager] start");
                eventHub.notifyRecordStart();
            }
        }

        @Override
        public void onVolume(double var) {
            if (eventHub != null) {
                VoiceLogger.logStartRecord("[VoiceMessageManager] onAudioVolume = " + var);
                eventHub.notifyAudioVolume(var);
            }
        }

        @Override
        public void onCancel() {
            VoiceLogger.logCancelRecord("[VoiceMessageManager] record cancel");
        }

        @Override
        public void onError3(int errorCode) {
            if (TextUtils.equals(recordVoiceId, voiceId) && eventHub != null) {
                // Error code -1 becomes -101 "recording too short", and any other code becomes
                // -102 with the code in the message.
                if (errorCode == -1) {
                    VoiceLogger.logCancelRecord("[VoiceMessageManager] recording too short");
                    eventHub.notifyRecordError(-101, "recording too short.");
                } else {
                    VoiceLogger.logCancelRecord("[VoiceMessageManager] reord voice onError, code = " + errorCode);
                    eventHub.notifyRecordError(-102, "recording has error, code:" + errorCode);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (TextUtils.equals(recordVoiceId, voiceId) && eventHub != null) {
                VoiceLogger.logStartRecord("[VoiceMessageManager] record voice onTick, time = " + millisUntilFinished);
                eventHub.notifyRecordTick(millisUntilFinished);
            }
        }

        @Override
        public void onTickFinish() {
            if (TextUtils.equals(recordVoiceId, voiceId) && eventHub != null) {
                VoiceLogger.logStartRecord("[VoiceMessageManager] record voice onTickFinish.");
                eventHub.notifyRecordTickFinish();
            }
        }

        /**
         * Completion work runs on the main service's executor, and nothing is reported if that
         * service is missing. isUpload is read inside the task, so its value at run time picks the
         * path.
         */
        @Override
        public void onComplete(File recordFile, final long duration) {
            if (TextUtils.equals(VoiceMessageManager.this.recordVoiceId, voiceId)) {
                VoiceLogger.logCancelRecord("[VoiceMessageManager] record complete, duration = " + duration);
                IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                if (service != null) {
                    service.getExecutor(3).execute(new Runnable() {
                        @Override
                        public void run() {
                            Timber.tag("{VoiceMessage}").d("isUpload: " + isUpload);
                            if (isUpload) {
                                finishRecordingTimed(duration, voiceId);
                            } else {
                                reportRecordPath(duration, voiceId);
                            }
                            // Resets to upload mode, so a setUploadMode(false) call affects only
                            // this one completion.
                            isUpload = true;
                        }
                    });
                }

            }
        }

    }


    /**
     * Reports playback events only while currentVoiceId still equals the id this callback was
     * built for; completion also drives the play queue forward.
     */
    public class PlayCallback implements AudioPlayListener {

        public String voiceId;

        public PlayCallback(String voiceId) {
            this.voiceId = voiceId;
        }

        @Override
        public void onStart() {
            if (TextUtils.equals(currentVoiceId, voiceId)) {
                if (eventHub != null) {
                    VoiceLogger.logStartPlay("[VoiceMessageManager-VoicePlayerListener]voice play onStart.");
                    eventHub.notifyPlayStart(voiceId);
                }
            }
        }

        @Override
        public void onStop() {
            VoiceLogger.logStopPlay("[VoiceMessageManager-VoicePlayerListener]voice play onStop.");
        }

        @Override
        public void onError2(int error) {
            if (TextUtils.equals(currentVoiceId, voiceId) && eventHub != null) {
                Timber.tag("{VoiceMessage}").d("voice play onError, code:%d.", error);
                eventHub.notifyPlayError(-201, "play voice has error, error: " + error);
            }


        }

        @Override
        public void onComplete() {
            if (TextUtils.equals(currentVoiceId, voiceId) && eventHub != null) {
                Timber.tag("{VoiceMessage}").d("voice play onComplete.");

                onQueueItemDone(voiceId);
            }
        }
    }


    /**
     * Watches one fetch started by playVoiceById. On success it announces the download and then
     * plays the file; otherwise it reports a play error.
     */
    public class FetchObserver implements Observer {

        public String voiceId;

        @Override
        public void onChanged(@Nullable Object result) {
            onFetched((DownloadResult) result);
        }

        public FetchObserver(String voiceId) {
            this.voiceId = voiceId;
        }

        /**
         * Unlike DownloadObserver, failures go out as play errors with integer codes: 6 for result
         * code -1107, and -202 for any other code.
         */
        public void onFetched(@Nullable DownloadResult result) {
            if (TextUtils.equals(currentVoiceId, voiceId) && eventHub != null) {
                if (result.isSuccess()) {
                    eventHub.notifyDownloadSuccess(voiceId, result.getFile());
                    playFile(result.getFile());
                } else {
                    if (result.getCode() == -1107) {
                        eventHub.notifyPlayError(6, result.getMessage());
                    } else {
                        eventHub.notifyPlayError(-202, result.getMessage());
                    }

                }
            }
            // Detaches after the first result whether or not the id still matched, so a stale
            // fetch never plays later.
            playLiveData.removeObserver(this);
            playObserver = null;
        }
    }
}

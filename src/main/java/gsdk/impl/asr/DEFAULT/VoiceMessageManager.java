/*
 * Coordinates voice messages: recording through AudioController, uploading and downloading through
 * CloudVoiceRepository2, playback of downloaded or cached files, and reporting upward through
 * VoiceListenerDispatcher. playVoice and fetchVoice first check VoiceFileStore; on a miss they
 * download on an executor and observe the returned LiveData with an observer that detaches itself
 * after its first result. Shared state is the three volatile ids: each observer or callback keeps
 * the id it was created for and reports only while that id still matches, so results for
 * superseded requests are dropped. A finished recording is uploaded or only reported, depending on
 * uploadEnabled, and playVoices sets a queue that advancePlayback walks one item per completion.
 */
package gsdk.impl.asr.DEFAULT;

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
import com.bytedance.ttgame.module.asr.api.voice.IUploadVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.VoiceInfo;
import com.bytedance.ttgame.module.asr.api.voice.VoiceMessageConfig;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/*
*   语音消息管理器
*   管理音频的生命周期
*   分别对录音与播放两个状态进行切换，控制下层音频录制和播放的逻辑
* */
public class VoiceMessageManager {

    public VoiceFileStore voiceCache;// 音频文件缓存
    public AudioController audioController;// 音频录制与播放两个状态的转换控制
    public CloudVoiceRepository2 recordUploader; // 录音上传与语音下载仓库
    public CloudVoiceRepository voiceUploader;// 监听上传结果仓库
    public VoiceService voiceService;// 语音服务获得语音的控制配置
    public VoiceListenerDispatcher callbacks;// 向上层分发语音回调

    public Context activity;// 顶级活动

    /**
     * Each of these LiveData fields is replaced on every new request of its kind. The matching
     * observer field below holds the single observer attached to it, so it can be detached before
     * the field is replaced.
     */
    public LiveData<UploadResult> uploadData;
    public LiveData<DownloadResult> fetchData;
    public LiveData<DownloadResult> playData;

    /**
     * An observer field is null when no result is pending, because each observer sets its own
     * field to null after handling its first value.
     */
    public FetchResultObserver fetchObserver;
    public PlayResultObserver playObserver;
    public UploadResultObserver uploadObserver;

    /**
     * Set by fetchVoice and read by PlayResultObserver, which clears it once the result for the
     * same id arrives.
     */
    public volatile String playVoiceId;// 当前下载的voiceId
    /**
     * Set by playVoice and cleared by stopPlayback and release. FetchResultObserver and
     * VoicePlayerCallback compare against it, so late events for an older id are ignored.
     */
    public volatile String currentVoiceId;// 当前播放的voiceId
    /**
     * Replaced on each startRecording, which silences id-checked callbacks of earlier recordings.
     * onAudioVolume and onRecordCancel do not check it.
     */
    public volatile String recordVoiceId;// 录音文件ID
    /**
     * An empty list means there is no queue; a completion is then only reported and nothing
     * further is started. The list passed to playVoices is stored as given, not copied.
     */
    public List<String> pendingVoiceIds = Collections.emptyList();// 待播放队列
    /**
     * Position in pendingVoiceIds of the item now playing.
     */
    public int queueIndex;// 当前播放队列位置
    /**
     * Read on the executor when a recording completes and reset to true there. A false value
     * therefore applies only to the next completed recording.
     */
    public boolean uploadEnabled = true;// 是否上传音频的标志

    // 初始化VoiceMessageManager
    public VoiceMessageManager(Activity activity, VoiceService voiceService) {
        this.activity = activity;
        audioController = new AudioController(activity);
        this.voiceService = voiceService;
        // The config is read once here, and the cache, both repositories and the dispatcher's
        // three listeners all come from it.
        VoiceMessageConfig config = voiceService.getConfig();
        this.voiceCache = new VoiceFileStore(config);
        this.recordUploader = new CloudVoiceRepository2(this, activity, config.getVoiceStorePath());
        this.voiceUploader = new CloudVoiceRepository(this, activity, config.getVoiceStorePath());
        this.callbacks = new VoiceListenerDispatcher(config.getPlayVoiceListener(),
                config.getRecordVoiceListener(), config.getFetchVoiceListener());
    }

    // 对外播放音频接口
    public void playVoice(final String voiceId) {
        // Setting the id before anything else means that any fetch or player callback still
        // pending for an earlier id stops reporting.
        currentVoiceId = voiceId;
        // Any current playback is stopped before the new one starts, whether or not the new id is
        // cached.
        audioController.stopPlay();
        // 从已有缓存文件中查找文件，如果有直接播放
        if (voiceCache.isVoiceCached(voiceId)) {
            VoiceLogger.logStartPlay("[VoiceMessageManager] current voiceId is cache.");
            startPlayback(voiceCache.getVoiceFile(voiceId));
        } else {
            // If the internal service is unavailable, nothing is downloaded and no callback is
            // fired for this id.
            IMainInternalService iMainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
            if (iMainInternalService != null) {
                iMainInternalService.getExecutor(3).execute(new Runnable() {// 在线程池中下载语音
                    @Override
                    public void run() {
                        // The previous fetch observer is detached before fetchData is replaced, so
                        // an older download can no longer start playback.
                        if (VoiceMessageManager.this.fetchObserver != null) {
                            VoiceMessageManager.this.fetchData.removeObserver(VoiceMessageManager.this.fetchObserver);
                        }
                        // downloadVoice2 returns a new LiveData on each call, and
                        // FetchResultObserver handles its first value.
                        VoiceMessageManager.this.fetchData = VoiceMessageManager.this.recordUploader.downloadVoice2(voiceId);
                        // 设置播放回调
                        VoiceMessageManager.this.fetchObserver = VoiceMessageManager.this.new FetchResultObserver(voiceId);
                        VoiceMessageManager.this.fetchData.observeForever(VoiceMessageManager.this.fetchObserver);
                    }
                });
            }
        }
    }
    // 播放音频列表
    public void playVoices(List<String> voiceIds) {
        // voiceIds must be non-empty, because get(0) throws on an empty list. Example: for [a, b],
        // a plays first; its completion raises queueIndex to 1 and plays b; b's completion raises
        // it to 2, which equals the size, so the queue is reset.
        pendingVoiceIds = voiceIds;
        queueIndex = 0;
        playVoice(voiceIds.get(0));
    }

    private void startPlayback(File file) {
        VoiceLogger.logStartPlay("[VoiceMessageManager] perfrom play vocie, id:" + currentVoiceId
                + ", file: " + file.getAbsolutePath());
        // 创建播放回调
        VoicePlayerCallback voicePlayerCallback = new VoicePlayerCallback(currentVoiceId);

        // 设置播放模式模式
        int playMode = 0;
        if (voiceService.isActive()) {
            playMode = voiceService.getConfig().getPlayMode();// 从服务配置中获得播放模式
        }
        PlayRequest playRequest = new AudioPlayerConfig()
                .setMode(playMode)
                .setListener(voicePlayerCallback).getOptions();
        // Options must be set before play so that this playback reports to the new callback.
        audioController.setPlayOptions(playRequest);
        audioController.play(file);
    }

    // 停止播放
    public void stopPlayback() {
        audioController.stopPlay();
        // Resetting the queue and clearing currentVoiceId make the stopped item's callbacks
        // ignored and keep the queue from advancing to another item.
        resetQueue();
        currentVoiceId = null;
    }

    // 创建录音来源的语音消息
    public void startRecording() {
        // A call made while already recording is ignored, and the running recording keeps its id.
        if (audioController.isRecording()) {
            VoiceLogger.logStartRecord("[VoiceMessageManager] current is recording.");
            return;
        }
        // Every recording gets a fresh id, so id-checked callbacks from any earlier recording stop
        // reporting.
        recordVoiceId = VoiceFileUtil.newVoiceId();
        // The path stays empty when the service is inactive and is passed to getRecordDirPath as
        // it is.
        String path = "";
        if (voiceService.isActive()) {
            path = voiceService.getConfig().getVoiceStorePath();
        }
        VoiceRecordCallback voiceRecordCallback = new VoiceRecordCallback(recordVoiceId);
        AsrBuilder asrBuilder = new AsrRequestBuilder()
                .setLanguage(VoiceFileUtil.getRecordDirPath(path))// 录音文件目录
                .setModel(VoiceFileUtil.toWavName(recordVoiceId))// 录音文件名
                .setCallback(voiceRecordCallback);// 设置监听器
        audioController.setRecordOptions(asrBuilder.build());
        audioController.startRecord();
    }

    public void setUploadEnabled(boolean enable){
        // Besides setting the flag, this stops any recording with stopRecord(false). The flag is
        // read by the next recording completion, which then sets it back to true.
        uploadEnabled = enable;
        audioController.stopRecord(false);
    }

    // 完成录制,此后发起音频上传工作，通知回调
    public void stopRecording() {
        // Completion arrives in VoiceRecordCallback.onRecordComplete, which chooses between
        // uploading and only reporting based on uploadEnabled.
        audioController.stopRecord(true);
    }

    // 释放管理器中的引用
    public void release() {
        audioController.release();
        callbacks.release();
        recordUploader.release();
        // Clearing the ids makes every in-flight callback that checks an id stop reporting.
        currentVoiceId = null;
        recordVoiceId = null;
        playVoiceId = null;
    }

    // 下载音频文件
    public void fetchVoice(final String voiceId) {
        // This works like playVoice, but the cached or downloaded file path is reported through
        // onFetchVid and nothing is played. It uses the playData/playObserver pair.
        playVoiceId = voiceId;
        if (voiceCache.isVoiceCached(voiceId)) {
            // 存在本地缓存文件，直接通知下载结果
            VoiceLogger.logStartPlay("[VoiceMessageManager] current voiceId is cache.");
            String path = voiceCache.getVoiceFile(voiceId).getAbsolutePath();
            if (callbacks != null) {
                callbacks.onFetchVid(voiceId, path);
            }
        } else {
            IMainInternalService iMainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
            if (iMainInternalService != null) {
                iMainInternalService.getExecutor(3).execute(new Runnable() {
                    @Override
                    public void run() {
                        if (playObserver != null) {
                            playData.removeObserver(playObserver);
                        }
                        playData = recordUploader.downloadVoice2(voiceId);
                        playObserver = new PlayResultObserver(voiceId);
                        playData.observeForever(playObserver);
                    }
                });
            }
        }
    }


    /**
     * callbacks is used without a null check here. The caller, VoicePlayerCallback.onPlayComplete,
     * only invokes this after checking that callbacks is non-null.
     */
    private void advancePlayback(String voiceId) {
        callbacks.onPlayComplete(voiceId);
        // With no queue, only the completion is reported.
        if (!pendingVoiceIds.isEmpty()) {
            queueIndex = queueIndex + 1;
            if (queueIndex < pendingVoiceIds.size()) {
                playVoice(pendingVoiceIds.get(queueIndex));
            } else {
                resetQueue();
            }
        }
    }

    private void resetQueue() {
        pendingVoiceIds = Collections.emptyList();
        queueIndex = 0;
    }

    /**
     * This runs on the executor when upload is enabled. It reports the duration, then uploads with
     * no listener, so the result goes to callbacks only if voiceId still equals recordVoiceId.
     */
    private void onRecordFinished(long durationMs, String voiceId) {
        if (callbacks != null) {
            callbacks.onRecordComplete(durationMs);
        }

        VoiceInfo voiceInfo = new VoiceInfo(durationMs, voiceId);
        uploadVoice(voiceInfo, null);
    }

    /**
     * Used when upload was disabled: the recording is reported with its id and is not uploaded.
     */
    private void onRecordComplete(long durationMs, String voiceId) {
        if (callbacks != null) {
            callbacks.onRecordCompleteWithExtra(durationMs, voiceId);
        }
    }

    // 上传录音并监听上传结果
    @MainThread
    public void uploadVoice(VoiceInfo info, IUploadVoiceListener uploadVoiceListener) {

        final String voiceId = info.getVoiceId();
        // A new LiveData is taken for every call. The previous observer is detached from its own
        // instance before the replacement is registered.
        if (this.uploadObserver != null) {// 移除上一次的监听器
            this.uploadData.removeObserver(this.uploadObserver);
        }
        this.uploadData = this.recordUploader.uploadVoice(voiceId);// 监听上传结果
        // uploadVoiceListener may be null. In that case UploadResultObserver reports to callbacks,
        // and only for the latest recording.
        this.uploadObserver = new UploadResultObserver(info, uploadVoiceListener);
        this.uploadData.observeForever(this.uploadObserver);
        VoiceLogger.logCancelRecord("add observer to listen upload voice result.");
    }

    @MainThread
    public void listenUploadResult(VoiceInfo info, final IUploadVoiceListener listener) {
        final String voiceId = info.getVoiceId();
        // Unlike uploadVoice, this goes through voiceUploader with a wrapping listener rather than
        // LiveData. listener must be non-null, because both paths call it.
        this.voiceUploader.uploadVoice(voiceId, new IUploadVoiceListener() {
            @Override
            public void onError(GSDKError error) {
                listener.onError(error);
            }

            @Override
            public void onUploadSuccess(String downloadUrl) {
                // On success the recorded file is moved into the download cache under its download
                // URL before the caller is told, so a later playVoice of that URL can find it.
                VoiceMessageManager.this.voiceCache.moveRecordToDownloadAsync(voiceId, downloadUrl);
                listener.onUploadSuccess(downloadUrl);
            }
        });
        VoiceLogger.logCancelRecord("listen upload voice result.");
    }

    public String getCurrentLanguage2() {

        IMainInternalService service =
                ModuleManager.INSTANCE.getService(IMainInternalService.class);

        // Returns whatever language the internal service reports as current.
        return service.getCurrentLanguage();
    }

    public String getCountryCode(Context context) {

        // Falls back to the default locale's country when the location service is missing or
        // returns no location. Example: with no location service and a device locale of en_US, the
        // result is "US".
        String result = null;

        ILocationCommonService service = ModuleManager.INSTANCE.getService(ILocationCommonService.class);
        Location locationInfo;

        if (service != null) {
            locationInfo = service.getLocationInfo(context);
        } else {
            locationInfo = null;
        }

        if (locationInfo == null) {
            Timber.tag("Gsdk_Voice").e("LocationCommon.getLocationInfoFromSp(context) == null");
            result = Locale.getDefault().getCountry();
        } else {
            result = locationInfo.getCountryCode();
        }

        return result;
    }


    // 监听播放前的下载结果，成功后开始播放
    public class FetchResultObserver implements Observer<DownloadResult> {
        /**
         * The id this download was started for. It is compared with currentVoiceId, so a result
         * for a superseded playVoice does nothing.
         */
        public String voiceId;

        @Override
        public void onChanged(@Nullable DownloadResult downloadResult) {
            onFetchResult(downloadResult);
        }

        public FetchResultObserver(String voiceId) {
            this.voiceId = voiceId;
        }

        public void onFetchResult(@Nullable DownloadResult downloadResult) {
            // Whether or not the id matches, the observer detaches itself below, so each download
            // delivers at most one result.
            if (TextUtils.equals(currentVoiceId, this.voiceId)) {
                if (callbacks != null) {
                    if (downloadResult.isSuccess()) {
                        // The download is reported first, then the file plays through
                        // startPlayback, which binds the player callback to currentVoiceId.
                        callbacks.onDownloadSuccess(this.voiceId, downloadResult.getFile());
                        VoiceMessageManager.this.startPlayback(downloadResult.getFile());
                    } else if (downloadResult.getCode() == -1107) {
                        callbacks.onPlayError(6, downloadResult.getMessage());
                    } else {
                        callbacks.onPlayError(-202, downloadResult.getMessage());
                    }
                }
            }
            VoiceMessageManager.this.fetchData.removeObserver(this);
            fetchObserver = null;
        }
    }

    // 监听上传结果
    public class UploadResultObserver implements Observer<UploadResult> {
        /**
         * info supplies the voice id used for the cache move and the duration used in the success
         * report.
         */
        public VoiceInfo info;
        public IUploadVoiceListener listener;

        @Override
        public void onChanged(@Nullable UploadResult uploadResult) {
            onUploadResult(uploadResult);
        }

        public UploadResultObserver(VoiceInfo info, IUploadVoiceListener listener) {
            this.info = info;
            this.listener = listener;
        }

        public void onUploadResult(@Nullable UploadResult uploadResult) {
            // uploadResult is dereferenced directly, so the value is expected to be non-null.
            if (uploadResult.isSuccess()) {
                // 成功，通知至上层 onUploadSuccess
                String voiceId = this.info.getVoiceId();
                // The local recording is moved into the download cache under its download URL
                // before anyone is notified.
                VoiceMessageManager.this.voiceCache.moveRecordToDownloadAsync(voiceId, uploadResult.getDownloadUrl());
                if (this.listener != null) {
                    this.listener.onUploadSuccess(uploadResult.getDownloadUrl());
                } else if (TextUtils.equals(recordVoiceId, voiceId) && callbacks != null) {
                    VoiceInfo info = new VoiceInfo(this.info.getDurationMs(), uploadResult.getDownloadUrl());
                    callbacks.onUploadSuccess(info);
                }
            } else {
                // 失败，通知至上层onRecordError
                String voiceId = this.info.getVoiceId();
                if (this.listener != null) {
                    this.listener.onError(VoiceErrorFactory.createError(-103, uploadResult.getMessage()));
                } else if (TextUtils.equals(recordVoiceId, voiceId) && callbacks != null) {
                    callbacks.onRecordError(-103, uploadResult.getMessage());
                }
            }
            // The observer detaches itself after its first value, so one upload gives one report.
            VoiceMessageManager.this.uploadData.removeObserver(this);
            uploadObserver = null;
        }
    }

    // 监听下载结果，通知上层
    public class PlayResultObserver implements Observer<DownloadResult> {
        public final String voiceId;

        @Override
        public void onChanged(@Nullable DownloadResult downloadResult) {
            onPlayResult(downloadResult);
        }

        public PlayResultObserver(String voiceId) {
            this.voiceId = voiceId;
        }

        public void onPlayResult(@Nullable DownloadResult downloadResult) {
            // Codes map as in FetchResultObserver, but as strings, and go to onFetchVidError
            // together with the voice id.
            if (TextUtils.equals(playVoiceId, this.voiceId)) {
                if (callbacks != null) {
                    if (downloadResult.isSuccess()) {
                        callbacks.onFetchVid(this.voiceId, downloadResult.getFile().getAbsolutePath());
                    } else if (downloadResult.getCode() == -1107) {
                        callbacks.onFetchVidError(this.voiceId, "6", downloadResult.getMessage());
                    } else {
                        callbacks.onFetchVidError(this.voiceId, "-202", downloadResult.getMessage());
                    }
                }
            }
            VoiceMessageManager.this.playData.removeObserver(this);
            playObserver = null;
            // playVoiceId is cleared only if it still names this request, so a newer fetchVoice's
            // id is kept.
            if (TextUtils.equals(playVoiceId, this.voiceId)) {
                playVoiceId = null;
            }
        }
    }
    // 音频播放回调，监听播放情况，根据情况进行回调
    public class VoicePlayerCallback implements PlaybackListener {
        /**
         * The id this playback was started for. Each event except stop is forwarded only while it
         * equals currentVoiceId.
         */
        public String voiceId;

        public VoicePlayerCallback(String voiceId) {
            this.voiceId = voiceId;
        }

        @Override
        public void onPlayStart() {
            if (TextUtils.equals(currentVoiceId, this.voiceId) && callbacks != null) {
                VoiceLogger.logStartPlay("[VoiceMessageManager-VoicePlayerListener]voice play onStart.");
                callbacks.onPlayStart(this.voiceId);
            }
        }

        @Override
        public void onPlayStop() {
            // A stop is only logged and nothing is reported upward.
            VoiceLogger.logStopPlay("[VoiceMessageManager-VoicePlayerListener]voice play onStop.");
        }

        @Override
        public void onPlayError(int error) {
            // Any player error code is reported as -201, with the raw code included in the
            // message.
            if (TextUtils.equals(currentVoiceId, this.voiceId) && callbacks != null) {
                Timber.tag("{VoiceMessage}").d("voice play onError, code:%d.",error);
                callbacks.onPlayError(-201, "play voice has error, error: " + error);
            }
        }

        @Override
        public void onPlayComplete() {
            // A completion drives the queue through advancePlayback, and only for the current id.
            if (TextUtils.equals(currentVoiceId, this.voiceId) && callbacks != null) {
                Timber.tag("{VoiceMessage}").d("voice play onComplete.");
                VoiceMessageManager.this.advancePlayback(this.voiceId);
            }
        }
    }
    // 音频录制时的回调，记录录制内容与状态的回调然后传递至上层函数
    public class VoiceRecordCallback implements AsrListener {
        /**
         * The id of the recording this callback belongs to. Most events are forwarded only while
         * it equals recordVoiceId.
         */
        public String voiceId;

        public VoiceRecordCallback(String voiceId) {
            this.voiceId = voiceId;
        }

        @Override
        public void onRecordStart() {
            if (TextUtils.equals(VoiceMessageManager.this.recordVoiceId, this.voiceId) && VoiceMessageManager.this.callbacks != null) {
                VoiceLogger.logStartRecord("[VoiceMessageManager] start");
                VoiceMessageManager.this.callbacks.onRecordStart();
            }
        }

        @Override
        public void onAudioVolume(double volume) {
            // Volume is forwarded without an id check, so a stale recording's level would still
            // reach callbacks.
            if (VoiceMessageManager.this.callbacks != null) {
                VoiceLogger.logStartRecord("[VoiceMessageManager] onAudioVolume = " + volume);
                VoiceMessageManager.this.callbacks.onRecordVolume(volume);
            }
        }

        @Override
        public void onRecordCancel() {
            VoiceLogger.logCancelRecord("[VoiceMessageManager] record cancel");
        }

        @Override
        public void onRecordError(int error) {
            if (TextUtils.equals(VoiceMessageManager.this.recordVoiceId, this.voiceId) && VoiceMessageManager.this.callbacks != null) {
                // Recorder code -1 is reported as -101 for a recording that is too short; every
                // other code is reported as -102.
                if (error == -1) {
                    VoiceLogger.logCancelRecord("[VoiceMessageManager] recording too short");
                    VoiceMessageManager.this.callbacks.onRecordError(-101, "recording too short.");
                } else {
                    VoiceLogger.logCancelRecord("[VoiceMessageManager] reord voice onError, code = " + error);
                    VoiceMessageManager.this.callbacks.onRecordError(-102, "recording has error, code:" + error);
                }
            }
        }
        // 录音计时
        @Override
        public void onRecordTick(long msec) {
            if (TextUtils.equals(VoiceMessageManager.this.recordVoiceId, this.voiceId) && VoiceMessageManager.this.callbacks != null) {
                VoiceLogger.logStartRecord("[VoiceMessageManager] record voice onTick, time = " + msec);
                VoiceMessageManager.this.callbacks.onRecordTick(msec);
            }
        }
        // 录音计时结束
        @Override
        public void onRecordTickFinish() {
            if (TextUtils.equals(VoiceMessageManager.this.recordVoiceId, this.voiceId) && VoiceMessageManager.this.callbacks != null) {
                VoiceLogger.logStartRecord("[VoiceMessageManager] record voice onTickFinish.");
                VoiceMessageManager.this.callbacks.onRecordTickFinish();
            }
        }
        // 录音完成
        @Override
        public void onRecordComplete(final File file, final long totalMsec) {
            // callbacks is not checked here because onRecordFinished and onRecordComplete check it
            // themselves. The work runs on the executor, and nothing happens if the internal
            // service is unavailable.
            if (TextUtils.equals(VoiceMessageManager.this.recordVoiceId, this.voiceId)) {
                VoiceLogger.logCancelRecord("[VoiceMessageManager] record complete, duration = " + totalMsec);
                IMainInternalService iMainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                if (iMainInternalService != null) {
                    iMainInternalService.getExecutor(3).execute(new Runnable() {
                        @Override
                        public void run() {
                            Timber.tag("{VoiceMessage}").d("isUpload: "+ uploadEnabled);
                            if (uploadEnabled) {
                                VoiceMessageManager.this.onRecordFinished(totalMsec, VoiceRecordCallback.this.voiceId);
                            } else {
                                // This reports the id of the recording that completed.
                                VoiceMessageManager.this.onRecordComplete(totalMsec, VoiceRecordCallback.this.voiceId);
                            }
                            // The flag is reset after every completion, whichever branch ran, so a
                            // false value applies only to this recording.
                            uploadEnabled = true;
                        }
                    });
                }
            }
        }
    }
}

/*
 * Routes voice record, play and fetch events to three optional listeners. Each public on* method
 * delivers the event directly when called on the main thread. Otherwise it queues the event on
 * executor 3 of the main service, through a run* wrapper that does the same as the direct path.
 * Every notify* method reads its listener field once into a local and does nothing when that is
 * null, so release() silences record and play events.
 */
package gsdk.impl.asr.DEFAULT;

import android.os.Looper;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.asr.api.voice.IFetchVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.IPlayVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.IRecordVoiceListener;
import com.bytedance.ttgame.module.asr.api.voice.VoiceInfo;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class VoiceListenerDispatcher {

    /**
     * Receives download and playback events.
     */
    public IPlayVoiceListener playListener;
    /**
     * Receives recording progress, completion and upload-success events.
     */
    public IRecordVoiceListener recordListener;
    /**
     * Receives vid fetch results, both success and failure.
     */
    public IFetchVoiceListener fetchListener;
    /**
     * Set only when the main service is present; events raised off the main thread are queued
     * here.
     */
    public ExecutorService executor;

    public VoiceListenerDispatcher(IPlayVoiceListener playVoiceListener, IRecordVoiceListener recordVoiceListener, IFetchVoiceListener fetchVoiceListener) {
        this.playListener = playVoiceListener;
        this.recordListener = recordVoiceListener;
        this.fetchListener = fetchVoiceListener;

        IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (mainService != null) {
            executor = mainService.getExecutor(3);
        }
    }

    /**
     * On the main thread the listener runs synchronously, before this method returns. From any
     * other thread, delivery happens later in executor order.
     */
    public void onRecordStart() {
        if (isMainThread()) {
            notifyRecordStart();
            return;
        }
        executor.execute(this::runRecordStart);
    }

    private void runRecordStart() {
        notifyRecordStart();
    }

    /**
     * Volume values pass through unchanged, and off the main thread each sample is queued as a
     * separate task.
     */
    public void onRecordVolume(final double volume) {
        if (isMainThread()) {
            notifyRecordVolume(volume);
            return;
        }
        executor.execute(() -> runRecordVolume(volume));
    }

    private void runRecordVolume(double volume) {
        notifyRecordVolume(volume);
    }

    /**
     * The raw code and message become a GSDK error only at delivery, in notifyRecordError.
     */
    public void onRecordError(int errorCode, String msg) {
        if (isMainThread()) {
            notifyRecordError(errorCode, msg);
            return;
        }
        executor.execute(() -> runRecordError(errorCode, msg));
    }

    private void runRecordError(int errorCode, String msg) {
        notifyRecordError(errorCode, msg);
    }

    /**
     * Tick durations are forwarded as given, one queued task per tick off the main thread.
     */
    public void onRecordTick(final long duration) {
        if (isMainThread()) {
            notifyRecordTick(duration);
            return;
        }
        executor.execute(() -> runRecordTick(duration));
    }

    private void runRecordTick(long duration) {
        notifyRecordTick(duration);
    }

    public void onRecordTickFinish() {
        if (isMainThread()) {
            notifyRecordTickFinish();
            return;
        }
        executor.execute(this::runRecordTickFinish);
    }

    private void runRecordTickFinish() {
        notifyRecordTickFinish();
    }

    /**
     * Two completion variants exist. This one calls the single-argument onComplete, and the next
     * passes its extra string as a second argument.
     */
    public void onRecordComplete(long duration) {
        if (isMainThread()) {
            notifyRecordComplete(duration);
            return;
        }
        executor.execute(() -> runRecordComplete(duration));
    }

    private void runRecordComplete(long duration) {
        notifyRecordComplete(duration);
    }

    public void onRecordCompleteWithExtra(long duration, String extra) {
        if (isMainThread()) {
            notifyRecordCompleteWithExtra(duration, extra);
            return;
        }
        executor.execute(() -> runRecordCompleteWithExtra(duration, extra));
    }

    private void runRecordCompleteWithExtra(long duration, String extra) {
        notifyRecordCompleteWithExtra(duration, extra);
    }

    /**
     * Upload success goes to the record listener, not to the play listener.
     */
    public void onUploadSuccess(VoiceInfo voiceInfo) {
        if (isMainThread()) {
            notifyUploadSuccess(voiceInfo);
            return;
        }
        executor.execute(() -> runUploadSuccess(voiceInfo));
    }

    private void runUploadSuccess(VoiceInfo voiceInfo) {
        notifyUploadSuccess(voiceInfo);
    }

    /**
     * Download success goes to the play listener together with the cached file.
     */
    public void onDownloadSuccess(String uuid, File voiceFile) {
        if (isMainThread()) {
            notifyDownloadSuccess(uuid, voiceFile);
            return;
        }
        executor.execute(() -> runDownloadSuccess(uuid, voiceFile));
    }

    private void runDownloadSuccess(String uuid, File voiceFile) {
        notifyDownloadSuccess(uuid, voiceFile);
    }

    public void onPlayStart(String uuid) {
        if (isMainThread()) {
            notifyPlayStart(uuid);
            return;
        }
        executor.execute(() -> runPlayStart(uuid));
    }

    private void runPlayStart(String uuid) {
        notifyPlayStart(uuid);
    }

    public void onPlayComplete(String uuid) {
        if (isMainThread()) {
            notifyPlayComplete(uuid);
            return;
        }
        executor.execute(() -> runPlayComplete(uuid));
    }

    private void runPlayComplete(String uuid) {
        notifyPlayComplete(uuid);
    }

    /**
     * Play errors carry no voice id; only the code and message reach the listener.
     */
    public void onPlayError(int errorCode, String errorMsg) {
        if (isMainThread()) {
            notifyPlayError(errorCode, errorMsg);
            return;
        }
        executor.execute(() -> runPlayError(errorCode, errorMsg));
    }

    private void runPlayError(int errorCode, String errorMsg) {
        notifyPlayError(errorCode, errorMsg);
    }

    /**
     * Fetch results go to the fetch listener, which release() does not clear.
     */
    public void onFetchVid(String voiceId, String vid) {
        if (isMainThread()) {
            notifyFetchVid(voiceId, vid);
            return;
        }
        executor.execute(() -> runFetchVid(voiceId, vid));
    }

    private void runFetchVid(String voiceId, String vid) {
        notifyFetchVid(voiceId, vid);
    }

    /**
     * The error code arrives as text and is parsed only at delivery.
     */
    public void onFetchVidError(String uuid, String errorCode, String errorMsg) {
        if (isMainThread()) {
            notifyFetchVidError(uuid, errorCode, errorMsg);
            return;
        }
        executor.execute(() -> runFetchVidError(uuid, errorCode, errorMsg));
    }

    private void runFetchVidError(String uuid, String errorCode, String errorMsg) {
        notifyFetchVidError(uuid, errorCode, errorMsg);
    }

    /**
     * Clears the play and record listeners so later events of those kinds are dropped. The fetch
     * listener and executor are kept, and events already queued find null and do nothing.
     */
    public void release() {
        playListener = null;
        recordListener = null;
    }

    private void notifyRecordStart() {
        // Because the field is read only once, a release on another thread between the check and
        // the call cannot cause a null dereference.
        IRecordVoiceListener listener = recordListener;
        if (listener != null) {
            listener.onStart();
        }
    }

    private void notifyRecordVolume(double volume) {
        IRecordVoiceListener listener = recordListener;
        if (listener != null) {
            listener.onAudioVolume(volume);
        }
    }

    private void notifyRecordError(int errorCode, String msg) {
        IRecordVoiceListener listener = recordListener;
        if (listener != null) {
            listener.onError(VoiceErrorFactory.create(errorCode, msg));
        }
    }

    private void notifyRecordTick(long duration) {
        IRecordVoiceListener listener = recordListener;
        if (listener != null) {
            listener.onTick(duration);
        }
    }

    private void notifyRecordTickFinish() {
        IRecordVoiceListener listener = recordListener;
        if (listener != null) {
            listener.onTickFinish();
        }
    }

    private void notifyRecordComplete(long duration) {
        IRecordVoiceListener listener = recordListener;
        if (listener != null) {
            listener.onComplete(duration);
        }
    }

    /**
     * The extra string reaches the listener as the second onComplete argument, named here as a
     * full file path and name.
     */
    private void notifyRecordCompleteWithExtra(long duration, String fileFullPathAndName) {
        IRecordVoiceListener listener = recordListener;
        if (listener != null) {
            listener.onComplete(duration, fileFullPathAndName);
        }
    }

    private void notifyUploadSuccess(VoiceInfo voiceInfo) {
        IRecordVoiceListener listener = recordListener;
        if (listener != null) {
            listener.onUploadSuccess(voiceInfo);
        }
    }

    private void notifyDownloadSuccess(String uuid, File voiceFile) {
        IPlayVoiceListener listener = playListener;
        if (listener != null) {
            listener.onDownLoadSuccess(uuid, voiceFile);
        }
    }

    private void notifyPlayStart(String uuid) {
        IPlayVoiceListener listener = playListener;
        if (listener != null) {
            listener.onStart(uuid);
        }
    }

    private void notifyPlayError(int errorCode, String errorMsg) {
        IPlayVoiceListener listener = playListener;
        if (listener != null) {
            listener.onError(VoiceErrorFactory.create(errorCode, errorMsg));
        }
    }

    private void notifyPlayComplete(String uuid) {
        IPlayVoiceListener listener = playListener;
        if (listener != null) {
            listener.onComplete(uuid);
        }
    }

    private void notifyFetchVid(String voiceId, String vid) {
        IFetchVoiceListener listener = fetchListener;
        if (listener != null) {
            // A success is still sent as an error object with code 0 and an empty message, so
            // listeners tell outcomes apart by the code.
            listener.onAudioFinishFetchVid(voiceId, vid, VoiceErrorFactory.create(0, ""));
        }
    }

    private void notifyFetchVidError(String uuid, String errorCode, String errorMsg) {
        IFetchVoiceListener listener = fetchListener;
        if (listener != null) {
            // error code arrives as text; fall back to -119999 when it is not a number
            int code;
            try {
                // Example: "1002" gives 1002, while "abc", "" or null all take the fallback.
                code = Integer.parseInt(errorCode);
            } catch (NumberFormatException e) {
                code = -119999;
            }
            // On failure the vid is passed as an empty string.
            listener.onAudioFinishFetchVid(uuid, "", VoiceErrorFactory.create(code, errorMsg));
        }
    }

    /**
     * Compares the current thread with the main Looper's thread, so any background thread,
     * executor threads included, counts as not main.
     */
    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}

package gsdk.impl.voice.DEFAULT;

import android.os.Looper;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.voice.api.IFetchVoiceListener;
import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;
import com.bytedance.ttgame.module.voice.api.IRecordVoiceListener;
import com.bytedance.ttgame.module.voice.api.VoiceInfo;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * Passes record, playback and fetch events from the voice engine on to the listeners given at
 * construction. Each public notify method runs its callback directly when called on the Android
 * main thread, and otherwise posts it to an executor from the main internal service. The private
 * on* methods read the current listener field and skip the call when it is null. clearListeners
 * detaches the play and record listeners, which makes later events for them no-ops. The fetch
 * listener stays attached.
 */
public class VoiceCallbackDispatcher
{
  public IPlayVoiceListener playListener;

  public IRecordVoiceListener recordListener;
  public IFetchVoiceListener fetchListener;
  /**
   * Set only when the main internal service is found. Calls from off the main thread use it, so
   * those calls need it to be set.
   */
  public ExecutorService executor;

  public VoiceCallbackDispatcher(IPlayVoiceListener playListener, IRecordVoiceListener recordListener, IFetchVoiceListener fetchListener)
  {
    this.playListener = playListener;
    this.recordListener = recordListener;
    this.fetchListener = fetchListener;
    IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
    if (mainService != null) {
      this.executor = mainService.getExecutor(3);
    }
  }

  /**
   * Every notify method follows this pattern. Work posted from a background thread runs on an
   * executor thread, not on the main thread.
   */
  public void notifyRecordStart() {
    if (isMainThread()) {
      onRecordStart();
    } else {
      this.executor.execute(() -> doNotifyRecordStart());
    }
  }

  /**
   * Runs on the executor thread and reads the listener at run time, so a clearListeners call made
   * after posting still suppresses the callback.
   */
  private void doNotifyRecordStart() {
    onRecordStart();
  }

  public void notifyAudioVolume(double volume) {
    if (isMainThread()) {
      onAudioVolume(volume);
    } else {
      this.executor.execute(() -> doNotifyAudioVolume(volume));
    }
  }

  private void doNotifyAudioVolume(double volume) {
    onAudioVolume(volume);
  }

  public void notifyRecordError(int error, String msg) {
    if (isMainThread()) {
      onRecordError(error, msg);
    } else {
      this.executor.execute(() -> doNotifyRecordError(error, msg));
    }
  }

  private void doNotifyRecordError(int error, String msg) {
    onRecordError(error, msg);
  }

  public void notifyRecordTick(long arg) {
    if (isMainThread()) {
      onRecordTick(arg);
    } else {
      this.executor.execute(() -> doNotifyRecordTick(arg));
    }
  }

  private void doNotifyRecordTick(long arg) {
    onRecordTick(arg);
  }

  public void notifyRecordTickFinish() {
    if (isMainThread()) {
      onRecordTickFinish();
    } else {
      this.executor.execute(() -> doNotifyRecordTickFinish());
    }
  }

  private void doNotifyRecordTickFinish() {
    onRecordTickFinish();
  }

  public void notifyRecordComplete(long arg) {
    if (isMainThread()) {
      onRecordComplete(arg);
    } else {
      this.executor.execute(() -> doNotifyRecordComplete(arg));
    }
  }

  private void doNotifyRecordComplete(long arg) {
    onRecordComplete(arg);
  }

  public void notifyRecordCompleteWithMessage(long arg, String message) {
    if (isMainThread()) {
      onRecordCompleteWithMessage(arg, message);
    } else {
      this.executor.execute(() -> doNotifyRecordCompleteWithMessage(arg, message));
    }
  }

  private void doNotifyRecordCompleteWithMessage(long arg, String message) {
    onRecordCompleteWithMessage(arg, message);
  }

  public void notifyUploadSuccess(VoiceInfo arg) {
    if (isMainThread()) {
      onUploadSuccess(arg);
    } else {
      this.executor.execute(() -> doNotifyUploadSuccess(arg));
    }
  }

  private void doNotifyUploadSuccess(VoiceInfo arg) {
    onUploadSuccess(arg);
  }

  public void notifyDownloadSuccess(String downloadUrl, File file) {
    if (isMainThread()) {
      onDownloadSuccess(downloadUrl, file);
    }
    else
      this.executor.execute(() -> doNotifyDownloadSuccess(downloadUrl, file));
  }

  private void doNotifyDownloadSuccess(String downloadUrl, File file)
  {
    onDownloadSuccess(downloadUrl, file);
  }

  public void notifyPlayStart(String downloadUrl) {
    if (isMainThread()) {
      onPlayStart(downloadUrl);
    }
    else
      this.executor.execute(() -> doNotifyPlayStart(downloadUrl));
  }

  private void doNotifyPlayStart(String downloadUrl)
  {
    onPlayStart(downloadUrl);
  }

  public void notifyPlayError(int error, String msg) {
    if (isMainThread())
      onPlayError(error, msg);
    else
      this.executor.execute(() -> doNotifyPlayError(error, msg));
  }

  private void doNotifyPlayError(int error, String msg)
  {
    onPlayError(error, msg);
  }

  public void notifyPlayComplete(String downloadUrl) {
    if (isMainThread()) {
      onPlayComplete(downloadUrl);
    } else {
      this.executor.execute(() -> doNotifyPlayComplete(downloadUrl));
    }
  }

  private void doNotifyPlayComplete(String downloadUrl)
  {
    onPlayComplete(downloadUrl);
  }

  /**
   * Only play and record listeners are cleared. Fetch events keep reaching fetchListener.
   */
  public void clearListeners() {
    this.playListener = null;
    this.recordListener = null;
  }

  public void notifyFetchVid(String url, String vid) {
    if (isMainThread()) {
      onFetchVid(url, vid);
    } else {
      this.executor.execute(() -> doNotifyFetchVid(url, vid));
    }
  }

  private void doNotifyFetchVid(String url, String vid) {
    onFetchVid(url, vid);
  }

  public void notifyFetchError(String url, String error, String message) {
    if (isMainThread()) {
      onFetchError(url, error, message);
    } else {
      this.executor.execute(() -> doNotifyFetchError(url, error, message));
    }
  }

  private void doNotifyFetchError(String url, String error, String message) {
    onFetchError(url, error, message);
  }

  /**
   * The field is copied into a local first, so a concurrent clearListeners cannot null it between
   * the check and the call.
   */
  private void onRecordStart() {
    IRecordVoiceListener listener = this.recordListener;
    if (listener != null)
      listener.onStart();
  }

  private void onAudioVolume(double volume)
  {
    IRecordVoiceListener listener = this.recordListener;
    if (listener != null)
      listener.onAudioVolume(volume);
  }

  /**
   * The raw error code and message are wrapped in a VoiceError before they reach the listener.
   */
  private void onRecordError(int error, String msg)
  {
    IRecordVoiceListener listener = this.recordListener;
    if (listener != null)
      listener.onError(VoiceError.create(error, msg));
  }

  private void onRecordTick(long arg)
  {
    IRecordVoiceListener listener = this.recordListener;
    if (listener != null)
      listener.onTick(arg);
  }

  private void onRecordTickFinish()
  {
    IRecordVoiceListener listener = this.recordListener;
    if (listener != null)
      listener.onTickFinish();
  }

  private void onRecordComplete(long arg)
  {
    IRecordVoiceListener listener = this.recordListener;
    if (listener != null)
      listener.onComplete(arg);
  }

  private void onRecordCompleteWithMessage(long arg, String message)
  {
    IRecordVoiceListener listener = this.recordListener;
    if (listener != null)
      listener.onComplete(arg, message);
  }

  private void onUploadSuccess(VoiceInfo arg)
  {
    IRecordVoiceListener listener = this.recordListener;
    if (listener != null)
      listener.onUploadSuccess(arg);
  }

  private void onDownloadSuccess(String downloadUrl, File file)
  {
    IPlayVoiceListener listener = this.playListener;
    if (listener != null)
      listener.onDownLoadSuccess(downloadUrl, file);
  }

  private void onPlayStart(String downloadUrl)
  {
    IPlayVoiceListener listener = this.playListener;
    if (listener != null)
      listener.onStart(downloadUrl);
  }

  private void onPlayError(int error, String msg)
  {
    IPlayVoiceListener listener = this.playListener;
    if (listener != null)
      listener.onError(VoiceError.create(error, msg));
  }

  private void onPlayComplete(String downloadUrl)
  {
    IPlayVoiceListener listener = this.playListener;
    if (listener != null)
      listener.onComplete(downloadUrl);
  }

  /**
   * Success goes through the same callback as failure, with a VoiceError of code 0 and an empty
   * message.
   */
  private void onFetchVid(String url, String vid)
  {
    IFetchVoiceListener listener = this.fetchListener;
    if (listener != null)
      listener.onAudioFinishFetchVid(url, vid, VoiceError.create(0, ""));
  }

  /**
   * A numeric error string becomes the code: "42" gives 42. A null or non-numeric string, such as
   * "timeout", gives -119999. The vid is always empty on this path.
   */
  private void onFetchError(String url, String error, String message) {
    IFetchVoiceListener listener = this.fetchListener;
    if (listener != null) {
      int code;
      try {
        code = Integer.parseInt(error);
      } catch (NumberFormatException e) {
        code = -119999;
      }
      listener.onAudioFinishFetchVid(url, "", VoiceError.create(code, message));
    }
  }

  /**
   * Compares the calling thread with the thread of the main Looper.
   */
  private boolean isMainThread()
  {
    return Thread.currentThread() == Looper.getMainLooper().getThread();
  }
}

/*
 * Handles download callbacks for a remote file being shared, using the state of the
 * DownloadShareTask it was built with. From that task it drives the ShareEventCallback in params,
 * the weakly held progress dialog and the FileShareCallback. Each terminal callback (success,
 * failure, cancel) logs the download with the time elapsed since startTime and dismisses the
 * dialog. On success the local path is written into params before FileShareManager reports the
 * share result; on failure or cancel a failed share and a user-facing message are reported
 * instead.
 */
package gsdk.library.wrapper_share;

import com.bytedance.ttgame.wrapper_share.R;
import com.bytedance.ug.sdk.share.api.callback.OnDownloadListener;
import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback;
import com.bytedance.ug.sdk.share.api.ui.IDownloadProgressDialog;

import java.io.File;

public class DownloadShareListener implements OnDownloadListener {

    /**
     * Supplies params, shareId, dialog, callback and activity to every callback; the listener
     * never changes it.
     */
    public final DownloadShareTask shareTask;
    /**
     * Wall-clock millis taken when the task ran; each terminal callback subtracts it from the
     * current time to get the download duration.
     */
    public final long startTime;

    public DownloadShareListener(DownloadShareTask downloadShareTask, long startTime) {
        this.shareTask = downloadShareTask;
        this.startTime = startTime;
    }

    @Override
    public void onStart() {
        //上报分享start事件
        if (shareTask.params != null && shareTask.params.getCallback() != null){
            final ShareEventCallback shareEventCallback2 = shareTask.params.getCallback();
            shareEventCallback2.onDownloadEvent(AppLog.START,shareTask.shareId,shareTask.params);
        }
        // The dialog is held weakly and may already be collected, so every dialog access checks
        // both the reference and its target.
        if(shareTask.dialogRef != null && shareTask.dialogRef.get() != null) {
            ((IDownloadProgressDialog) shareTask.dialogRef.get()).show();
        }
    }

    @Override
    public void onProgress(int progress) {
        if (shareTask.dialogRef != null && shareTask.dialogRef.get() != null) {
            ((IDownloadProgressDialog) shareTask.dialogRef.get()).setProgress(progress);
        }
    }

    @Override
    public void onSuccessed() {
        //上报分享success事件
        if (shareTask.params != null && shareTask.params.getCallback() != null){
            final ShareEventCallback shareEventCallback2 = shareTask.params.getCallback();
            shareEventCallback2.onDownloadEvent(AppLog.SUCCESS,shareTask.shareId,shareTask.params);
        }
        // Status 0 here, 1 in onFailed and 2 in onCanceled tell the three outcomes apart in the
        // same report.
        LogSender.reportFileDownload(0, this.shareTask.shareId, System.currentTimeMillis() - startTime);
        // For example, directory "/x/share" and fileName "a.pdf" give "/x/share/a.pdf".
        String absolutePath = this.shareTask.directory + File.separator + this.shareTask.fileName;

        if (shareTask.params != null){
            // Replaces the app id, which held the remote URL that shareFile downloaded, with the
            // local path. notifyShareResult therefore passes this path to onShareSuccess; the path
            // is never empty, so that call reports success.
            shareTask.params.setAppId(absolutePath);
            // Goes through the static bridge because the instance notifyShareResult is private to
            // FileShareManager.
            FileShareManager.notifyShareResult(shareTask.fileShareManager, shareTask.params, shareTask.callback);
        }
        if (shareTask.dialogRef != null && shareTask.dialogRef.get() != null) {
            FileShareManager.dismissProgressDialog((IDownloadProgressDialog) shareTask.dialogRef.get());
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        //上报分享fail事件
        if (shareTask.params != null && shareTask.params.getCallback() != null){
            final ShareEventCallback shareEventCallback2 = shareTask.params.getCallback();
            shareEventCallback2.onDownloadEvent(AppLog.FAILED,shareTask.shareId,shareTask.params);
        }
        LogSender.reportFileDownload(1, this.shareTask.params.getAppId(), System.currentTimeMillis() - startTime);

        if (shareTask.dialogRef != null && shareTask.dialogRef.get() != null) {
            FileShareManager.dismissProgressDialog((IDownloadProgressDialog) shareTask.dialogRef.get());
        }
        // On failure the share callback is called directly and does not pass through
        // notifyShareResult.
        if (shareTask.callback != null) {
            shareTask.callback.onShareFailed();
        }
        //error
        ShareReporter.report(shareTask.activity, 3, R.string.share_sdk_file_share_save_failed);
    }

    @Override
    public void onCanceled() {
        //上报分享cancel事件
        if (shareTask.params != null && shareTask.params.getCallback() != null){
            final ShareEventCallback shareEventCallback2 = shareTask.params.getCallback();
            shareEventCallback2.onDownloadEvent(AppLog.CANCELED,shareTask.shareId,shareTask.params);
        }
        LogSender.reportFileDownload(2, this.shareTask.shareId, System.currentTimeMillis() - startTime);
        if (shareTask.dialogRef != null && shareTask.dialogRef.get() != null) {
            FileShareManager.dismissProgressDialog((IDownloadProgressDialog) shareTask.dialogRef.get());
        }
        if (shareTask.callback != null) {
            shareTask.callback.onShareFailed();
        }
        //cancel
        ShareReporter.report(shareTask.activity, 2, R.string.share_sdk_file_share_save_failed);
    }
}

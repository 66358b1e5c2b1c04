/*
 * Handles download callbacks for a remote video, reading the event callback, the weakly held
 * progress dialog and the file location from its VideoDownloadTask. Each terminal callback logs
 * with the time elapsed since startTime. Success also logs a save, passes the file to the media
 * scanner and records it in MediaRecordManager. It then posts a VideoShareCompleteTask on the
 * manager's main handler, delayed by the LocaleInfoSource video share delay, to close the dialog
 * and continue sharing. Failure and cancel dismiss the dialog at once and show a message.
 */
package gsdk.library.wrapper_share;

import com.bytedance.ttgame.wrapper_share.R;
import com.bytedance.ug.sdk.share.api.callback.OnDownloadListener;
import com.bytedance.ug.sdk.share.api.callback.ShareEventCallback;
import com.bytedance.ug.sdk.share.api.ui.IDownloadProgressDialog;

public class VideoDownloadListener implements OnDownloadListener {
    public final VideoDownloadTask task;
    public final long startTime;

    public VideoDownloadListener(VideoDownloadTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onStart() {
        //上报分享start事件
        if (task.params != null && task.params.getCallback() != null){
            final ShareEventCallback shareEventCallback2 = task.params.getCallback();
            shareEventCallback2.onDownloadEvent(AppLog.START,task.shareId,task.params);
        }
        if(task.dialogRef != null && task.dialogRef.get() != null) {
            ((IDownloadProgressDialog) task.dialogRef.get()).show();
        }
    }

    @Override
    public void onProgress(int progress) {
        if (task.dialogRef != null && task.dialogRef.get() != null) {
            ((IDownloadProgressDialog) task.dialogRef.get()).setProgress(progress);
        }
    }

    @Override
    public void onSuccessed() {
        // Forces the bar to 100 because the dialog stays visible during the delay before sharing
        // continues.
        if (task.dialogRef != null && task.dialogRef.get() != null) {
            ((IDownloadProgressDialog) task.dialogRef.get()).setProgress(100);
        }
        //上报分享success事件
        if (task.params != null && task.params.getCallback() != null){
            final ShareEventCallback shareEventCallback2 = task.params.getCallback();
            shareEventCallback2.onDownloadEvent(AppLog.SUCCESS,task.shareId,task.params);
        }
        LogSender.reportVideoDownload(0, task.shareId, System.currentTimeMillis() - startTime);

        LogSender.reportVideoSave(0, task.shareId, System.currentTimeMillis() - startTime);

        ShareFileUtils.scanMediaFile(task.activity, task.filePath, false);
        // Records the name with false, as the already-downloaded branch in VideoShareManager does.
        // Cancelling the dialog clears every pending callback on the main handler, so a cancel
        // during the delay drops the continue task posted next.
        MediaRecordManager.getInstance().addRecord(task.fileName, false);
        //延迟关闭弹窗并继续分享
        VideoShareManager.getHandler(task.videoShareManager).postDelayed(new VideoShareCompleteTask(this), LocaleInfoSource.getInstance().getVideoShareDelay());
    }

    @Override
    public void onFailed(Throwable throwable) {
        //上报分享fail事件
        if (task.params != null && task.params.getCallback() != null){
            final ShareEventCallback shareEventCallback2 = task.params.getCallback();
            shareEventCallback2.onDownloadEvent(AppLog.FAILED,task.shareId,task.params);
        }
        // Failure logs both download and save with status 1; cancel logs only the download, with
        // status 2.
        LogSender.reportVideoDownload(1, task.shareId, System.currentTimeMillis() - startTime);
        LogSender.reportVideoSave(1, task.shareId, System.currentTimeMillis() - startTime);
        if (task.dialogRef != null && task.dialogRef.get() != null) {
            VideoShareManager.dismissProgressDialog((IDownloadProgressDialog) task.dialogRef.get());
        }
        //error
        ShareReporter.report(task.activity, 5, R.string.share_sdk_video_share_save_failed);
    }

    @Override
    public void onCanceled() {
        //上报分享cancel事件
        if (task.params != null && task.params.getCallback() != null){
            final ShareEventCallback shareEventCallback2 = task.params.getCallback();
            shareEventCallback2.onDownloadEvent(AppLog.CANCELED,task.shareId,task.params);
        }
        LogSender.reportVideoDownload(2, this.task.shareId, System.currentTimeMillis() - startTime);
        if (task.dialogRef != null && task.dialogRef.get() != null) {
            VideoShareManager.dismissProgressDialog((IDownloadProgressDialog) task.dialogRef.get());
        }
        //cancel
        ShareReporter.report(task.activity, 6, R.string.share_sdk_video_share_save_failed);
    }

}

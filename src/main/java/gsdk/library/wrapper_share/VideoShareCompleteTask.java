/*
 * Runs on the main handler after the post-download delay. It closes the progress dialog if it is
 * still referenced, points the params subtitle at the downloaded local file and resumes
 * VideoShareManager's scan-and-share step with it.
 */
package gsdk.library.wrapper_share;

import com.bytedance.ug.sdk.share.api.ui.IDownloadProgressDialog;

public class VideoShareCompleteTask implements Runnable {
    public final VideoDownloadListener listener;

    public VideoShareCompleteTask(VideoDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if(listener.task.dialogRef != null && listener.task.dialogRef.get() != null) {
            VideoShareManager.dismissProgressDialog((IDownloadProgressDialog) listener.task.dialogRef.get());
        }

        if (listener.task.params != null) {
            // The subtitle held the remote URL used for the download; switching it to the local
            // path makes scanAndShareVideo scan and share the downloaded file.
            listener.task.params.setSubtitle(listener.task.filePath);
            VideoShareManager.onVideoDownloaded(listener.task.videoShareManager, listener.task.activity, listener.task.params);
        }
    }
}

/*
 * Holds what one remote-video download needs; VideoShareManager.downloadAndShareVideo builds it
 * and runs it on the LocaleInfoSource executor. run starts the download with a
 * VideoDownloadListener that reads these fields back, including filePath, which becomes the video
 * to share once the download completes.
 */
package gsdk.library.wrapper_share;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class VideoDownloadTask implements Runnable {
    public final VideoShareManager videoShareManager;
    public final ShareParams params;
    public final String fileName;
    public final String directory;
    public final String shareId;
    public final WeakReference dialogRef;
    public final Activity activity;
    /**
     * Precomputed by the manager as directory + separator + fileName.
     */
    public final String filePath;

    public VideoDownloadTask(VideoShareManager videoShareManager, ShareParams params, String fileName,
                      String directory, String shareId, WeakReference dialogRef, Activity activity, String filePath) {
        this.videoShareManager = videoShareManager;
        this.params = params;
        this.fileName = fileName;
        this.directory = directory;
        this.shareId = shareId;
        this.dialogRef = dialogRef;
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // Measured from when the executor runs the task, so time spent in the queue is excluded.
        final long startTime = System.currentTimeMillis();
        LocaleInfoSource.getInstance().download(params, fileName, directory, shareId, new VideoDownloadListener(this, startTime));
    }
}

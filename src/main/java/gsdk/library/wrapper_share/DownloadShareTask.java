/*
 * Carries everything one remote-file download needs; FileShareManager.shareFile builds it and
 * hands it to the LocaleInfoSource executor. When run, it records the start time and starts the
 * download with a DownloadShareListener, which reads these same fields back to report progress and
 * the outcome.
 */
package gsdk.library.wrapper_share;

import android.app.Activity;

import com.bytedance.ug.sdk.share.impl.callback.FileShareCallback;

import java.lang.ref.WeakReference;

public class DownloadShareTask implements Runnable{
    public final FileShareManager fileShareManager;
    public final ShareParams params;
    public final String fileName;
    public final String directory;
    public final String shareId;
    /**
     * Held weakly so that a pending download does not keep the progress dialog alive; it holds an
     * IDownloadProgressDialog, which users cast back before use.
     */
    public final WeakReference dialogRef;
    public final FileShareCallback callback;
    public final Activity activity;

    public DownloadShareTask(FileShareManager fileShareManager, ShareParams params, String fileName,
                      String directory, String shareId, WeakReference dialogRef, FileShareCallback callback, Activity activity) {
        this.fileShareManager = fileShareManager;
        this.params = params;
        this.fileName = fileName;
        this.directory = directory;
        this.shareId = shareId;
        this.dialogRef = dialogRef;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {

        // Taken when the executor runs the task rather than when it is queued, so reported
        // durations leave out queue wait.
        final long startTime = System.currentTimeMillis();
        LocaleInfoSource.getInstance().download(this.params, fileName, directory, shareId, new DownloadShareListener(this, startTime));
    }
}

/*
 * Shares a file identified by params.getAppId() after checking the params, the id and that a top
 * activity exists. A local id is reported straight back through the FileShareCallback; a remote
 * URL is downloaded first, as a DownloadShareTask queued on the LocaleInfoSource executor. A
 * progress dialog is shown during the download, and its cancel listener cancels that download.
 * DownloadShareListener later dismisses the dialog and calls back into notifyShareResult. A single
 * shared instance comes from InstanceHolder.
 */
package gsdk.library.wrapper_share;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.ui.IDownloadProgressDialog;
import com.bytedance.ug.sdk.share.impl.callback.FileShareCallback;

import java.lang.ref.WeakReference;

public class FileShareManager {

    private FileShareManager() {

    }

    public static FileShareManager getInstance(){
        return InstanceHolder.getInstance();
    }

    /**
     * Each early failure calls onShareFailed when a callback is given, except when no progress
     * dialog can be obtained: that case returns with no callback at all.
     */
    public void shareFile(final ShareParams params, final FileShareCallback callback) {
        if (params == null) {
            if (callback != null) {
                callback.onShareFailed();
            }
            return;
        }
        final String shareId = params.getAppId();
        if (TextUtils.isEmpty(shareId)) {
            if (callback != null) {
                callback.onShareFailed();
            }
            return;
        }
        if (LocaleInfoSource.getInstance().getTopActivity() == null) {
            if (callback != null) {
                callback.onShareFailed();
            }
            return;
        }

        //远程文件需要先下载再分享
        if (!UrlUtils.isRemoteUrl(shareId)) {
            // A local id, such as a file path, is reported as a success unchanged.
            notifyShareResult(params, callback);
            return;
        }
        final Activity activity = LocaleInfoSource.getInstance().getTopActivity();
        if (params == null || TextUtils.isEmpty(params.getAppId()) || activity == null) {
            if (callback != null) {
                callback.onShareFailed();
            }
            return;
        }
        IDownloadProgressDialog downloadDialogView = params.getDownloadProgressDialog();
        // A dialog supplied in params is used first; otherwise LocaleInfoSource provides one for
        // the current top activity.
        if (downloadDialogView == null){
            downloadDialogView = LocaleInfoSource.getInstance().getDownloadProgressDialog(activity);
            if(downloadDialogView == null){
                return;
            }
        }

        final IDownloadProgressDialog finalDlg = downloadDialogView;
        final WeakReference dialogRef = new WeakReference(finalDlg);

        final String directory = ShareFileUtils.getFileShareDir();
        // The downloaded file takes its name from params.getPackageName().
        final String fileName = params.getPackageName();
        // The listener captures the same params, fileName, directory and shareId that the task
        // gets, so cancelDownload targets that exact download.
        finalDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LocaleInfoSource.getInstance().cancelDownload(params, fileName, directory, shareId);
            }
        });
        LocaleInfoSource.getInstance().execute(new DownloadShareTask(this, params, fileName, directory, shareId, dialogRef, callback, activity));
    }

    /**
     * Checks only that the app id is non-empty, not the file itself; with a null callback nothing
     * is reported.
     */
    private void notifyShareResult(final ShareParams params, final FileShareCallback callback) {
        if (params == null) {
            if (callback != null) {
                callback.onShareFailed();
            }
            return;
        }
        if (callback != null) {
            if (TextUtils.isEmpty(params.getAppId())) {
                callback.onShareFailed();
            } else {
                callback.onShareSuccess(params.getAppId());
            }
        }
    }

    public static class InstanceHolder{
        /**
         * Created eagerly when InstanceHolder is first loaded, which happens on the first
         * getInstance call.
         */
        public static FileShareManager INSTANCE = new FileShareManager();
        public static FileShareManager getInstance() {
            return INSTANCE;
        }
    }

    public static void dismissProgressDialog(IDownloadProgressDialog downloadProgressDialog){
        dismissDialogSafely(downloadProgressDialog);
    }

    /**
     * Any exception from dismiss is printed and swallowed, so the listener callbacks continue
     * their remaining steps.
     */
    public static void dismissDialogSafely(IDownloadProgressDialog downloadProgressDialog) {
        try{
            downloadProgressDialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static bridge that lets DownloadShareListener reach the private instance method.
     */
    public static void notifyShareResult(FileShareManager fileShareManager, ShareParams params, FileShareCallback callback) {
        fileShareManager.notifyShareResult(params, callback);
    }
}

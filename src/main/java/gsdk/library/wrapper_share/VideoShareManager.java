/*
 * Shares a video whose location is params.getSubtitle(). A remote URL goes through a permission
 * request and then downloadAndShareVideo, unless the options skip the download.
 * downloadAndShareVideo reuses an existing local file or queues a VideoDownloadTask.
 * VideoDownloadListener and VideoShareCompleteTask then bring control back to scanAndShareVideo
 * with the subtitle rewritten to the local path. scanAndShareVideo asks the media scanner to scan
 * the file, then either launches the share app directly or shows a video share dialog, limited by
 * a stored show count.
 */
package gsdk.library.wrapper_share;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.bytedance.ttgame.wrapper_share.R;
import com.bytedance.ug.sdk.share.api.callback.RequestPermissionsCallback;
import com.bytedance.ug.sdk.share.api.ui.IDownloadProgressDialog;
import com.bytedance.ug.sdk.share.api.ui.IVideoShareDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 这里处理视频分享：分享之前下载视频
 */
public class VideoShareManager {

    /**
     * Main-thread handler shared with the download listener for the delayed post-download step;
     * cancelling the progress dialog removes all its pending callbacks.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns false only when params are missing, the subtitle is empty or there is no top
     * activity. true means the flow has started, not that sharing succeeded; on the permission
     * path a denial shows a message and shares nothing.
     */
    public boolean shareVideo(final ShareParams params) {

        if (params == null) {
            return false;
        }
        String subTitle = params.getSubtitle();
        if (TextUtils.isEmpty(subTitle)) {
            return false;
        }
        final Activity activity = LocaleInfoSource.getInstance().getTopActivity();
        if (activity == null) {
            return false;
        }
        //远程视频需先申请权限再下载
        if (UrlUtils.isRemoteUrl(subTitle)) {
            boolean isSkipDownloadVideo = false;
            if(params.getVideoShareOptions() != null) {
                isSkipDownloadVideo = params.getVideoShareOptions().skipDownloadVideo();
            }
            // With skipDownloadVideo set, a remote URL is passed unchanged to scanAndShareVideo.
            if (!isSkipDownloadVideo) {
                ShareUtils.requestPermissions(activity, params, new RequestPermissionsCallback() {
                    @Override
                    public void onGranted() {
                        downloadVideo(VideoShareManager.this, activity, params);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ShareReporter.report(activity, 7, R.string.share_sdk_video_share_save_failed);
                    }
                });
                return true;
            }
        }
        scanAndShareVideo(activity, params);
        return true;
    }

    /**
     * If a precondition fails (null activity or params, empty subtitle, no dialog available, empty
     * video directory), it returns without notifying anyone.
     */
    private void downloadAndShareVideo(final Activity activity, final ShareParams params) {
        if (activity == null || params == null) {
            return;
        }
        if (TextUtils.isEmpty(params.getSubtitle())) {
            return;
        }
        final String shareId = params.getSubtitle();
        IDownloadProgressDialog downloadProgressDialog = params.getDownloadProgressDialog();
        if (downloadProgressDialog == null) {
            downloadProgressDialog = LocaleInfoSource.getInstance().getDownloadProgressDialog(activity);
            if (downloadProgressDialog == null) {
                return;
            }
        }
        final WeakReference dialogRef = new WeakReference(downloadProgressDialog);
        final String directory = ShareFileUtils.getVideoShareDir();
        if (TextUtils.isEmpty(directory)) {
            return;
        }
        final String fileName;
        // A non-empty description becomes the file name; otherwise the name comes from hashing URL
        // and directory, so a hash result of 42 gives "42.mp4".
        if (!TextUtils.isEmpty(params.getDescription())) {
            fileName = params.getDescription();
        } else {
            fileName = String.format(Locale.getDefault(), "%d.mp4", HashUtils.hash(shareId, directory));
        }

        final String filePath = directory + File.separator + fileName;
        // When a file already exists at this path, it is shared directly, with no dialog or
        // download.
        boolean exist = new File(filePath).exists();
        if (exist) {
            //视频已下载过，直接分享本地文件
            ShareFileUtils.scanMediaFile(activity, filePath, false);
            MediaRecordManager.getInstance().addRecord(fileName, false);
            params.setSubtitle(filePath);
            scanAndShareVideo(activity, params);
            return;
        }
        final IDownloadProgressDialog finalDlg = downloadProgressDialog;
        // Cancelling stops the download and also drops any delayed VideoShareCompleteTask, so a
        // cancel during the post-success delay stops the share.
        finalDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LocaleInfoSource.getInstance().cancelDownload(params, fileName, directory, shareId);
                getHandler(VideoShareManager.this).removeCallbacksAndMessages(null);
            }
        });
        LocaleInfoSource.getInstance().execute(new VideoDownloadTask(this, params, fileName, directory, shareId, dialogRef, activity, filePath));

    }

    private void scanAndShareVideo(final Activity activity, final ShareParams params) {
        if (params == null) {
            return;
        }
        // Requests a scan with the MIME type mapped from "mp4" and no completion callback, so
        // sharing goes on without waiting for the scan.
        MediaScannerConnection.scanFile(activity, new String[]{params.getSubtitle()}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4")}, null);
        // With skipVideoShareDialog set, the share app is launched at once and result 10000 is
        // dispatched, just as when the show limit is reached.
        if (params.getVideoShareOptions() != null && params.getVideoShareOptions().skipVideoShareDialog()) {
            ShareUtils.launchShareApp(activity, params.getMediaInfo());
            ShareResultDispatcher.dispatchResult(10000, params);
            return;
        }
        // A maximum of -1 means no limit: the dialog is shown every time and the counter is not
        // touched.
        if (LocaleInfoSource.getInstance().getContinueShareDialogMaxTimes() == -1) {
            showVideoShareDialog(activity, params);
        } else {
            //超过弹窗次数上限后不再展示弹窗
            int continueShownTimes = SharePrefs.getInstance().getInt("show_share_video_continue_share_dialog", 0);
            // For example, with a maximum of 3 the stored count goes 0→1, 1→2 and 2→3 over three
            // dialogs; on the fourth call 3 >= 3, so the app is launched without a dialog.
            if (continueShownTimes >= LocaleInfoSource.getInstance().getContinueShareDialogMaxTimes()) {
                ShareUtils.launchShareApp(activity, params.getMediaInfo());
                ShareResultDispatcher.dispatchResult(10000, params);
                return;
            } else {
                // The count is raised before the dialog is looked up, so a call where no dialog is
                // available still counts.
                SharePrefs.getInstance().putInt("show_share_video_continue_share_dialog", continueShownTimes + 1);
                showVideoShareDialog(activity, params);
            }
        }
    }

    /**
     * Static accessor used by the listener and the cancel listener; the parameter name shadows the
     * class name.
     */
    public static Handler getHandler(VideoShareManager VideoShareManager) {
        return VideoShareManager.mainHandler;
    }

    public static void dismissProgressDialog(IDownloadProgressDialog downloadProgressDialog) {
        dismissDialogSafely(downloadProgressDialog);
    }

    /**
     * Static bridges like this one and onVideoDownloaded let other classes reach the private
     * instance steps.
     */
    public static void downloadVideo(VideoShareManager videoShareManager, Activity activity, ShareParams params) {
        videoShareManager.downloadAndShareVideo(activity, params);
    }

    public static void onVideoDownloaded(VideoShareManager videoShareManager, Activity activity, ShareParams params) {
        videoShareManager.scanAndShareVideo(activity, params);
    }

    public static void dismissDialogSafely(IDownloadProgressDialog downloadProgressDialog) {
        try {
            downloadProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示自定义的视频分享弹窗
     *
     * @param activity 视频分享的activity
     * @param params 视频分享的shareParams
     */
    private void showVideoShareDialog(final Activity activity, final ShareParams params) {
        // A dialog in params is used first; if none is available anywhere, nothing is shown and no
        // result is dispatched.
        IVideoShareDialog videoShareDialog = params.getVideoShareDialog();
        if (videoShareDialog == null) {
            videoShareDialog = LocaleInfoSource.getInstance().getVideoShareDialog(activity);
            if (videoShareDialog == null) {
                return;
            }
        }
        VideoShareDialogHelper videoShareContinueDialog = new VideoShareDialogHelper(activity, params, videoShareDialog);
        videoShareContinueDialog.show();
    }
}

/*
 * Wraps a guide dialog that leads the user to share a video. A click creates a VideoShareManager
 * and shares the model. If that share returns false, it dispatches result code 10014. It then
 * reports CLICK with TOKEN_GUIDE and VIDEO to the model's callback, logs "lead_share" submit and
 * may dismiss. A dismissal with no earlier click logs a cancel, reports DISMISS and records the
 * time since the last panel click. The activity is held weakly and checked before show and
 * dismiss.
 */
package gsdk.library.wrapper_share;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.ui.IVideoGuideDialog;

import java.lang.ref.WeakReference;

public class VideoGuideDialogWrapper {

    public IVideoGuideDialog dialog;
    public ShareParams model;
    public WeakReference<Activity> activityRef;
    public IVideoGuideDialog.ITokenDialogCallback callback;
    public boolean clicked;

    public VideoGuideDialogWrapper(Activity activity, ShareParams model, IVideoGuideDialog dialog) {
        this.dialog = dialog;
        this.model = model;
        this.activityRef = new WeakReference<>(activity);
        this.callback = new IVideoGuideDialog.ITokenDialogCallback() {
            @Override
            public void onClick(boolean dismiss) {
                clicked = true;
                // A new manager is created for every click. Result 10014 is dispatched only when
                // shareVideo returns false.
                VideoShareManager manager = new VideoShareManager();
                if (!manager.shareVideo(VideoGuideDialogWrapper.this.model)) {
                    ShareResultDispatcher.dispatchResult(10014, VideoGuideDialogWrapper.this.model);
                }
                // onClick dereferences model without the null check that onDismiss makes, so a
                // click needs a non-null model.
                if (VideoGuideDialogWrapper.this.model.getCallback() != null) {
                    VideoGuideDialogWrapper.this.model.getCallback().onTokenDialogEvent(ImEnvironment.TOKEN_GUIDE, TokenEventType.CLICK, TokenContentType.VIDEO, VideoGuideDialogWrapper.this.model);
                }
                ShareEventLogger.logTokenAction(VideoGuideDialogWrapper.this.model, "lead_share", "submit");
                if (dismiss) {
                    dismissDialog();
                }
            }

            @Override
            public void onDismiss() {
                // clicked is never reset, so one click suppresses the cancel path for all later
                // dismissals.
                if (!clicked) {
                    ShareEventLogger.logTokenAction(VideoGuideDialogWrapper.this.model, "lead_share", "cancel");
                    if (VideoGuideDialogWrapper.this.model != null && VideoGuideDialogWrapper.this.model.getCallback() != null) {
                        VideoGuideDialogWrapper.this.model.getCallback().onTokenDialogEvent(ImEnvironment.TOKEN_GUIDE, TokenEventType.DISMISS, TokenContentType.VIDEO, VideoGuideDialogWrapper.this.model);
                    }
                    // Measured from LogSender.clickTimeMillis, which the share panel sets on an
                    // item click.
                    LogSender.recordDuration(2, System.currentTimeMillis() - LogSender.clickTimeMillis);
                }
            }
        };

        if (this.dialog != null) {
            this.dialog.initTokenDialog(this.model, callback);
        }
    }

    public void dismissDialog() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (this.dialog == null || !this.dialog.isShowing()) {
            return;
        }
        try {
            this.dialog.dismiss();
        } catch (Throwable ignored) {
        }
    }

    public void showDialog() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The log and the SHOW event fire even when the dialog is null.
        if (dialog != null) {
            dialog.show();
        }
        ShareEventLogger.logTokenAction(model, "lead_share");
        if (model.getCallback() != null) {
            model.getCallback().onTokenDialogEvent(ImEnvironment.TOKEN_GUIDE, TokenEventType.SHOW, TokenContentType.VIDEO, model);
        }
    }
}

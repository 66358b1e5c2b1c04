/*
 * Wraps a dialog that presents a share token as text. A click copies the token's copy text to the
 * clipboard, dispatches result code 10000 and reports CLICK to the model's callback. It then logs
 * "go_share" submit and may dismiss the dialog. A dismiss with no earlier click logs a cancel,
 * reports DISMISS and records the time since the last panel click. Showing logs "go_share" and
 * reports SHOW. The activity is held weakly and checked before each show and dismiss.
 */
package gsdk.library.wrapper_share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.ui.IShareTokenDialog;

import java.lang.ref.WeakReference;

public class ShareTokenDialogWrapper {

    public IShareTokenDialog dialog;
    public ShareParams model;
    public WeakReference<Activity> activityRef;
    public IShareTokenDialog.ITokenDialogCallback callback;
    public ShareMediaInfo tokenData;
    public boolean clicked;

    public ShareTokenDialogWrapper(Activity activity, ShareParams model, IShareTokenDialog dialog) {
        this.dialog = dialog;
        this.model = model;
        // model is dereferenced here, so it must be non-null. Clicks read this captured media, not
        // a fresh getImageMedia().
        this.tokenData = model.getImageMedia();
        this.activityRef = new WeakReference<>(activity);
        this.callback = new IShareTokenDialog.ITokenDialogCallback() {
            @Override
            public void onClick(boolean dismiss) {
                clicked = true;
                // With empty copy text there is no copy and no result dispatch, but the callback,
                // the log and the dismiss still run.
                String copyContent = tokenData.getCopyText();
                if (!TextUtils.isEmpty(copyContent)) {
                    // If the activity is gone, copyContent does nothing, yet result 10000 is still
                    // dispatched.
                    copyContent(activityRef.get(), copyContent);
                    ShareResultDispatcher.dispatchResult(10000, ShareTokenDialogWrapper.this.model);
                }
                if (ShareTokenDialogWrapper.this.model.getCallback() != null) {
                    ShareTokenDialogWrapper.this.model.getCallback().onTokenDialogEvent(ImEnvironment.TOKEN_NORMAL, TokenEventType.CLICK, TokenContentType.TEXT, ShareTokenDialogWrapper.this.model);
                }
                ShareEventLogger.logTokenAction(ShareTokenDialogWrapper.this.model, "go_share", "submit");
                if (dismiss) {
                    dismissDialog();
                }
            }

            @Override
            public void onDismiss() {
                // clicked is never reset, so a dismissal after any click is not treated as a
                // cancel.
                if (!clicked) {
                    ShareEventLogger.logTokenAction(ShareTokenDialogWrapper.this.model, "go_share", "cancel");
                    if (ShareTokenDialogWrapper.this.model != null && ShareTokenDialogWrapper.this.model.getCallback() != null) {
                        ShareTokenDialogWrapper.this.model.getCallback().onTokenDialogEvent(ImEnvironment.TOKEN_NORMAL, TokenEventType.DISMISS, TokenContentType.TEXT, ShareTokenDialogWrapper.this.model);
                    }
                    // Duration runs from LogSender.clickTimeMillis, which the share panel sets
                    // when an item is clicked.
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
        ShareEventLogger.logTokenAction(model, "go_share");
        if (model.getCallback() != null) {
            model.getCallback().onTokenDialogEvent(ImEnvironment.TOKEN_NORMAL, TokenEventType.SHOW, TokenContentType.TEXT, model);
        }
    }

    private void copyContent(Context context, String content) {
        if (context == null) {
            return;
        }
        // The clipboard label is empty. Tracking then records the copied text and the model's
        // media info.
        ClipboardHelper.copyText(context, "", content);
        ShareEventTracker.getInstance().track("user_copy_content", content);
        ShareParamsHelper.trackCopy(context, model.getMediaInfo());
    }
}

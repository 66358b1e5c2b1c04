/*
 * Variant of the text token dialog that also carries image URIs. The constructor gives the dialog
 * the model, the URIs and a callback. A click copies the token text, then shares the model's media
 * info, the model and the click's URIs through ShareFileHelper. It reports events as TEXT_SYS_OPT
 * content. As in the plain token dialog, a dismiss with no earlier click logs "go_share" cancel,
 * reports DISMISS and records the time since the last panel click. The activity is held weakly and
 * checked before show and dismiss.
 */
package gsdk.library.wrapper_share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.ui.ISystemOptShareTokenDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SystemOptShareTokenDialogWrapper {

    public ISystemOptShareTokenDialog dialog;
    public ShareParams model;
    public WeakReference<Activity> activityRef;
    public ISystemOptShareTokenDialog.ITokenDialogCallback callback;
    public ShareMediaInfo tokenData;
    public boolean clicked;

    public SystemOptShareTokenDialogWrapper(Activity activity, ShareParams model, ArrayList<Uri> imageUris, ISystemOptShareTokenDialog dialog) {
        this.dialog = dialog;
        this.model = model;
        // model must be non-null. The copy text used on click comes from this captured media.
        this.tokenData = model.getImageMedia();
        this.activityRef = new WeakReference<>(activity);
        this.callback = new ISystemOptShareTokenDialog.ITokenDialogCallback() {
            @Override
            public void onClick(boolean dismiss, ArrayList<Uri> imageUris) {
                clicked = true;
                // With empty copy text, neither the clipboard copy nor the URI share happens. The
                // callback, the log and the dismiss still run.
                String copyContent = tokenData.getCopyText();
                if (!TextUtils.isEmpty(copyContent)) {
                    Activity activity = activityRef.get();
                    // With the activity gone, onClick returns here: no callback, no submit log, no
                    // dismiss. clicked is already true, so a later dismissal logs no cancel
                    // either.
                    if (activity == null) {
                        return;
                    }
                    ClipboardHelper.copyText(activity, "", copyContent);
                    ShareEventTracker.getInstance().track("user_copy_content", copyContent);
                    // imageUris here is the click's own argument, which shadows the list given to
                    // the constructor.
                    ShareFileHelper.shareWithUris(activity, SystemOptShareTokenDialogWrapper.this.model.getMediaInfo(), SystemOptShareTokenDialogWrapper.this.model, imageUris);
                }

                if (SystemOptShareTokenDialogWrapper.this.model.getCallback() != null) {
                    SystemOptShareTokenDialogWrapper.this.model.getCallback().onTokenDialogEvent(ImEnvironment.TOKEN_NORMAL, TokenEventType.CLICK, TokenContentType.TEXT_SYS_OPT, SystemOptShareTokenDialogWrapper.this.model);
                }
                ShareEventLogger.logTokenAction(SystemOptShareTokenDialogWrapper.this.model, "go_share", "submit");
                if (dismiss) {
                    dismissDialog();
                }
            }

            @Override
            public void onDismiss() {
                if (!clicked) {
                    ShareEventLogger.logTokenAction(SystemOptShareTokenDialogWrapper.this.model, "go_share", "cancel");
                    if (SystemOptShareTokenDialogWrapper.this.model != null && SystemOptShareTokenDialogWrapper.this.model.getCallback() != null) {
                        SystemOptShareTokenDialogWrapper.this.model.getCallback().onTokenDialogEvent(ImEnvironment.TOKEN_NORMAL, TokenEventType.DISMISS, TokenContentType.TEXT_SYS_OPT, SystemOptShareTokenDialogWrapper.this.model);
                    }
                    // Same duration measure as the plain token dialog, from
                    // LogSender.clickTimeMillis.
                    LogSender.recordDuration(2, System.currentTimeMillis() - LogSender.clickTimeMillis);
                }
            }
        };

        if (this.dialog != null) {
            // The constructor's URI list reaches the dialog only through this call.
            this.dialog.initTokenDialog(this.model, imageUris, callback);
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
            model.getCallback().onTokenDialogEvent(ImEnvironment.TOKEN_NORMAL, TokenEventType.SHOW, TokenContentType.TEXT_SYS_OPT, model);
        }
    }
}

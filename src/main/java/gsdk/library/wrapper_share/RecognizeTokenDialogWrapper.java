/*
 * Wraps a recognize-token dialog and reacts to what the user does in it. The constructor builds a
 * callback and hands it to the dialog with the model. A click notifies ShareDialogManager, logs
 * the action, and may open a string taken from the model through the manager. A dismiss that comes
 * with no earlier click is logged as a cancel. The activity is held weakly, so showing and
 * dismissing do nothing once it is gone or finishing.
 */
package gsdk.library.wrapper_share;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.ui.IRecognizeTokenDialog;

import java.lang.ref.WeakReference;

public class RecognizeTokenDialogWrapper {
    public IRecognizeTokenDialog dialog;
    public ShareDataModel model;
    public WeakReference<Activity> activityRef;
    public IRecognizeTokenDialog.ITokenDialogCallback callback;
    /**
     * Set by onClick and read by onDismiss to tell a plain dismissal from one that follows a
     * click. It is never reset, so after one click no later dismissal logs a cancel.
     */
    public boolean clicked;

    public RecognizeTokenDialogWrapper(Activity activity, ShareDataModel model, IRecognizeTokenDialog dialog) {
        this.dialog = dialog;
        this.model = model;
        this.activityRef = new WeakReference<>(activity);
        this.callback = new IRecognizeTokenDialog.ITokenDialogCallback() {
            @Override
            public void onClick(boolean dismiss, BridgeRule clickType, ShareDataModel dialogModel) {
                clicked = true;
                if (dismiss) {
                    // clicked is already true here, so any onDismiss this dismissal triggers skips
                    // the cancel branch.
                    dismissDialog();
                }
                ShareDialogManager.getInstance().onDialogClick(RecognizeTokenDialogWrapper.this.dialog, clickType, RecognizeTokenDialogWrapper.this.model);
                String openUrl = null;
                // For CLICK_TYPE_DETAIL the model's open URL is used; for CLICK_TYPE_USER_DETAIL
                // the share user's id is passed to openUrl instead. Both are logged as "submit".
                if (clickType == BridgeRule.CLICK_TYPE_DETAIL) {
                    if (RecognizeTokenDialogWrapper.this.model != null) {
                        openUrl = RecognizeTokenDialogWrapper.this.model.getOpenUrl();
                    }
                    ShareEventLogger.logRecognizeAction(RecognizeTokenDialogWrapper.this.model, "submit");
                } else if (clickType == BridgeRule.CLICK_TYPE_USER_DETAIL) {
                    if (RecognizeTokenDialogWrapper.this.model != null && RecognizeTokenDialogWrapper.this.model.getShareUserInfo() != null) {
                        openUrl = RecognizeTokenDialogWrapper.this.model.getShareUserInfo().getUserId();
                    }
                    ShareEventLogger.logRecognizeAction(RecognizeTokenDialogWrapper.this.model, "submit");
                } else if (clickType == BridgeRule.CLICK_TYPE_CLOSE) {
                    // 点击面板关闭按钮，记录日志
                    ShareEventLogger.logRecognizeAction(RecognizeTokenDialogWrapper.this.model, "close");
                } else {
                    ShareEventLogger.logRecognizeAction(RecognizeTokenDialogWrapper.this.model, "other");
                }
                // Close and other click types leave openUrl null. So does a null model or null
                // user info. In each of these cases nothing is opened.
                if (!TextUtils.isEmpty(openUrl)) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        ShareDialogManager.getInstance().openUrl(activity, openUrl);
                    }
                }
            }

            @Override
            public void onDismiss() {
                // With a null model, or after a click, neither the cancel log nor the manager
                // notification happens.
                if (RecognizeTokenDialogWrapper.this.model != null && !clicked) {
                    ShareEventLogger.logRecognizeAction(RecognizeTokenDialogWrapper.this.model, "cancel");
                    ShareDialogManager.getInstance().onDialogDismiss(RecognizeTokenDialogWrapper.this.dialog, RecognizeTokenDialogWrapper.this.model);
                }
            }
        };

        // With a null dialog the callback is never attached, so no click or dismiss events arrive.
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
        // The logging and onDialogShow below run even when the dialog is null or the manager
        // reports it already showing.
        if (dialog != null && !ShareDialogManager.getInstance().isDialogShowing(dialog)) {
            dialog.show();
        }
        ShareEventLogger.logRecognizeShow(model);
        ShareDialogManager.getInstance().onDialogShow(dialog, model);
    }
}

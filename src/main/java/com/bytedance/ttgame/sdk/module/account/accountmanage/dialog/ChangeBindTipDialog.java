/*
 * Builds the confirmation shown when a user moves a binding from one platform to another, on the
 * shared cancelable layout. The message is a formatted string naming both platforms; change and
 * cancel each dismiss the dialog first and then call their ChangeBindCallback method. Back presses
 * and outside taps are disabled, so each showing ends in exactly one of the two callbacks unless
 * it is dismissed another way.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog;

/** A user with one binding changes it: the account moves from one platform to the other, or stays. */
public class ChangeBindTipDialog extends LifecycleDialog {
    public ChangeBindTipDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public int getRootResId() {
        return R.id.gsdk_base_dialog_background;
    }

    /**
     * The caller's answer to the dialog: onChange for the change button, onCancel for the cancel
     * button, each called once per click after dismissal.
     */
    public interface ChangeBindCallback {
        void onChange();

        void onCancel();
    }

    public static ChangeBindTipDialog create(Activity activity, ChangeBindCallback callback, String fromPlatformName, String toPlatformName) {
        ChangeBindTipDialog dialog = new ChangeBindTipDialog(activity, R.style.lifecycle_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.gsdk_base_dialog_cancelable, null);
        TextView content = view.findViewById(R.id.tv_content);
        Button ok = view.findViewById(R.id.btn_ok);
        Button cancel = view.findViewById(R.id.btn_cancel);
        // Fills the tip string's two format arguments in order, fromPlatformName then
        // toPlatformName; swapping them names the platforms backwards.
        content.setText(activity.getString(R.string.gsdk_account_change_bind_tip, fromPlatformName, toPlatformName));
        ok.setText(R.string.gsdk_account_change_bind);
        cancel.setText(R.string.gsdk_account_cancel);
        // Dismisses before onChange so the bind request the callback starts runs with this dialog
        // already closed.
        ok.setOnClickListener(v -> {
            dialog.dismissLifecycleDialog();
            callback.onChange();
        });
        cancel.setOnClickListener(v -> {
            dialog.dismissLifecycleDialog();
            callback.onCancel();
        });
        dialog.setContentView(view);
        // Same view as the content, passed on for the dialog's animation.
        dialog.setContextViewForAnimation(view);
        // With back and outside taps disabled, only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

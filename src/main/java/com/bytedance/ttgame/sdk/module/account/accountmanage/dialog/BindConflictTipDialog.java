/*
 * Builds a two-button dialog on the shared cancelable layout that shows the server's conflict
 * message as given. The confirm button offers the change-bind action and the cancel button
 * cancels; each dismisses the dialog first and then calls the matching DialogCallback method. Back
 * presses and outside taps are disabled, so leaving by the buttons always produces exactly one
 * callback.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog;

import gsdk.library.tt_sdk_account_impl.DialogCallback;

/** The platform account is bound to another user (the server's message): move it to this user (a forced rebind) or cancel. */
public class BindConflictTipDialog extends LifecycleDialog {
    public BindConflictTipDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public int getRootResId() {
        return R.id.gsdk_base_dialog_background;
    }

    public static BindConflictTipDialog create(Activity activity, DialogCallback callback, String message) {
        BindConflictTipDialog dialog = new BindConflictTipDialog(activity, R.style.lifecycle_dialog);
        // Inflated with a null parent, so the root view's own layout params are not applied from a
        // parent.
        View view = LayoutInflater.from(activity).inflate(R.layout.gsdk_base_dialog_cancelable, null);
        TextView content = view.findViewById(R.id.tv_content);
        Button ok = view.findViewById(R.id.btn_ok);
        Button cancel = view.findViewById(R.id.btn_cancel);
        // The message is shown as passed; a null message leaves the text view empty.
        content.setText(message);
        ok.setText(R.string.gsdk_account_change_bind);
        cancel.setText(R.string.gsdk_account_cancel);
        // Dismisses before onConfirm so the callback runs with this dialog already closed and can
        // open another screen on top.
        ok.setOnClickListener(v -> {
            dialog.dismissLifecycleDialog();
            callback.onConfirm();
        });
        cancel.setOnClickListener(v -> {
            dialog.dismissLifecycleDialog();
            callback.onCancel();
        });
        dialog.setContentView(view);
        // Hands over the same view just set as content, for the dialog's animation.
        dialog.setContextViewForAnimation(view);
        // With both disabled, only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

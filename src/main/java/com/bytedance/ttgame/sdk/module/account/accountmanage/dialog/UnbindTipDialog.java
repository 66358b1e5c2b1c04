/*
 * Builds the confirmation shown before unbinding a platform account, on the shared cancelable
 * layout with a fixed tip text. The unbind button and the cancel button each dismiss the dialog
 * first and then call DialogCallback's onConfirm or onCancel. Back presses and outside taps are
 * disabled, so each showing ends in exactly one of the two calls unless the dialog is dismissed
 * another way.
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

/** Asks before a platform account is unbound: unbind or cancel. */
public class UnbindTipDialog extends LifecycleDialog {
    public UnbindTipDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public int getRootResId() {
        return R.id.gsdk_base_dialog_background;
    }

    public static UnbindTipDialog create(Activity activity, DialogCallback callback) {
        UnbindTipDialog dialog = new UnbindTipDialog(activity, R.style.lifecycle_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.gsdk_base_dialog_cancelable, null);
        TextView content = view.findViewById(R.id.tv_content);
        Button ok = view.findViewById(R.id.btn_ok);
        Button cancel = view.findViewById(R.id.btn_cancel);
        // Fixed text from resources; nothing in it names the platform being unbound.
        content.setText(R.string.gsdk_account_unbind_tip);
        ok.setText(R.string.gsdk_account_unbind);
        cancel.setText(R.string.gsdk_account_cancel);
        // Dismisses before onConfirm, so the unbind the callback starts runs with this dialog
        // already closed.
        ok.setOnClickListener(v -> {
            dialog.dismissLifecycleDialog();
            callback.onConfirm();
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

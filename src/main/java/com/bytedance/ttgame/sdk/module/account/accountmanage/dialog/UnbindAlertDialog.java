/*
 * Builds a one-button notice on the shared cancelable layout: the unbind alert text, an
 * acknowledge button, and the cancel button hidden. A click dismisses the dialog and then calls
 * the listener's onClicked; back presses and outside taps are disabled, so that button is the only
 * way the user closes it.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog;

/** Tells the user that the account's last binding cannot be unbound; one button closes it. */
public class UnbindAlertDialog extends LifecycleDialog {
    public UnbindAlertDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public int getRootResId() {
        return R.id.gsdk_base_dialog_background;
    }

    public static UnbindAlertDialog create(Activity activity, OnClickListener listener) {
        UnbindAlertDialog dialog = new UnbindAlertDialog(activity, R.style.lifecycle_dialog);
        // Same cancelable layout as the other account dialogs; only the button row differs here.
        View view = LayoutInflater.from(activity).inflate(R.layout.gsdk_base_dialog_cancelable, null);
        TextView content = view.findViewById(R.id.tv_content);
        Button ok = view.findViewById(R.id.btn_ok);
        Button cancel = view.findViewById(R.id.btn_cancel);
        content.setText(R.string.gsdk_account_unbind_alert);
        ok.setText(R.string.gsdk_account_unbind_alert_known);
        // GONE rather than INVISIBLE, so the hidden cancel button takes no layout space and no
        // click listener is set on it.
        cancel.setVisibility(View.GONE);
        // Dismisses before onClicked, so the listener runs with this dialog already closed.
        ok.setOnClickListener(v -> {
            dialog.dismissLifecycleDialog();
            listener.onClicked();
        });
        dialog.setContentView(view);
        dialog.setContextViewForAnimation(view);
        // Back and outside taps do nothing, so onClicked fires once for each time the user closes
        // the notice.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

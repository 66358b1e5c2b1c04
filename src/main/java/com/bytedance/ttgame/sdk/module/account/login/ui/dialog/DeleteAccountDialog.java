/*
 * Builds a confirmation dialog with cancel and delete buttons and forwards the choice to a
 * DeleteCallback. create inflates the layout and wires each button to dismiss the dialog and then
 * call the matching callback method. It also sets the dialog so that back press and outside
 * touches do not close it.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog;

/**
 * 删除账号提示dialog
 */
public class DeleteAccountDialog extends LifecycleDialog {
    public DeleteAccountDialog(@NonNull Activity activity) {
        super(activity);
    }

    public DeleteAccountDialog(@NonNull Activity activity, int theme) {
        super(activity, theme);
    }

    /**
     * Returns 0 rather than a layout id; create sets the content view itself.
     */
    @Override
    public int getRootResId() {
        return 0;
    }

    public interface DeleteCallback {
        void onCancel();
        void onDelete();
    }

    public static DeleteAccountDialog create(Activity activity, DeleteCallback deleteCallback) {
        DeleteAccountDialog sdialog = new DeleteAccountDialog(activity, R.style.lifecycle_dialog);
        // Inflated with a null parent, so the layout params of the XML root are not applied
        // against any parent.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_account, null);

        // If inflation yields nothing, the dialog is returned with no content and without the
        // non-cancelable settings below.
        if (dialogView == null) return sdialog;

        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);
        Button deleteBtn = dialogView.findViewById(R.id.btn_delete);

        // Without a callback the buttons get no listeners.
        if (deleteCallback != null) {
            cancelBtn.setOnClickListener(v -> {
                sdialog.dismissLifecycleDialog();
                deleteCallback.onCancel();
            });
            deleteBtn.setOnClickListener(v -> {
                sdialog.dismissLifecycleDialog();
                deleteCallback.onDelete();
            });
        }
        sdialog.setContentView(dialogView);
        sdialog.setCancelable(false);
        sdialog.setCanceledOnTouchOutside(false);
        return sdialog;
    }

}

/*
 * Shows a prompt to bind or to continue, and reports the choice through BindCallback. create
 * reuses the inherited static sDialog when it already holds a live TipsBindAccountDialog, and
 * otherwise creates a new one under a class lock. It then inflates a fresh layout, wires both
 * buttons and sets that layout as the dialog's content.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog;

public class TipsBindAccountDialog extends LifecycleDialog {

    public TipsBindAccountDialog(@NonNull Activity activity) {
        super(activity);
    }

    public TipsBindAccountDialog(@NonNull Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public int getRootResId() {
        return 0;
    }

    public interface BindCallback {
        void onBind();
        void onEnter();
    }

    public static TipsBindAccountDialog create(Activity activity, BindCallback bindCallback) {
        // Double-checked: the outer test skips the lock when a dialog can be reused, and the inner
        // test stops two threads from both replacing sDialog. A reused dialog keeps the Activity
        // it was built with; the activity passed here then only inflates the view.
        if (sDialog == null || sDialog.isDestroyed() || !(sDialog instanceof TipsBindAccountDialog)) {
            synchronized (TipsBindAccountDialog.class) {
                if (sDialog == null || sDialog.isDestroyed() || !(sDialog instanceof TipsBindAccountDialog)) {
                    sDialog = new TipsBindAccountDialog(activity, R.style.lifecycle_dialog);
                }
            }
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_bind_tip, null);
        Button bindBtn = null;
        Button enterBtn = null;
        if (dialogView != null) {
            bindBtn = dialogView.findViewById(R.id.btn_bind);
            enterBtn = dialogView.findViewById(R.id.btn_enter);
        }

        // Listeners are attached only when the callback and both buttons exist; otherwise the new
        // buttons have no click handling.
        if (bindCallback != null && bindBtn != null && enterBtn != null) {
            // The listeners read sDialog at click time, so they dismiss whichever dialog that
            // field holds at that moment, then call the callback.
            bindBtn.setOnClickListener(v -> {
                sDialog.dismissLifecycleDialog();
                bindCallback.onBind();
            });

            enterBtn.setOnClickListener(v -> {
                sDialog.dismissLifecycleDialog();
                bindCallback.onEnter();
            });
        }

        // Each call replaces the content, so a reused dialog shows the newly inflated buttons
        // bound to the latest callback.
        if (dialogView != null) {
            sDialog.setContentView(dialogView);
        }

        return (TipsBindAccountDialog) sDialog;
    }
}

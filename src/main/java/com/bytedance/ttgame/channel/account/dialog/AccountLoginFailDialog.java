/*
 * Shows a login-failure message with a single acknowledge button. showLoginFailDialog fills in the
 * text and the button action, moving itself onto the owning activity's UI thread when called from
 * another thread. It then shows the dialog only when the dialog is not already visible and the
 * activity is not finishing.
 */
package com.bytedance.ttgame.channel.account.dialog;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.account.R;
import com.bytedance.ttgame.sdk.module.ui.LifecycleDialog;

public class AccountLoginFailDialog extends LifecycleDialog {
    public TextView tvContent;
    public Button btnKnown;

    public interface OnClickListener {
        void onClicked();
    }

    public AccountLoginFailDialog(@NonNull Activity fatherActivity) {
        super(fatherActivity);
    }

    public AccountLoginFailDialog(@NonNull Activity fatherActivity, int themeId) {
        super(fatherActivity, themeId);
        View view = LayoutInflater.from(fatherActivity).inflate(R.layout.dialog_account_login_fail, null);

        if (view == null) {
            return;
        }

        // These two views come from the inflated layout, and showLoginFailDialog uses them later.
        tvContent = view.findViewById(R.id.tv_tip);
        btnKnown = view.findViewById(R.id.btn_ok);

        setContentView(view);
    }

    @Override
    public int getRootResId() {
        return R.id.gsdk_base_dialog_background;
    }

    public void showLoginFailDialog(String content, OnClickListener listener) {
        // A call from a background thread posts itself again on the UI thread and returns, so all
        // view work happens there. With no activity, it carries on in the calling thread.
        if (mActivity != null && Looper.myLooper() != Looper.getMainLooper()) {
            mActivity.runOnUiThread(() -> showLoginFailDialog(content, listener));
            return;
        }
        tvContent.setText(content);
        // A click dismisses the dialog first and then calls the listener. The listener is called
        // without a null check, so callers pass one.
        btnKnown.setOnClickListener(view -> {
            if (isShowing()) {
                dismiss();
            }
            listener.onClicked();
        });

        // A repeat call while the dialog is visible only replaces the text and the click action.
        if (isShowing()) {
            return;
        }

        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AccountLoginFailDialog.this.show();
                }
            });
        }
    }
}

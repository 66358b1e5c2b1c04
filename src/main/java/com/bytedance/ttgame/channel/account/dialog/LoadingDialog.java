/*
 * A themed dialog whose content is the loading layout. Its show and dismiss callbacks switch the
 * progress container between visible and gone.
 */
package com.bytedance.ttgame.channel.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.account.R;

public class LoadingDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    public RelativeLayout mRelativeLayoutLoading;

    public LoadingDialog(@NonNull Context context, int themeId) {
        super(context, themeId);

        initView(context);
    }

    private void initView(@NonNull Context context) {
        // Inflation uses the application context, not the dialog's own context.
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View view = inflater.inflate(R.layout.view_loading, null);
        setContentView(view);

        // The lookup runs after setContentView. The onShow and onDismiss callbacks depend on this
        // field being set.
        mRelativeLayoutLoading = view.findViewById(R.id.rl_progress_bar);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mRelativeLayoutLoading.setVisibility(View.GONE);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mRelativeLayoutLoading.setVisibility(View.VISIBLE);
    }
}

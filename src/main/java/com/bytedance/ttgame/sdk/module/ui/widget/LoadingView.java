/*
 * A themed dialog whose content is the inflated view_loading layout. The rl_progress_bar container
 * inside it is made visible when the show callback fires and hidden again on the dismiss callback.
 */
package com.bytedance.ttgame.sdk.module.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.ttgame.module.common.impl.R;

public class LoadingView extends Dialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener{

    public RelativeLayout mRelativeLayoutLoading;

    public LoadingView(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        View viewLoading = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_loading, null);
        setContentView(viewLoading);
        mRelativeLayoutLoading = viewLoading.findViewById(R.id.rl_progress_bar);
    }

    /**
     * These two callbacks run only if this object is passed to setOnDismissListener or
     * setOnShowListener, which this class does not do itself.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mRelativeLayoutLoading.setVisibility(View.GONE);
    }

    @Override
    public void onShow(DialogInterface dialog) {
         mRelativeLayoutLoading.setVisibility(View.VISIBLE);
    }
}

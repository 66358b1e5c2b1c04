/*
 * Lays out a vertical list whose width is fixed at construction, whatever width the parent allows.
 */
package com.bytedance.ttgame.sdk.module.account.login.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A vertical list whose width is the popup's width (pixels). */
public class RecyclerLinearLayoutManager extends LinearLayoutManager {
    private final int width;

    public RecyclerLinearLayoutManager(Context context, int width) {
        super(context);
        this.width = width;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // The width spec is rebuilt as EXACTLY width, so with width 300 the list measures 300
        // pixels wide even under a wider parent. The height spec passes through unchanged.
        super.onMeasure(recycler, state, android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY), heightSpec);
    }
}

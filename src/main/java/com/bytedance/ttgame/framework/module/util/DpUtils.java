/*
 * One static conversion that uses the context's display density.
 */
package com.bytedance.ttgame.framework.module.util;

import android.content.Context;

/** Density-independent pixels to pixels. */
public class DpUtils {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Decides after layout whether a TextView's trimmed text fits on one line. It measures the text
 * with the view's own paint, compares that with the width inside the horizontal padding, and
 * reports through SingleLineCallback.
 */
package gsdk.library.tt_sdk_account_impl;

import android.text.TextPaint;
import android.widget.TextView;

public class SingleLineChecker {

    public interface SingleLineCallback {
        void isSingleLine(boolean isSingle);
    }

    /**
     * 判断TextView中的文字是否单行
     *
     * @param view     TextView
     * @param callback 接收判断结果的回调
     */
    public static void isSingleLine(final TextView view, SingleLineCallback callback) {

        // The listener is added and never removed, so the callback runs on every global layout
        // pass, possibly many times.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            TextPaint paint = view.getPaint();
            // 得到使用该paint写上text的时候,像素为多少
            paint.setTextSize(view.getTextSize());
            // The width is truncated to an int, and text exactly as wide as the space counts as
            // single-line. For example, width 300 with padding 10+10 leaves 280, so 280px is true
            // and 281px is false.
            int textLength = (int) paint.measureText(view.getText().toString().trim());
            // 可用宽度为控件宽度减去左右内边距
            int realLength = view.getWidth() - (view.getPaddingLeft() + view.getPaddingRight());
            // 如果超过了，说明就不是单行了
            if (textLength > realLength) {
                callback.isSingleLine(false);
            } else {
                callback.isSingleLine(true);
            }
        });
    }
}

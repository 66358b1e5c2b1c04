/*
 * A text view that rewraps its own text character by character after its first layout. Each
 * constructor registers the view as a global layout listener. On the first callback it unregisters
 * and replaces its text with a copy that has a newline wherever the next character would push the
 * line past the width inside the padding. setEnabled only records the flag in the enabled field.
 */
package gsdk.library.tt_sdk_account_impl;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoWrapTextView extends AppCompatTextView implements ViewTreeObserver.OnGlobalLayoutListener {
    public boolean enabled = true;

    public AutoWrapTextView(Context context) {
        super(context);
        registerLayoutListener();
    }

    public AutoWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLayoutListener();
    }

    public AutoWrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerLayoutListener();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void registerLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private String wrapText(AppCompatTextView textView) {
        // The usable width leaves out the left and right padding. Before layout the width is 0, so
        // null comes back and the text is left alone.
        final float maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (maxWidth <= 0)
            return null;

        final String text = textView.getText().toString();
        final StringBuilder builder = new StringBuilder();
        int lineBeginIndex = 0;
        final Paint textPaint = textView.getPaint();
        for (int index = 0; index < text.length(); index ++) {
            char c = text.charAt(index);
            if (lineBeginIndex == index && c == ' ') { //避免换行时第一个字符为空格的情况发生
                lineBeginIndex ++;
                continue;
            }
            // Each step measures the whole current line up to and including this character, so the
            // measured substring grows until a break resets it.
            final String lineText = String.valueOf(text.substring(lineBeginIndex, index + 1));

            final float textWidth = textPaint.measureText(lineText);
            // a single character wider than the line stays on its own line
            if (textWidth <= maxWidth || lineBeginIndex == index) {
                builder.append(c);
                continue;
            }
            // Example with maxWidth 100: "ab" measures 90 and "abc" measures 110. At 'c' a newline
            // is added and lineBeginIndex moves to c's index. The index-- then re-reads 'c' as the
            // first character of the new line, where the single-character rule appends it.
            builder.append("\n");

            // 换行
            lineBeginIndex = index; //从当前位置再次执行一遍
            index--;
        }

        return builder.toString();
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed before setText, so the layout that setText causes does not wrap
        // again. The wrap happens once per view.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        final String wrappedText = wrapText(this);
        // A null result (no width yet) or an empty result keeps the current text.
        if (!TextUtils.isEmpty(wrappedText)) {
            setText(wrappedText);
        }
    }
}

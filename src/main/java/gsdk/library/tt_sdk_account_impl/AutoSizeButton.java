package gsdk.library.tt_sdk_account_impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 * Shrinks its text size until the text fits the button width.
 */
public class AutoSizeButton extends AppCompatButton {
    public AutoSizeButton(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The check runs after drawing, so an overlong label is drawn once at the old size before
        // shrinking.
        shrinkTextToFit();
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Shrinks by 0.5 px per step until padding plus text width fits or the size is down to 0.5 px.
     * For example, width 200, padding 10 and 10 with text 190 gives 210, so it shrinks and
     * measures again.
     */
    private void shrinkTextToFit() {
        Paint paint = getPaint();
        paint.setTypeface(getTypeface());
        paint.setTextSize(getTextSize());
        float textLength = getPaddingLeft() + getPaddingRight() + paint.measureText(getText().toString());
        if (textLength > getWidth() && getTextSize() > 0.5f) {
            // setTextSize triggers another layout and draw, so fitting can also continue through
            // later onDraw calls.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 0.5f);
            shrinkTextToFit();
        }
    }
}

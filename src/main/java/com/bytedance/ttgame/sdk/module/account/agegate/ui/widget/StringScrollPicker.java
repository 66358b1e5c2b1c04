/*
 * Draws each entry of a scrolling string picker as a StaticLayout whose text size and colour
 * depend on how far the item sits from the centre slot. The parent ScrollPickerView calls drawItem
 * for each visible item with a state and two positions. drawItem sets the size on textPaint, lets
 * applyTextColor pick the colour, then draws the layout centred in its item cell. The size range,
 * colours, line width and alignment come from XML attributes in loadAttributes or from the
 * setters, and onSizeChanged fills in the line width from the item width when none was given.
 * setCurrentSelectedItem maps a string back to its index.
 */
package com.bytedance.ttgame.sdk.module.account.agegate.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.bytedance.ttgame.module.account.impl.R;

import gsdk.library.tt_sdk_account_impl.ColorUtil;
import gsdk.library.tt_sdk_account_impl.ScrollPickerView;

import java.util.List;

public class StringScrollPicker extends ScrollPickerView<String> {
    public TextPaint textPaint;
    public Paint paint;
    /**
     * Defaults in pixels, kept unless the min_text_size and max_text_size attributes or
     * setTextSize replace them; each item's size is interpolated between these two.
     */
    public int minTextSize = 24;
    public int maxTextSize = 32;
    public int startColor = Color.BLACK;
    public int endColor = Color.GRAY;

    public int measuredWidth;
    public int measuredHeight;


    /**
     * Width given to StaticLayout when wrapping each item; a negative value, such as the default
     * -1, means onSizeChanged replaces it with the item width.
     */
    public int maxLineWidth       = -1;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

    public StringScrollPicker(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StringScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Anti-aliased fill paint shared by every drawItem call; drawItem resets its size and
        // colour for each item, so the black set here is only an initial value.
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);


        loadAttributes(attrs);
    }

    /**
     * Each attribute falls back to the current field value, so a missing attribute keeps the
     * defaults declared above; with null attrs nothing changes.
     */
    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = this.getContext().obtainStyledAttributes(
                    attrs,
                    R.styleable.gsdk_account_string_scroll_picker
            );
            minTextSize = arr.getDimensionPixelSize(
                    R.styleable.gsdk_account_string_scroll_picker_min_text_size,
                    minTextSize
            );
            maxTextSize = arr.getDimensionPixelSize(
                    R.styleable.gsdk_account_string_scroll_picker_max_text_size,
                    maxTextSize
            );
            startColor = arr.getColor(
                    R.styleable.gsdk_account_string_scroll_picker_start_color,
                    startColor
            );
            endColor = arr.getColor(
                    R.styleable.gsdk_account_string_scroll_picker_end_color,
                    endColor
            );
            maxLineWidth = arr.getDimensionPixelSize(
                    R.styleable.gsdk_account_string_scroll_picker_max_line_width,
                    maxLineWidth
            );
            int alignVal = arr.getInt(
                    R.styleable.gsdk_account_string_scroll_picker_alignment,
                    1
            );

            // Alignment is read as an int: 2 gives ALIGN_NORMAL, 3 gives ALIGN_OPPOSITE, and any
            // other value, including the default 1, gives ALIGN_CENTER.
            if (alignVal == 2) {
                alignment = Layout.Alignment.ALIGN_NORMAL;
            } else if (alignVal == 3) {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            } else {
                alignment = Layout.Alignment.ALIGN_CENTER;
            }

            // A TypedArray must be recycled once read and must not be used after this.
            arr.recycle();
        }
    }

    /**
     * setColor and setTextSize both store the pair and invalidate, so the change appears on the
     * next frame.
     */
    public void setColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    public void setTextSize(int minTextSize, int maxTextSize) {
        this.minTextSize = minTextSize;
        this.maxTextSize = maxTextSize;
        invalidate();
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public int getMinTextSize() {
        return minTextSize;
    }

    public int getMaxTextSize() {
        return maxTextSize;
    }

    public int getMaxLineWidth() {
        return maxLineWidth;
    }

    public void setMaxLineWidth(int maxLineWidth) {
        // Unlike setColor and setTextSize this does not invalidate, so the width is used on the
        // next draw; a negative value is replaced with the item width at the next size change.
        this.maxLineWidth = maxLineWidth;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measuredWidth = this.getMeasuredWidth();
        measuredHeight = this.getMeasuredHeight();

        // Fills in a width only when none is configured; a width set by attribute or setter is
        // kept across size changes.
        if (maxLineWidth < 0) {
            maxLineWidth = getItemWidth();
        }

    }

    // state 0 is the centred item, -1 and 1 are its neighbours; the text grows towards the centre
    @Override
    public void drawItem(Canvas canvas, List<String> data, int index, int state, float absPos, float strPos) {
        CharSequence str = data.get(index);

        final int itemSize = getItemSize();

        // With sizes 24 and 32 and itemSize 100: state -1 at absPos 25 gives 24 + 8 * 25 / 100 =
        // 26, and at absPos -10 it stays 24. State 0 at absPos 25 gives 24 + 8 * 75 / 100 = 30 and
        // reaches 32 at absPos 0. absPos is a float, so these divisions keep their fractions.
        if (state == -1) {
            if (absPos < 0) {
                textPaint.setTextSize(minTextSize);
            } else {
                textPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * absPos / itemSize);
            }
        } else if (state == 0) {
            textPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * ((float) itemSize - Math.abs(absPos)) / (float) itemSize);
        } else if (state == 1) {
            if (absPos > 0) {
                textPaint.setTextSize(minTextSize);
            } else {
                textPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * -absPos / itemSize);
            }
        } else {
            // Items further out than the two neighbours always get the minimum size.
            textPaint.setTextSize(minTextSize);
        }

        // Rebuilt for every item on every draw because the paint size changes. It uses line
        // spacing multiplier 1, no extra spacing, font padding included and no ellipsizing, so
        // long text wraps at maxLineWidth.
        StaticLayout layout = new StaticLayout(str, 0, str.length(),
                textPaint, maxLineWidth, alignment,
                1, 0F, true, null, 0);

        float tx;
        float ty;
        // The layout is centred in the item cell on both axes, and strPos shifts it along the
        // scroll axis only.
        if (isHorizontal()) {
            tx = strPos + (this.getItemWidth() - layout.getWidth()) / 2.0f;
            ty = (this.getItemHeight() - layout.getHeight()) / 2;
        } else {
            tx = (this.getItemWidth() - layout.getWidth()) / 2.0f;
            ty = strPos + (this.getItemHeight() - layout.getHeight()) / 2;
        }

        applyTextColor(state, itemSize, absPos);
        // save and restore stop this translate from carrying over to later items drawn on the same
        // canvas.
        canvas.save();
        canvas.translate(tx, ty);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * computedColor starts at endColor, and states outside -1..1 keep it. For state 0 the gradient
     * rate is abs(absPos) / itemSize, which is 0 at the centre. For a neighbour the rate is
     * (itemSize - abs(absPos)) / itemSize, so with itemSize 100 a neighbour at absPos 25 gets
     * 0.75, falling toward 0 as it nears the centre.
     */
    private void applyTextColor(int state, int itemSize, float absPos) {
        int startColor = this.startColor;
        int targetColor = this.endColor;
        int computedColor = targetColor;
        float rate;

        if (state != -1 && state != 1) {
            if (state == 0) {
                rate = Math.abs(absPos) / itemSize;
                computedColor = ColorUtil.computeGradientColor(startColor, targetColor, rate);
            }
        } else if ((state == -1 && absPos < 0)
                || (state == 1 && absPos > 0)) {
            // A neighbour on the far side of its slot gets plain endColor, matching the minimum
            // size drawItem gives it there.
            computedColor = targetColor;
        } else {
            rate = ((float) itemSize - Math.abs(absPos)) / itemSize;
            computedColor = ColorUtil.computeGradientColor(startColor, targetColor, rate);
        }

        textPaint.setColor(computedColor);
    }


    /**
     * A null item, null data or empty data return early, and an item with no match also leaves the
     * selection as it was.
     */
    public void setCurrentSelectedItem(String item) {
        if (item == null) return;

        List<String> items = getData();
        if (items == null || items.isEmpty()) {
            return;
        }

        int selectedPos = 0;

        // The loop does not stop at a match, so with duplicates setSelectedPosition runs for each
        // one and the last occurrence ends up selected.
        for (int i = 0; i < items.size(); i++) {
            String element = items.get(i);
            if (item.equals(element)) {
                selectedPos = i;
                setSelectedPosition(selectedPos);
            }
        }
    }
}

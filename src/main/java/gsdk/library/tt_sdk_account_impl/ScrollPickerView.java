package gsdk.library.tt_sdk_account_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the items in slots of equal height, the selected one in the middle slot.
 * Dragging moves the items; an item dragged more than half a slot past the middle becomes the
 * selected one, and on release the selected item settles in the middle. Subclasses draw the items.
 */
public abstract class ScrollPickerView<T> extends View {
    private static final int VISIBLE_ITEM_COUNT = 5;

    private List<T> data = new ArrayList<>();
    private int selectedPosition;
    private int itemWidth;
    private int itemHeight;
    /** How far the items are dragged from their slots, in pixels, down positive. */
    private float moveLength;
    private float lastY;

    public ScrollPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws data[index]; state is its slot from the middle one (0, -1 above, 1 below ...), absPos
     * how far the items are dragged, strPos where its slot starts now.
     */
    public abstract void drawItem(Canvas canvas, List<T> data, int index, int state, float absPos, float strPos);

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        selectedPosition = 0;
        moveLength = 0;
        invalidate();
    }

    public T getSelectedItem() {
        return data.get(selectedPosition);
    }

    public void setSelectedPosition(int position) {
        if (position >= 0 && position < data.size()) {
            selectedPosition = position;
            moveLength = 0;
            invalidate();
        }
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemSize() {
        return itemHeight;
    }

    public boolean isHorizontal() {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemWidth = w;
        itemHeight = h / VISIBLE_ITEM_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int middle = VISIBLE_ITEM_COUNT / 2;
        for (int state = -middle - 1; state <= middle + 1; state++) {
            int index = selectedPosition + state;
            if (index >= 0 && index < data.size()) {
                drawItem(canvas, data, index, state, moveLength, (middle + state) * itemHeight + moveLength);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveLength += event.getY() - lastY;
                lastY = event.getY();
                while (moveLength > itemHeight / 2f && selectedPosition > 0) {
                    selectedPosition--;
                    moveLength -= itemHeight;
                }
                while (moveLength < -itemHeight / 2f && selectedPosition < data.size() - 1) {
                    selectedPosition++;
                    moveLength += itemHeight;
                }
                // the first and the last item go no further than the middle slot
                if ((selectedPosition == 0 && moveLength > 0) || (selectedPosition == data.size() - 1 && moveLength < 0)) {
                    moveLength = 0;
                }
                break;
            default:
                moveLength = 0;
                break;
        }
        invalidate();
        return true;
    }
}

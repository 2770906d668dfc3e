// Stand-in for com.lantouzi.wheelview.WheelView (no registry serves it for a support-library app): a horizontal wheel
// of text items with the selected one in the middle. Dragging turns it one item per item width; a tap selects the
// item tapped.
package com.lantouzi.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemWidth;
    private final int touchSlop;
    private List<String> items = new ArrayList<>();
    private int selected;
    private float downX;
    private int downSelected;
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemWidth = 56 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setItems(List<String> items) {
        this.items = items;
        selected = Math.min(selected, Math.max(0, items.size() - 1));
        invalidate();
    }

    public List<String> getItems() {
        return items;
    }

    public int getSelectedPosition() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            canvas.drawText(items.get(i), getWidth() / 2f + (i - selected) * itemWidth, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downSelected = selected;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged |= Math.abs(event.getX() - downX) > touchSlop;
                if (dragged) {
                    // The selection follows the finger item by item and stops when the finger
                    // lifts. The library's wheel also flings with momentum, which this stub does
                    // not.
                    select(downSelected + Math.round((downX - event.getX()) / itemWidth));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    select(selected + Math.round((event.getX() - getWidth() / 2f) / itemWidth));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * No callback fires on a change here, unlike the library, which notifies its item-selected
     * listener.
     */
    private void select(int position) {
        selected = Math.max(0, Math.min(items.size() - 1, position));
        invalidate();
    }
}

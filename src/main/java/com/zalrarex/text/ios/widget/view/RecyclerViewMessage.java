/*
 * A RecyclerView that watches touch events without taking them over. It reports horizontal swipe
 * distance and the end of each gesture to an optional callback. Every event is still handed to the
 * normal RecyclerView dispatch, so scrolling and child clicks keep working.
 */
package com.zalrarex.text.ios.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RecyclerViewMessage extends RecyclerView {

    private float downX;
    private float downY;
    private TouchCallback touchCallback;

    public RecyclerViewMessage(Context context) {
        super(context);
    }

    public RecyclerViewMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        float distanceX;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the origin for every later move distance in this gesture.
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                distanceX = motionEvent.getX() - downX;
                float distanceY = motionEvent.getY() - downY;
                // Only moves more horizontal than vertical count as a swipe.
                // Distances are measured from the down point, not from the previous move.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (touchCallback != null) touchCallback.onSwipeMove(distanceX);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lifted or cancelled gesture ends the swipe.
                if (touchCallback != null) touchCallback.onSwipeEnd();
                break;
        }
        // The event is passed on whatever the callback did, so observing never consumes it.
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setRecyclerTouchCallBack(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    /**
     * onSwipeMove gets the total X distance since the down event, negative when the finger moves
     * left.
     */
    public interface TouchCallback {
        void onSwipeMove(float deltaX);

        void onSwipeEnd();
    }
}

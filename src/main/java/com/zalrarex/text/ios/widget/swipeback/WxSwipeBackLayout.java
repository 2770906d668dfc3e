package com.zalrarex.text.ios.widget.swipeback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Screen that follows a finger dragged right from its left edge, showing the screen beneath.
 * Released past a third of its width it slides out and the activity gets a back press, as the
 * screen's own back button does; released earlier, or when the back press leaves the screen in
 * place (for example it only ends a selection mode), it slides back.
 */
public class WxSwipeBackLayout extends FrameLayout {
    private final int touchSlop;
    private final float edgeSize;
    private float downX;
    private float downY;
    private boolean fromEdge;
    private boolean dragging;

    public WxSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = 24 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates, because this view moves under the finger.
            downX = event.getRawX();
            downY = event.getRawY();
            fromEdge = event.getX() < edgeSize;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDrag(event);
        }
        return dragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                checkDrag(event);
                if (dragging) {
                    setTranslationX(Math.max(0, event.getRawX() - downX));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                }
                dragging = false;
                break;
        }
        return fromEdge;
    }

    private void checkDrag(MotionEvent event) {
        float dx = event.getRawX() - downX;
        if (fromEdge && !dragging && dx > touchSlop && dx > Math.abs(event.getRawY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void release() {
        if (getTranslationX() > getWidth() / 3f) {
            animate().translationX(getWidth()).withEndAction(this::closeScreen);
        } else {
            animate().translationX(0);
        }
    }

    private void closeScreen() {
        Activity activity = (Activity) getContext();
        activity.onBackPressed();
        if (getRootView() == activity.getWindow().getDecorView()) {
            animate().translationX(0);
        }
    }
}

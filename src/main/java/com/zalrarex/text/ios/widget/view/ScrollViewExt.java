/*
 * Reports each vertical scroll offset to a listener and detects rest with a debounced check: every
 * scroll change and every finger lift reposts a 100 ms runnable, so it only runs after 100 ms with
 * neither, and reports an end only if no finger is down.
 */
package com.zalrarex.text.ios.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position and the moment scrolling comes to rest (no
 * finger down and no change for 100 ms).
 */
public class ScrollViewExt extends ScrollView {
    private ScrollListener listener;
    private boolean touching;
    private final Runnable scrollEndCheck = new Runnable() {
        @Override
        public void run() {
            if (!touching && listener != null) {
                listener.onScrollEnd();
            }
        }
    };

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(t);
        }
        // Removing first leaves one pending check, so each change pushes the deadline back.
        removeCallbacks(scrollEndCheck);
        postDelayed(scrollEndCheck, 100);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Any other action, such as up or cancel, counts as the finger lifted and starts the
        // check, which covers a lift with no scroll after it.
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (!touching) {
            removeCallbacks(scrollEndCheck);
            postDelayed(scrollEndCheck, 100);
        }
        return super.onTouchEvent(event);
    }

    public interface ScrollListener {
        void onScrollEnd();

        void onScrollChanged(int y);
    }
}

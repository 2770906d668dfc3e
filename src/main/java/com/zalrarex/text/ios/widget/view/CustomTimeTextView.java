/*
 * A text view that can be dragged left and then animated back to a rest offset of maxOffset +
 * margin. slideTo maps a drag distance to a damped translation and ignores positive values.
 * startSlide starts a runnable that moves slideOffset back toward zero in steps of 20 every 5 ms.
 */
package com.zalrarex.text.ios.widget.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.zalrarex.text.ios.widget.AppleTextView;
import com.intuit.sdp.R;

public class CustomTimeTextView extends AppleTextView {

    private int maxOffset;
    private float margin;
    private Handler handler;
    private Runnable slideRunnable = new CustomTimeSlideRunnable();
    float slideOffset;

    public CustomTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        handler = new Handler();
        maxOffset = (int) getResources().getDimension(R.dimen._40sdp);
    }

    public void slideTo(float finalOffset) {
        // Clamp the offset so the view never slides further than 2.5 times maxOffset
        if (finalOffset < -maxOffset * 2.5) {
            finalOffset = (float) (-maxOffset * 2.5);
        }
        if (finalOffset <= 0) {
            if (finalOffset == 0) setTranslationX(maxOffset + margin);
            else {
                // Damped by 2.5, e.g. maxOffset 40 and finalOffset -50 give slideOffset -20 and
                // translation 20; the clamp at -100 gives translation 0.
                slideOffset = finalOffset / 2.5F;
                setTranslationX(slideOffset + maxOffset);
            }
        }
    }

    public void startSlide() {
        handler.post(slideRunnable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        margin = getResources().getDimension(R.dimen._8sdp);
        // Rest position, which slideTo(0) also returns to.
        setTranslationX(maxOffset + margin);
    }

    class CustomTimeSlideRunnable implements Runnable {

        @Override
        public void run() {
            // Trace with margin 8: -40 becomes -20, then slideTo(-52) sets -20.8. Next -0.8 calls
            // slideTo(5.6), which is ignored, so the loop posts again; then 19.2 ends it at rest.
            slideOffset += 20;
            if (slideOffset <= 0) {
                slideTo(slideOffset * 3 + margin);
                handler.postDelayed(this, 5);
            } else {
                slideTo(0);
            }
        }
    }
}

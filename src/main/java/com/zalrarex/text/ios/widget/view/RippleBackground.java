/*
 * Builds a fixed set of circle views and one animator set in the constructor; start shows the
 * circles and runs the set, stop ends it and hides them. Each circle repeats a 3000 ms cycle,
 * scaling from 0.2 to 1 while fading from opaque to clear, and staggered start delays spread the
 * circles evenly over one cycle.
 */
package com.zalrarex.text.ios.widget.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RelativeLayout that, while started, draws circles growing and fading from its centre behind
 * its own children, one after another.
 */
public class RippleBackground extends RelativeLayout {
    private static final int RIPPLE_COUNT = 4;
    private static final long DURATION = 3000;
    private static final int RIPPLE_COLOR = 0xFFFF3B30;
    private final List<View> ripples = new ArrayList<>();
    private final AnimatorSet animatorSet = new AnimatorSet();

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One paint is shared by every circle, so the colour set here applies to all of them.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(RIPPLE_COLOR);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Added before the children inflated from XML, so the circles are drawn behind them.
            View ripple = new RippleView(context, paint);
            ripple.setVisibility(INVISIBLE);
            addView(ripple, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ripples.add(ripple);
            // Each delay is i quarters of the cycle: with 4 ripples and 3000 ms, the delays are 0,
            // 750, 1500 and 2250 ms.
            long delay = i * DURATION / RIPPLE_COUNT;
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, View.SCALE_X, 0.2f, 1f), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, View.SCALE_Y, 0.2f, 1f), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, View.ALPHA, 1f, 0f), delay));
        }
        animatorSet.playTogether(animators);
    }

    private static Animator repeat(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(DURATION);
        animator.setStartDelay(delay);
        return animator;
    }

    public void startRippleAnimation() {
        for (View ripple : ripples) {
            ripple.setVisibility(VISIBLE);
        }
        animatorSet.start();
    }

    public void stopRippleAnimation() {
        // The set is ended, infinite repeats included, before the circles are hidden.
        animatorSet.end();
        for (View ripple : ripples) {
            ripple.setVisibility(INVISIBLE);
        }
    }

    private static class RippleView extends View {
        private final Paint paint;

        RippleView(Context context, Paint paint) {
            super(context);
            this.paint = paint;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius is half the shorter side, so the circle fits the view; the scale
            // animators grow it around the view's centre, the default pivot.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        }
    }
}

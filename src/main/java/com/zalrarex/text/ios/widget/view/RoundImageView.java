package com.zalrarex.text.ios.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image with rounded corners that slides left with the message list's swipe, like MessageView.
 */
public class RoundImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final float radius;
    private final float maxOffset;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = getResources().getDimension(com.intuit.sdp.R.dimen._8sdp);
        maxOffset = getResources().getDimension(com.intuit.sdp.R.dimen._40sdp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * A drag to the left (negative dx) moves the image a third as far, counting at most 2.5 ×
     * maxOffset of drag; a drag to the right leaves it in place.
     */
    public void setAnimationProgress(float dx) {
        if (dx <= 0) {
            setTranslationX(Math.max(dx, -maxOffset * 2.5f) / 3);
        }
    }

    public void resetAnimation() {
        animate().translationX(0);
    }
}

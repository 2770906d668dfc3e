/*
 * A chat bubble text view that paints a rounded-rectangle background behind its text. The
 * background is either a gradient or a solid "sound" bubble with a stretched icon. The gradient
 * spans the display height. While the view is attached, a scroll listener shifts that gradient by
 * the bubble's on-screen top. The background then appears fixed to the screen, so bubbles at
 * different heights show different parts of one gradient. slideTo and startSlide give the same
 * drag-and-return motion as the time label, but with a rest offset of 0.
 */
package com.zalrarex.text.ios.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.widget.AppleTextView;
import com.intuit.sdp.R;

public class MessageView extends AppleTextView {

    private RectF bounds;
    private float cornerRadius;
    private Paint gradientPaint;
    private Shader gradientShader;
    private boolean drawGradient;
    private Matrix gradientMatrix;
    private Paint soundPaint;
    private boolean drawSound;
    private Bitmap iconBitmap;
    private int maxOffset;
    private float margin;
    private Handler handler;
    private Runnable slideRunnable = new MessageSlideRunnable();
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    float slideOffset;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private Shader createGradient(float height, int[] colors) {

        return new LinearGradient(0,
                0,
                0,
                height,
                colors,
                null,
                Shader.TileMode.REPEAT);
    }

    private void onScrollChanged() {
        if (drawGradient) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            // location[1] is the view's top edge in screen pixels.
            setPositionGradient(location[1]);
        }
    }

    public void initView() {

        handler = new Handler();
        maxOffset = (int) getResources().getDimension(R.dimen._40sdp);
        margin = getResources().getDimension(R.dimen._8sdp);

        this.drawGradient = false;
        this.drawSound = false;

        int borderRadius = 10;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 10 dp converted to pixels, e.g. 20 px at density 2.
        this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderRadius, metrics);

        bounds = new RectF();

        gradientMatrix = new Matrix();

        soundPaint = new Paint();
        soundPaint.setAntiAlias(true);

        gradientPaint = new Paint();

        int[] currentBackground;
        try {
            String background = ThemeManager.getInstance().getBubbleGradientColors();
            // Expects two integers joined by "/"; a null value, a missing part or a non-number
            // falls to the three-colour default below.
            String backgroundName[] = background.split("/");
            currentBackground = new int[]{Integer.parseInt(backgroundName[0]), Integer.parseInt(backgroundName[1])};
        } catch (Exception e) {
            currentBackground = new int[]{Color.parseColor("#FE73B0"), Color.parseColor("#909DF8"), Color.parseColor("#68FEFB")};
        }
        // The gradient is as tall as the display in pixels, so together with the screen offset it
        // maps one gradient onto the whole screen.
        gradientShader = createGradient(metrics.heightPixels, currentBackground);
        gradientPaint.setAntiAlias(true);
        gradientPaint.setShader(gradientShader);

        // Registered while attached only, so a detached bubble is neither kept nor called.
        scrollListener = () -> onScrollChanged();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    public void slideTo(float finalOffset) {
        // Clamp the offset so the view never slides further than 2.5 times maxOffset
        if (finalOffset < -maxOffset * 2.5) {
            finalOffset = (float) (-maxOffset * 2.5);
        }
        if (finalOffset <= 0) {
            // Example with maxOffset 40: finalOffset -50 gives slideOffset -20 and translation
            // about -16.7; the clamp at -100 gives about -33.3.
            slideOffset = finalOffset / 2.5F;
            setTranslationX(slideOffset / 1.2F);
        }
    }

    public void setSoundIcon(int iconRes, int typeAudioRecord) {
        // Text is cleared so only the icon shows; typeAudioRecord 2 selects the sent-bubble
        // colour.
        setText("");
        soundPaint.setColor(typeAudioRecord == 2 ? ThemeManager.getInstance().getSentBubbleColor() : ThemeManager.getInstance().getBubbleColor());
        iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), iconRes);
        invalidate();
    }

    public void startSlide() {
        handler.post(slideRunnable);
    }

    /**
     * Fills the shared bounds with the current size and returns nothing; onDraw needs it before
     * each round-rect draw.
     */
    public void getRectF() {

        bounds.left = 0;
        bounds.right = getWidth();
        bounds.top = 0;
        bounds.bottom = getHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Order matters: background first, then the icon, then super.onDraw draws the text on top.
        if (!isInEditMode()) {
            if (drawGradient && gradientPaint != null) {
                getRectF();
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, gradientPaint);
            } else if (soundPaint != null && drawSound) {
                getRectF();
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, soundPaint);
            }
        }

        // The icon is stretched to fill bounds, so it takes the bubble's full size.
        if (drawSound && iconBitmap != null)
            canvas.drawBitmap(iconBitmap, null, bounds, null);
        super.onDraw(canvas);
    }

    public void setDrawGradient(boolean drawGradient) {
        // Does not invalidate; the flag takes effect on the next draw.
        this.drawGradient = drawGradient;
    }

    public void setDrawSound(boolean drawSound) {
        this.drawSound = drawSound;
    }

    public void setPositionGradient(int translate) {
        if (gradientMatrix != null) {
            // Negated so the gradient moves up as the bubble moves down, e.g. top at 600 px shows
            // the gradient's colour for screen row 600.
            gradientMatrix.setTranslate(0, -translate);
            gradientShader.setLocalMatrix(gradientMatrix);
            invalidate();
        }
    }

    class MessageSlideRunnable implements Runnable {

        @Override
        public void run() {
            // Same return loop as the time label; once slideOffset passes zero, slideTo(0) puts
            // the bubble back at translation 0.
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

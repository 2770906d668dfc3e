/*
 * Draws a round avatar with a text label centred on it. The look is three layers: a filled base
 * circle, an offset overlay circle and a filled arc segment. setUpView picks the layer colours at
 * random from a string-array palette. onLayout records the width and places the overlay centre at
 * random. setListColorSelected can later replace the colours, angle and overlay point, scaled to
 * the laid-out width. Nothing is drawn until setIdDrawAvatar(true). Circle mode replaces the
 * layers with a single grey disc.
 */
package com.zalrarex.text.ios.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.wiser.up.smartsms.R;

import java.util.Random;

public class AvatarView extends View {

    /**
     * Overlay circle centre in pixels; onLayout randomizes it, and applyColorSelection replaces it
     * with a scaled copy.
     */
    private float[] pointCircle = new float[2];
    private Paint circlePaint;
    private RectF arcRect;
    private int startAngle;
    private Paint arcPaint;
    private Paint overlayPaint;
    private int currentWidth;
    private String[] colorPalette;
    private boolean drawAvatar;
    private boolean circle;

    private int[] listColorSelected = new int[3];

    private String text = "";
    private Paint textPaint;

    public AvatarView(Context context) {
        super(context);
        setUpView();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView();
    }

    /**
     * The point is scaled by currentWidth / divide, e.g. point (50, 80), width 100, divide 200
     * gives (25, 40). If this runs before any layout, currentWidth is 0 and the point becomes (0,
     * 0).
     */
    private void applyColorSelection(int[] setColor, int angle, float[] pointCircle, int divide) {

        this.listColorSelected = setColor;
        this.startAngle = angle;
        this.pointCircle = new float[]{pointCircle[0] * currentWidth / divide, pointCircle[1] * currentWidth / divide};

        circlePaint.setColor(setColor[0]);
        arcPaint.setColor(setColor[1]);
        overlayPaint.setColor(setColor[2]);

        // Alpha is set after setColor because setColor also replaces the paint's alpha with that
        // of the colour.
        arcPaint.setAlpha(128);
        overlayPaint.setAlpha(128);

        invalidate();
    }

    private int pickRandomColor() {

        Random rand = new Random();
        // nextInt throws if the palette resource is empty, so it must hold at least one parseable
        // colour string.
        int index = rand.nextInt(colorPalette.length);

        return Color.parseColor(colorPalette[index]);
    }

    public int randomInt(int to) {
        Random random = new Random();
        return random.nextInt(to);
    }

    public boolean isDrawAvatar() {
        return drawAvatar;
    }

    public int getCurrentWith() {
        return currentWidth;
    }

    public int[] getListColorSelected() {
        return listColorSelected;
    }

    public float[] getPointCircle() {
        return pointCircle;
    }

    public int getStartAngle() {
        return startAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDrawAvatar()) {
            float widthAvatarView = this.getWidth();
            float heightAvatarView = this.getHeight();
            if (!circle) {
                canvas.drawCircle(widthAvatarView / 2, heightAvatarView / 2, widthAvatarView / 2, circlePaint);
                canvas.drawCircle(pointCircle[0], pointCircle[1], widthAvatarView / 2, overlayPaint);
                // With fill style and useCenter false this fills the chord segment from
                // startAngle, e.g. startAngle 90 sweeps 270 degrees, ending at 0.
                canvas.drawArc(arcRect, startAngle, 360 - startAngle, false, arcPaint);
            } else {
                // This overwrites circlePaint's colour, so the base colour chosen earlier is lost.
                circlePaint.setColor(Color.parseColor("#9498A2"));
                canvas.drawCircle(widthAvatarView / 2, heightAvatarView / 2, widthAvatarView / 2, circlePaint);
            }

            int x = getWidth() / 2;
            // Baseline for vertical centring; ascent is negative, e.g. height 100, ascent -30,
            // descent 8 gives 50 - (-22 / 2) = 61.
            int y = (int) ((getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2)) ;

            if (text != null && !text.isEmpty()) {
                canvas.drawText(text, x, y, textPaint);
            }

        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        currentWidth = getWidth();
        arcRect = new RectF(0, 0, getWidth(), getHeight());
        // Both coordinates are drawn from [0, width), so each layout pass moves the overlay to a
        // new random spot.
        pointCircle[0] = randomInt(currentWidth);
        pointCircle[1] = randomInt(currentWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    /**
     * Does not invalidate, so the change shows on the next redraw.
     */
    public void setIdDrawAvatar(boolean drawAvatar) {
        this.drawAvatar = drawAvatar;
    }

    public void setListColorSelected(int[] listColor, float[] pointCircle, int divide, int startAngle) {
        // Posted to the view's message queue, so the width used for scaling is whatever onLayout
        // last stored when the task runs.
        post(() -> applyColorSelection(listColor, startAngle, pointCircle, divide));
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public void setUpView() {
        colorPalette = getResources().getStringArray(R.array.list_color_gradient);

        circle = false;
        drawAvatar = false;

        // A software layer renders the view into its own bitmap, so the SRC_ATOP paints land only
        // on pixels the base circle has already drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        listColorSelected[0] = pickRandomColor();
        circlePaint.setColor(listColorSelected[0]);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setAntiAlias(true);
        listColorSelected[1] = pickRandomColor();
        arcPaint.setColor(listColorSelected[1]);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setAntiAlias(true);
        overlayPaint.setStyle(Paint.Style.FILL);
        listColorSelected[2] = pickRandomColor();
        overlayPaint.setColor(listColorSelected[2]);
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(32);
        arcPaint.setAlpha(128);
        overlayPaint.setAlpha(128);

        // Start angle in degrees, 0 to 359.
        startAngle = randomInt(360);

    }
}

package com.zalrarex.text.ios.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Shows a blurred copy of what the window draws behind it, tinted with the overlay colour. Before
 * each frame the window is drawn (without this view) into a bitmap an eighth of this view's size
 * and box-blurred; when that differs from the last one, it is stretched back over the view.
 */
public class RealtimeBlurView extends View {
    private static final int DOWNSAMPLE = 8;
    private static final int BLUR_RADIUS = 2;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();
    private int overlayColor;
    private Bitmap bitmap;
    private Bitmap spare;
    private boolean capturing;
    private View rootView;
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (isShown() && getWidth() > 0 && getHeight() > 0) {
                capture();
                if (bitmap == null || !spare.sameAs(bitmap)) {
                    Bitmap shown = bitmap;
                    bitmap = spare;
                    spare = shown;
                    invalidate();
                }
            }
            return true;
        }
    };

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        rootView = getRootView();
        rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    private void capture() {
        int width = Math.max(1, getWidth() / DOWNSAMPLE);
        int height = Math.max(1, getHeight() / DOWNSAMPLE);
        if (spare == null || spare.getWidth() != width || spare.getHeight() != height) {
            spare = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        spare.eraseColor(Color.TRANSPARENT);
        int[] rootLocation = new int[2];
        int[] location = new int[2];
        rootView.getLocationInWindow(rootLocation);
        getLocationInWindow(location);
        Canvas canvas = new Canvas(spare);
        canvas.scale((float) width / getWidth(), (float) height / getHeight());
        canvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        capturing = true;
        rootView.draw(canvas);
        capturing = false;
        boxBlur(spare);
    }

    @Override
    public void draw(Canvas canvas) {
        // Skipped while the window is being drawn into the bitmap, so this view never blurs itself.
        if (!capturing) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
        canvas.drawColor(overlayColor);
    }

    private static void boxBlur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] pass = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, pass, width, height, 1, width);
        blurLines(pass, pixels, height, width, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Averages each pixel with BLUR_RADIUS neighbours on either side along one direction: lines of
     * length pixels, step apart within a line and lineStep apart from line to line.
     */
    private static void blurLines(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        int count = 2 * BLUR_RADIUS + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -BLUR_RADIUS; k <= BLUR_RADIUS; k++) {
                    int c = in[base + Math.min(length - 1, Math.max(0, i + k)) * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                out[base + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}

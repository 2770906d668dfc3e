/*
 * A finger-drawing view that records every touch point, with its position, color, new-color flag
 * and touch-down flag, in points, while building the strokes on screen as parallel lists: paths[i]
 * is drawn with paints[i]. replay rebuilds the drawing from points at one point per 20 ms. undo
 * erases it starting from the oldest point at the same pace. A color change makes the next
 * touch-down start a new path/paint pair. A second finger stops drawing and, after 500 ms, wipes
 * everything and sets a drawable background.
 */
package com.zalrarex.text.ios.widget.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class MyPaint extends View implements View.OnTouchListener {
    private ArrayList<Path> paths;
    /**
     * Every touch point in drawing order; replay and undo rebuild paths from this list, not from
     * paths.
     */
    public ArrayList<PaintPath> points;
    private ArrayList<Paint> paints;
    private int color;
    /**
     * Set by setColor only once something is drawn; the next ACTION_DOWN then starts a new pair if
     * the color differs from the last paint.
     */
    private boolean colorChanged;
    public OnTouchStartListener touchStartListener;
    private OnPaintListener paintListener;
    public int backgroundRes;
    /**
     * Next point to draw in replay's timed loop.
     */
    private int pointIndex;
    private boolean enabled;
    /**
     * True from a second finger's ACTION_POINTER_DOWN until the next ACTION_DOWN; while set,
     * ACTION_MOVE adds nothing.
     */
    private boolean multiTouch;

    public MyPaint(Context context) {
        super(context);
        init();
    }

    public MyPaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyPaint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * STROKE style draws each path as a 5 px line instead of a filled shape.
     */
    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        return paint;
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        enabled = true;
        paths = new ArrayList<>();
        points = new ArrayList<>();
        paints = new ArrayList<>();
        setOnTouchListener(this);
    }

    /**
     * Empties only the drawn paths and paints; points is kept, so replay can still redraw it.
     */
    public void clear() {
        paths.clear();
        paints.clear();
        invalidate();
    }

    // Redraws the recorded points one by one every 20 ms
    public void replay(int backgroundResId, OnPaintEndListener listener) {
        setBackground(backgroundResId);
        clear();
        pointIndex = 0;
        // new Handler() binds to the calling thread's Looper, so replay must run on a thread that
        // has one, normally the UI thread. Each tick adds one point, so n points take about 20 ms
        // × (n + 1) before endPaint.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pointIndex < points.size()) {
                    // The first point, and each point that starts a new color, opens a new
                    // paint/path pair in the color recorded with it.
                    if (pointIndex == 0 || points.get(pointIndex).newColor) {
                        paints.add(createPaint(points.get(pointIndex).color));
                        paths.add(new Path());
                    }
                    // touchDown points start a subpath with moveTo, and the others extend it with
                    // lineTo; e.g. down, move, move, down, move gives one path with two strokes.
                    if (pointIndex != 0 && !points.get(pointIndex).touchDown) {
                        paths.get(paths.size() - 1).lineTo(points.get(pointIndex).x, points.get(pointIndex).y);
                    } else {
                        paths.get(paths.size() - 1).moveTo(points.get(pointIndex).x, points.get(pointIndex).y);
                    }
                    invalidate();
                    pointIndex++;
                    handler.postDelayed(this, 20);
                } else {
                    handler.removeCallbacks(this);
                    listener.endPaint();
                }
            }
        }, 20);
    }

    // Erases the drawing from its first point onward, one point every 20 ms
    public void undo() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick rebuilds paths from the remaining points, redraws, then drops the head
                // point. When the head point starts a new color, paint 0 belongs to the group
                // already erased, so it is removed to keep paints aligned with the rebuilt paths.
                if (points.size() > 0) {
                    paths.clear();
                    if (points.get(0).newColor) {
                        paints.remove(0);
                    }
                    for (int i = 0; i < points.size(); i++) {
                        if (i == 0 || points.get(i).newColor) {
                            Path path = new Path();
                            path.moveTo(points.get(i).x, points.get(i).y);
                            paths.add(path);
                        } else {
                            if (!points.get(i).touchDown) {
                                paths.get(paths.size() - 1).lineTo(points.get(i).x, points.get(i).y);
                            } else {
                                paths.get(paths.size() - 1).moveTo(points.get(i).x, points.get(i).y);
                            }
                        }
                    }
                    invalidate();
                    points.remove(0);
                    handler.postDelayed(this, 20);
                } else {
                    // Once every point is gone, the view is emptied and its background reset to
                    // black; points stays empty, so a later replay has nothing to draw.
                    paints.clear();
                    paths.clear();
                    invalidate();
                    setBackground(0);
                    handler.removeCallbacks(this);
                }

            }
        }, 20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Iterates by the paints count and indexes paths with it, so paths must hold at least as
        // many entries as paints.
        if (paints.size() > 0) {
            for (int i = 0; i < paints.size(); i++) {
                canvas.drawPath(paths.get(i), paints.get(i));
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (enabled) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (paintListener != null) {
                        paintListener.onPaint(false);
                    }
                    if (touchStartListener != null) {
                        touchStartListener.startTouch();
                    }
                    // The first touch creates the first pair in the current color, since setColor
                    // before any drawing does not set colorChanged.
                    if (paints.size() == 0) {
                        paths.add(new Path());
                        paints.add(createPaint(color));
                    }
                    multiTouch = false;
                    boolean isNewColor = false;
                    // If the color was set back to the last paint's color, no pair is added and
                    // colorChanged stays set.
                    if (colorChanged) {
                        if (paints.get(paints.size() - 1).getColor() != color) {
                            colorChanged = false;
                            paths.add(new Path());
                            paints.add(createPaint(color));
                            isNewColor = true;
                        }
                    }
                    paths.get(paths.size() - 1).moveTo(x, y);
                    // Recorded with touchDown true so replay and undo start a new subpath here.
                    points.add(new PaintPath(x, y, color, isNewColor, true));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are dropped once a second finger has touched down.
                    if (!multiTouch && paths.size() > 0) {
                        paths.get(paths.size() - 1).lineTo(x, y);
                        points.add(new PaintPath(x, y, color, false, false));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (paintListener != null) {
                        paintListener.onPaint(true);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    multiTouch = true;
                    // After 500 ms the strokes and the recorded points are wiped and the
                    // background switches to R.drawable.ic_heart, which is also stored in
                    // backgroundRes.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            paths.clear();
                            paints.clear();
                            points.clear();
                            invalidate();
                            backgroundRes = R.drawable.ic_heart;
                            setBackgroundResource(R.drawable.ic_heart);
                            handler.removeCallbacks(this);
                        }
                    }, 500);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Starts a fresh pair in the current color; it is not recorded in points, so
                    // replay and undo do not rebuild it.
                    paths.add(new Path());
                    paints.add(createPaint(color));
                    break;
            }
            invalidate();
        }
        // Returns true even when disabled, so the view consumes every touch sequence.
        return true;

    }

    /**
     * Replaces the contents of points with the given items, or leaves it empty for null; paths and
     * paints are untouched, so nothing appears until replay.
     */
    public void setArrPointPaint(ArrayList<PaintPath> recordedPoints) {
        points.clear();
        if (recordedPoints != null) {
            points.addAll(recordedPoints);
        }
    }

    /**
     * 0 means no resource: the view falls back to a black background.
     */
    public void setBackground(int id) {
        backgroundRes = id;
        if (id != 0) {
            setBackgroundResource(id);
        } else {
            setBackgroundColor(Color.BLACK);
        }
    }

    public void setColor(int color) {
        this.color = color;
        if (paints.size() != 0) {
            colorChanged = true;
        }
    }

    public void setOnPaint(OnPaintListener listener) {
        this.paintListener = listener;
    }

    /**
     * When false, onTouch ignores events but still consumes them.
     */
    public void setTouchActive(boolean active) {
        this.enabled = active;
    }

    public interface OnTouchStartListener {
        void startTouch();
    }

    public interface OnPaintListener {
        void onPaint(boolean isPaint);
    }

    public interface OnPaintEndListener {
        void endPaint();
    }
}

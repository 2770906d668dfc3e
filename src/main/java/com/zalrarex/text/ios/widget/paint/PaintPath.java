package com.zalrarex.text.ios.widget.paint;

/**
 * One recorded touch point of a drawing. newColor starts a new path in that colour; touchDown
 * starts a new stroke, so the pen moves there without drawing.
 */
public class PaintPath {
    public final float x;
    public final float y;
    public final int color;
    public final boolean newColor;
    public final boolean touchDown;

    public PaintPath(float x, float y, int color, boolean newColor, boolean touchDown) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.newColor = newColor;
        this.touchDown = touchDown;
    }
}

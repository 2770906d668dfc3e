/*
 * Fills the view with a fixed three-colour linear gradient, drawn through a PaintDrawable whose
 * bounds follow the view size. setPositionGradient moves the gradient vertically by swapping in a
 * new translation on the shader's local matrix and then redrawing.
 */
package com.zalrarex.text.ios.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.View;

public class GradientView extends View {

    private PaintDrawable drawable;

    private Shader shader;

    private Matrix matrix;

    public GradientView(Context context) {
        super(context);
        setUpView();
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView();
    }

    private Shader createGradient(float x0, float y0, float x1, float y1, int[] colors) {

        // REPEAT tiling restarts the colour run beyond the end point, so a shifted shader still
        // covers the whole view.
        return new LinearGradient(x0,
                y0,
                x1,
                y1,
                colors,
                null,
                Shader.TileMode.REPEAT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skipped in the layout editor preview.
        if (!isInEditMode() && drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without these bounds the drawable has an empty area and draws nothing.
        drawable.setBounds(0, 0, w, h);
    }

    public void setPositionGradient(int translate) {
        if (matrix != null) {
            // setTranslate replaces any earlier offset rather than adding to it; positive values
            // move the gradient down.
            matrix.setTranslate(0, translate);
            shader.setLocalMatrix(matrix);
            invalidate();
        }
    }

    public void setUpView() {
        drawable = new PaintDrawable();

        matrix = new Matrix();

        // The gradient runs diagonally from (0, 0) to (720, 1280) pixels, whatever the view's real
        // size.
        shader = createGradient(0, 0, 720, 1280, new int[]{Color.parseColor("#F2B88A"), Color.parseColor("#CE1C66"), Color.parseColor("#F968C7")});

        drawable.getPaint().setShader(shader);

    }
}

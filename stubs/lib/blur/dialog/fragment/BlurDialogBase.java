// Stand-in for lib.blur.dialog.fragment.BlurDialogBase (no registry serves it): a support DialogFragment that, while
// shown, covers its activity with a blurred picture of it. The subclass gives the blur radius and the down-scale
// factor (the picture is taken at 1/factor size, blurred, and stretched back).
package lib.blur.dialog.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class BlurDialogBase extends DialogFragment {
    private ImageView blurView;

    protected abstract float getBlurRadius();

    protected abstract int getDownScaleFactor();

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        if (blurView != null || activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int factor = Math.max(1, getDownScaleFactor());
        int w = decor.getWidth() / factor;
        int h = decor.getHeight() / factor;
        if (w == 0 || h == 0) {
            return;
        }
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.scale(1f / factor, 1f / factor);
        decor.draw(canvas);
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        int radius = Math.round(getBlurRadius());
        // Blurs the rows, then (the first pass wrote them transposed) the columns.
        pixels = boxBlurTransposed(boxBlurTransposed(pixels, w, h, radius), h, w, radius);
        picture.setPixels(pixels, 0, w, 0, 0, w, h);
        blurView = new ImageView(activity);
        blurView.setScaleType(ImageView.ScaleType.FIT_XY);
        blurView.setImageBitmap(picture);
        decor.addView(blurView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (blurView != null) {
            ((ViewGroup) blurView.getParent()).removeView(blurView);
            blurView = null;
        }
    }

    // Averages each pixel with its radius neighbours along its row; the result is written transposed (h x w).
    private static int[] boxBlurTransposed(int[] src, int w, int h, int radius) {
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, x - radius); k <= Math.min(w - 1, x + radius); k++) {
                    int c = src[y * w + k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[x * h + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}

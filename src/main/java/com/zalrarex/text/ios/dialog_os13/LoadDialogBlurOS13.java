/*
 * Shows a full-screen loading dialog whose background is a shrunken snapshot of the owning
 * activity. The constructor builds the untitled layout and binds txtLoading. show then captures
 * the decor view and installs the snapshot as the window background before displaying the dialog.
 */
package com.zalrarex.text.ios.dialog_os13;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wiser.up.smartsms.R;

/**
 * Full-screen loading message over a blurred picture of the activity: on each show the activity's
 * window is drawn at a tenth of its size and stretched back as this dialog's background.
 */
public class LoadDialogBlurOS13 extends Dialog {

    @BindView(R.id.txt_loading)
    TextView txtLoading;

    private final Activity activity;

    public LoadDialogBlurOS13(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading_blur);
        ButterKnife.bind(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        View decorView = activity.getWindow().getDecorView();
        // Clamped to 1 because the decor view has zero size before its first layout, and
        // createBitmap rejects zero dimensions. A 1080x1920 view gives a 108x192 bitmap with a 0.1
        // scale, and a 5x5 view gives a 1x1 bitmap.
        int width = Math.max(1, decorView.getWidth());
        int height = Math.max(1, decorView.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width / 10), Math.max(1, height / 10), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) bitmap.getWidth() / width, (float) bitmap.getHeight() / height);
        decorView.draw(canvas);
        getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        super.show();
    }
}

// Stand-in for com.github.chrisbanes.photoview.PhotoView (no registry serves it for a support-library app): the app
// uses it only as an ImageView, so it is one.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

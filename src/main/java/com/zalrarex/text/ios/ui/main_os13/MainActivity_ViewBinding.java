/*
 * Looks up each view field of MainActivity by id in the inflated layout, and sets all of them back
 * to null on unbind. findRequiredViewAsType throws when a view is missing or has the wrong type,
 * and its message names the field in quotes. The binding keeps its target only until unbind runs.
 */
package com.zalrarex.text.ios.ui.main_os13;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nightonke.blurlockview.BlurLockView;
import com.wiser.up.smartsms.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'layoutMain'", RelativeLayout.class);
        target.imageBg = Utils.findRequiredViewAsType(source, R.id.image_bg, "field 'imageBg'", ImageView.class);
        target.imgBlur = Utils.findRequiredViewAsType(source, R.id.image_blur, "field 'imgBlur'", ImageView.class);
        target.blurLockView = Utils.findRequiredViewAsType(source, R.id.blur_lock_view, "field 'blurLockView'", BlurLockView.class);
        target.viewList = Utils.findRequiredViewAsType(source, R.id.view_list, "field 'viewList'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.img_progress, "field 'progressBar'", ProgressBar.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // The target is cleared on the first call, so calling unbind twice throws rather than
        // clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, every bound view field of the activity is null, so callbacks that touch
        // progressBar, frameLayout or imageBg must not run afterwards.
        target.layoutMain = null;
        target.imageBg = null;
        target.imgBlur = null;
        target.blurLockView = null;
        target.viewList = null;
        target.progressBar = null;
        target.frameLayout = null;
    }
}

/*
 * Connects FragmentPaint's four annotated views to the inflated layout and clears them again on
 * unbind. It implements Unbinder directly, with no base binding to delegate to. The seven colour
 * swatches are not bound here; FragmentPaint looks them up itself in initData.
 */
package com.zalrarex.text.ios.ui.paint_os13;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrarex.text.ios.widget.paint.MyPaint;
import com.wiser.up.smartsms.R;

public class FragmentPaint_ViewBinding implements Unbinder {
    private FragmentPaint target;

    public FragmentPaint_ViewBinding(FragmentPaint fragmentPaint, View view) {
        this.target = fragmentPaint;
        // Each lookup throws when the id is missing from the view or is not of the named type.
        fragmentPaint.myPaint = Utils.findRequiredViewAsType(view, R.id.view_fragment_paint, "field 'myPaint'", MyPaint.class);
        fragmentPaint.imBigPaint = Utils.findRequiredViewAsType(view, R.id.im_paint_top, "field 'imBigPaint'", ImageView.class);
        fragmentPaint.imSentTabMedia = Utils.findRequiredViewAsType(view, R.id.im_paint_sent, "field 'imSentTabMedia'", ImageView.class);
        fragmentPaint.imClearPaint = Utils.findRequiredViewAsType(view, R.id.im_clear_paint, "field 'imClearPaint'", ImageView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        FragmentPaint fragmentPaint = this.target;
        // A null target means unbind already ran, so calling it again throws.
        if (fragmentPaint != null) {
            this.target = null;
            fragmentPaint.myPaint = null;
            fragmentPaint.imBigPaint = null;
            fragmentPaint.imSentTabMedia = null;
            fragmentPaint.imClearPaint = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Binds the sound settings fragment's views. The constructor looks up twelve views by id in the
 * inflated layout and stores each one, cast to its type, in the matching fragment field. unbind
 * sets the same twelve fields back to null. SoundFragmentOS13.bindViews obtains this object
 * through ButterKnife.bind and returns it as the Unbinder.
 */
package com.zalrarex.text.ios.ui.settings_os13.sound_os13;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class SoundFragmentOS13_ViewBinding implements Unbinder {
    private SoundFragmentOS13 target;

    public SoundFragmentOS13_ViewBinding(SoundFragmentOS13 target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type. The quoted field name is used in that error message.
        target.imageBg = Utils.findRequiredViewAsType(source, R.id.image_main, "field 'imageBg'", ImageView.class);
        target.txtBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'txtBack'", TextView.class);
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.im_back, "field 'imgBack'", ImageView.class);
        target.layoutBack = Utils.findRequiredViewAsType(source, R.id.llTabContentBack, "field 'layoutBack'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_sound, "field 'recyclerView'", RecyclerView.class);
        target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'layoutMain'", RelativeLayout.class);
        target.layoutEnableSound = Utils.findRequiredViewAsType(source, R.id.layout_enable_sound, "field 'layoutEnableSound'", TableRow.class);
        target.imageEnableSound = Utils.findRequiredViewAsType(source, R.id.image_enable_sound, "field 'imageEnableSound'", ImageView.class);
        target.txtSound = Utils.findRequiredViewAsType(source, R.id.txt_sound, "field 'txtSound'", TextView.class);
        target.txtTitleSound = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtTitleSound'", TextView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.tvTabTitle, "field 'txtTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        SoundFragmentOS13 target = this.target;
        // target is cleared before the fields, so a second unbind throws here instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment no longer holds the views, and any later use of these fields in
        // the fragment finds null.
        target.imageBg = null;
        target.txtBack = null;
        target.imgBack = null;
        target.layoutBack = null;
        target.recyclerView = null;
        target.layoutMain = null;
        target.layoutEnableSound = null;
        target.imageEnableSound = null;
        target.txtSound = null;
        target.txtTitleSound = null;
        target.appBarLayout = null;
        target.txtTitle = null;
    }
}

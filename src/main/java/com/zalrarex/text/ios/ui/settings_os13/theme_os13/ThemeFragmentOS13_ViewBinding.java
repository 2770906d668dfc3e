/*
 * Binds the thirteen view fields of ThemeFragmentOS13 to their layout ids. The constructor looks
 * up each view with findRequiredViewAsType, which fails and names the quoted field if an id is
 * missing or the view has a different type. unbind nulls every field and forgets the fragment, and
 * a second call throws.
 */
package com.zalrarex.text.ios.ui.settings_os13.theme_os13;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrarex.text.ios.widget.swipeback.WxSwipeBackLayout;
import com.wiser.up.smartsms.R;

public class ThemeFragmentOS13_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. After unbind it is null, which is how a repeated unbind is
     * detected.
     */
    private ThemeFragmentOS13 target;

    public ThemeFragmentOS13_ViewBinding(ThemeFragmentOS13 fragment,
            View view) {
        this.target = fragment;
        // Every lookup searches the fragment's root view. The layout returned by getLayoutId must
        // therefore contain all thirteen ids, or binding fails as soon as the view is created.
        fragment.layoutSetting = Utils.findRequiredViewAsType(view, R.id.layout_main,
                "field 'layoutSetting'", RelativeLayout.class);
        fragment.imageMain = Utils.findRequiredViewAsType(view, R.id.image_main,
                "field 'imageMain'", ImageView.class);
        fragment.layoutHeader = Utils.findRequiredViewAsType(view, R.id.tabHome,
                "field 'layoutHeader'", LinearLayout.class);
        fragment.txtBack = Utils.findRequiredViewAsType(view, R.id.tv_back,
                "field 'txtBack'", TextView.class);
        fragment.imgBack = Utils.findRequiredViewAsType(view, R.id.im_back,
                "field 'imgBack'", ImageView.class);
        fragment.layoutBack = Utils.findRequiredViewAsType(view, R.id.llTabContentBack,
                "field 'layoutBack'", RelativeLayout.class);
        fragment.txtSetting = Utils.findRequiredViewAsType(view, R.id.txt_message,
                "field 'txtSetting'", TextView.class);
        fragment.txtTitle = Utils.findRequiredViewAsType(view, R.id.tvTabTitle,
                "field 'txtTitle'", TextView.class);
        fragment.appBarLayout = Utils.findRequiredViewAsType(view, R.id.app_bar_layout,
                "field 'appBarLayout'", AppBarLayout.class);
        fragment.swipeBackLayout = Utils.findRequiredViewAsType(view, R.id.swipe_back,
                "field 'swipeBackLayout'", WxSwipeBackLayout.class);
        fragment.ryDefault = Utils.findRequiredViewAsType(view, R.id.ry_default,
                "field 'ryDefault'", RecyclerView.class);
        fragment.relativeLoad = Utils.findRequiredViewAsType(view, R.id.relative_load,
                "field 'relativeLoad'", LinearLayout.class);
        fragment.progressBar = Utils.findRequiredViewAsType(view, R.id.img_progress_load_theme,
                "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // After this runs, every view field of the fragment is null. No fragment code may touch
        // these views until a new binding is made.
        ThemeFragmentOS13 fragment = this.target;
        if (fragment != null) {
            this.target = null;
            fragment.layoutSetting = null;
            fragment.imageMain = null;
            fragment.layoutHeader = null;
            fragment.txtBack = null;
            fragment.imgBack = null;
            fragment.layoutBack = null;
            fragment.txtSetting = null;
            fragment.txtTitle = null;
            fragment.appBarLayout = null;
            fragment.swipeBackLayout = null;
            fragment.ryDefault = null;
            fragment.relativeLoad = null;
            fragment.progressBar = null;
            return;
        }
        // Reached only when target is already null, which means unbind was called before.
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Looks up each view field of a HomeFragmentOS13 by resource id inside a source view, and later
 * clears those fields through the Unbinder contract. The constructor fills every field from the
 * source. unbind() then sets every field to null and detaches the fragment. The two calls must
 * come in that order, and unbind() works only once: a second call throws because the stored target
 * is already null.
 */
package com.zalrarex.text.ios.ui.home_os13;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.zalrarex.text.ios.widget.view.RealtimeBlurView;
import com.wiser.up.smartsms.R;

public class HomeFragmentOS13_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind(); a null value is how unbind() knows the
     * bindings were already cleared.
     */
    private HomeFragmentOS13 target;

    /**
     * Every lookup below is a required one. If the source layout lacks any of these ids, or holds
     * a view of a different class there, the constructor throws instead of leaving a field null,
     * so a fragment that gets past binding can use all its fields without null checks.
     */
    public HomeFragmentOS13_ViewBinding(HomeFragmentOS13 target, View source) {
        this.target = target;

        // The quoted text such as "field 'tvEdit'" only names the field in the exception message
        // when a lookup fails. Keep it in step with the field name so a failure points to the
        // right place.
        target.tvEdit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTabEdit, "field 'tvEdit'", TextView.class);
        target.rlDel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rlHomeCancel, "field 'rlDel'", RelativeLayout.class);
        target.layoutEdit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_edit, "field 'layoutEdit'", RelativeLayout.class);
        target.tvDel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvHomeDel, "field 'tvDel'", TextView.class);
        target.tvAll = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvHomeAll, "field 'tvAll'", TextView.class);
        target.appBarLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.txtTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTabTitle, "field 'txtTitle'", TextView.class);
        target.txtSearchThreadMessage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_search_thread_message, "field 'txtSearchThreadMessage'", TextView.class);
        target.imageSettingColor = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imTabSettingColor, "field 'imageSettingColor'", ImageView.class);
        target.imageTabNewSmsColor = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imTabNewSmsColor, "field 'imageTabNewSmsColor'", ImageView.class);
        // This id comes from the com.hbb20 library's R class, not the app's. The layout must
        // therefore hold a view with that library's title id, and that view must be a
        // LinearLayout, or binding fails.
        target.layoutTitle = butterknife.internal.Utils.findRequiredViewAsType(source, com.hbb20.R.id.title, "field 'layoutTitle'", LinearLayout.class);
        target.layoutTool = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tabHome, "field 'layoutTool'", RelativeLayout.class);
        target.relativeToolBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.relative_tool_bar, "field 'relativeToolBar'", RelativeLayout.class);
        target.txtMes = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtMes'", TextView.class);
        target.imageSearch = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_search, "field 'imageSearch'", ImageView.class);
        target.imageSearch1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_search_1, "field 'imageSearch1'", ImageView.class);
        target.txtRegister = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_register, "field 'txtRegister'", TextView.class);
        target.coordinatorLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.recyclerViewHome = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view_home, "field 'recyclerViewHome'", RecyclerView.class);
        // findRequiredView returns a plain View with no type check, so any View subclass under
        // this id is accepted.
        target.viewBottom = butterknife.internal.Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
        target.relativeSearch = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.relative_search, "field 'relativeSearch'", RelativeLayout.class);
        target.edtSearchThreadMessage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edt_search_thread_message, "field 'edtSearchThreadMessage'", EditText.class);
        target.txtCancel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTabCancel, "field 'txtCancel'", TextView.class);
        target.layoutSearch = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", RelativeLayout.class);
        target.collapsingToolbarLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.collapsing, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.imgCancel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_cancel, "field 'imgCancel'", ImageView.class);
        // The layout element under this id must be the app's RealtimeBlurView or a subclass of it;
        // a plain View here makes the cast fail.
        target.realtimeBlurView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.real_time_blur, "field 'realtimeBlurView'", RealtimeBlurView.class);
        target.imgRemoveAds = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_remove_ads, "field 'imgRemoveAds'", ImageView.class);
        // An AdView is expected under this id, so a layout variant without the ad view fails to
        // bind.
        target.mAdView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    }

    /**
     * Call once, after the fragment no longer needs its views; calling again throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        // The target is copied to a local before the field is nulled, so the clearing below still
        // reaches the fragment while any later call sees null and throws.
        HomeFragmentOS13 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is cleared so the fragment no longer references views after unbinding. A
        // field added to the constructor needs a matching null assignment here, or it keeps its
        // view reference alive.
        target.tvEdit = null;
        target.rlDel = null;
        target.layoutEdit = null;
        target.tvDel = null;
        target.tvAll = null;
        target.appBarLayout = null;
        target.txtTitle = null;
        target.txtSearchThreadMessage = null;
        target.imageSettingColor = null;
        target.imageTabNewSmsColor = null;
        target.layoutTitle = null;
        target.layoutTool = null;
        target.relativeToolBar = null;
        target.txtMes = null;
        target.imageSearch = null;
        target.imageSearch1 = null;
        target.txtRegister = null;
        target.coordinatorLayout = null;
        target.recyclerViewHome = null;
        target.viewBottom = null;
        target.relativeSearch = null;
        target.edtSearchThreadMessage = null;
        target.txtCancel = null;
        target.layoutSearch = null;
        target.collapsingToolbarLayout = null;
        target.imgCancel = null;
        target.realtimeBlurView = null;
        target.imgRemoveAds = null;
        target.mAdView = null;
    }
}

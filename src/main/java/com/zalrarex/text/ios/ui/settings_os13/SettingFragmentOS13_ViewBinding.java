/*
 * Binds the settings fragment's view fields to views in an inflated layout, and clears them again.
 * The constructor looks up each required view by id in the given root and assigns it to the
 * matching field on the target. unbind drops the target and nulls every field it set. The
 * constructor needs a root that already contains all these ids, and each binding can be unbound
 * only once.
 */
package com.zalrarex.text.ios.ui.settings_os13;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class SettingFragmentOS13_ViewBinding implements Unbinder {
    /**
     * The bound fragment; unbind sets it to null, and that null is how a second unbind call is
     * detected.
     */
    private SettingFragmentOS13 target;

    public SettingFragmentOS13_ViewBinding(SettingFragmentOS13 target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception that names the quoted field if source has
        // no view with this id or the view is of another type.
        target.layoutBack = Utils.findRequiredViewAsType(source, R.id.llTabContentBack, "field 'layoutBack'", RelativeLayout.class);
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.im_back, "field 'imgBack'", ImageView.class);
        target.txtBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'txtBack'", TextView.class);
        target.txtMes = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtMes'", TextView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.tvTabTitle, "field 'txtTitle'", TextView.class);
        target.imageBg = Utils.findRequiredViewAsType(source, R.id.image_main, "field 'imageBg'", ImageView.class);
        target.txtNumberPhone = Utils.findRequiredViewAsType(source, R.id.txt_number_phone, "field 'txtNumberPhone'", TextView.class);
        target.txtDetail = Utils.findRequiredViewAsType(source, R.id.txt_detail, "field 'txtDetail'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_settings, "field 'recyclerView'", RecyclerView.class);
        // The view with id layout_account must be a TableRow or a subclass of it, or this lookup
        // fails.
        target.layoutAcc = Utils.findRequiredViewAsType(source, R.id.layout_account, "field 'layoutAcc'", TableRow.class);
        target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imgAvatar'", ImageView.class);
        target.linearLayoutStatus = Utils.findRequiredViewAsType(source, R.id.linear_layout_status, "field 'linearLayoutStatus'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The field is read into a local and cleared before any work, so a repeated unbind hits
        // the null check and throws IllegalStateException instead of running twice.
        SettingFragmentOS13 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field means the fragment no longer references the view hierarchy
        // once it is unbound.
        target.layoutBack = null;
        target.imgBack = null;
        target.txtBack = null;
        target.txtMes = null;
        target.appBarLayout = null;
        target.txtTitle = null;
        target.imageBg = null;
        target.txtNumberPhone = null;
        target.txtDetail = null;
        target.recyclerView = null;
        target.layoutAcc = null;
        target.imgAvatar = null;
        target.linearLayoutStatus = null;
    }
}

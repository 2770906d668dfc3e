/*
 * Connects SettingViewHolderOS13's view fields to its row layout: the constructor finds each view
 * by id in the source view and stores it in the holder, and unbind sets those same fields back to
 * null. Utils.findRequiredViewAsType throws an IllegalStateException naming the field when an id
 * is absent or belongs to another view class, so the layout must contain all six ids.
 */
package com.zalrarex.text.ios.ui.settings_os13.adapter_os13.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class SettingViewHolderOS13_ViewBinding implements Unbinder {
    private SettingViewHolderOS13 target;

    public SettingViewHolderOS13_ViewBinding(SettingViewHolderOS13 target, View source) {
        this.target = target;

        target.txtNameSetting = Utils.findRequiredViewAsType(source, R.id.txt_name_setting, "field 'txtNameSetting'", TextView.class);
        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
        target.imgIconNext = Utils.findRequiredViewAsType(source, R.id.img_icon_next, "field 'imgIconNext'", ImageView.class);
        target.imgIconSwitch = Utils.findRequiredViewAsType(source, R.id.img_icon_switch, "field 'imgIconSwitch'", ImageView.class);
        target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
        target.txtTimeSendSMS = Utils.findRequiredViewAsType(source, R.id.txt_time_send_sms, "field 'txtTimeSendSMS'", TextView.class);
    }

    @Override
    public void unbind() {
        SettingViewHolderOS13 target = this.target;
        // A second unbind fails here because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtNameSetting = null;
        target.imgIcon = null;
        target.imgIconNext = null;
        target.imgIconSwitch = null;
        target.viewDivider = null;
        target.txtTimeSendSMS = null;
    }
}

/*
 * Connects BubbleFragment's view fields to the views of its inflated layout, and later detaches
 * them. The constructor runs when the fragment's bindViews calls ButterKnife.bind, and it assigns
 * every field by id. unbind nulls the same fields, so the fragment no longer holds the view tree.
 * Each field assigned in the constructor is cleared again in unbind, so both lists have to change
 * together with the fragment's @BindView fields.
 */
package com.zalrarex.text.ios.ui.settings_os13.bubble_os13;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class BubbleFragment_ViewBinding implements Unbinder {

    private BubbleFragment target;

    /**
     * Every lookup is required: a missing id, or a view of another class, throws at bind time with
     * the field named in the message instead of leaving the field null.
     */
    public BubbleFragment_ViewBinding(BubbleFragment target, View source) {
        this.target = target;

        target.imageBg = Utils.findRequiredViewAsType(source, R.id.image_bg,
                "field 'imageBg'", ImageView.class);
        target.txtSave = Utils.findRequiredViewAsType(source, R.id.tv_save,
                "field 'txtSave'", TextView.class);
        target.txtBack = Utils.findRequiredViewAsType(source, R.id.tv_back,
                "field 'txtBack'", TextView.class);
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.im_back,
                "field 'imgBack'", ImageView.class);
        target.txtTitleDefault = Utils.findRequiredViewAsType(source, R.id.txt_title_bubble_default,
                "field 'txtTitleDefault'", TextView.class);
        target.txtTitleGradient = Utils.findRequiredViewAsType(source, R.id.txt_title_bubble_gradient,
                "field 'txtTitleGradient'", TextView.class);
        target.relativeBubbleDefault = Utils.findRequiredViewAsType(source, R.id.relative_bubble_default,
                "field 'relativeBubbleDefault'", RelativeLayout.class);
        target.relativeBubbleGradient = Utils.findRequiredViewAsType(source, R.id.relative_bubble_gradient,
                "field 'relativeBubbleGradient'", RelativeLayout.class);
        target.txtCustomGradient = Utils.findRequiredViewAsType(source, R.id.txt_custom_bubble_gradient,
                "field 'txtCustomGradient'", TextView.class);
        target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layout_main,
                "field 'layoutMain'", RelativeLayout.class);
        target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout_2,
                "field 'layout2'", RelativeLayout.class);
        target.layoutBack = Utils.findRequiredViewAsType(source, R.id.llTabContentBack,
                "field 'layoutBack'", RelativeLayout.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.tvTabTitle,
                "field 'txtTitle'", TextView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout,
                "field 'appBarLayout'", AppBarLayout.class);
        // This field is declared as a plain View, so the untyped lookup is enough and no class
        // check is made.
        target.viewColorGradient = Utils.findRequiredView(source, R.id.view_colors_gradient,
                "field 'viewColorGradient'");
        target.imgTick1 = Utils.findRequiredViewAsType(source, R.id.image_tick_1,
                "field 'imgTick1'", ImageView.class);
        target.imgGift = Utils.findRequiredViewAsType(source, R.id.image_gift,
                "field 'imgGift'", ImageView.class);
        target.imgTick = Utils.findRequiredViewAsType(source, R.id.image_tick,
                "field 'imgTick'", ImageView.class);
        target.linearBubbleGradient = Utils.findRequiredViewAsType(source, R.id.linear_bubble_gradient,
                "field 'linearBubbleGradient'", LinearLayout.class);
        target.txtBubble = Utils.findRequiredViewAsType(source, R.id.txt_message,
                "field 'txtBubble'", TextView.class);
        target.txtInbox = Utils.findRequiredViewAsType(source, R.id.tv_item_message_sms_inbox,
                "field 'txtInbox'", TextView.class);
        target.txtSent = Utils.findRequiredViewAsType(source, R.id.tv_item_message_sms_sent,
                "field 'txtSent'", TextView.class);
    }

    @Override
    public void unbind() {
        BubbleFragment target = this.target;
        // A second unbind throws instead of passing silently, because the first call already
        // cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, fragment code that touches a view field would meet null, so callbacks that
        // arrive after unbind cannot use the views.
        target.imageBg = null;
        target.txtSave = null;
        target.txtBack = null;
        target.imgBack = null;
        target.txtTitleDefault = null;
        target.txtTitleGradient = null;
        target.relativeBubbleDefault = null;
        target.relativeBubbleGradient = null;
        target.txtCustomGradient = null;
        target.layoutMain = null;
        target.layout2 = null;
        target.layoutBack = null;
        target.txtTitle = null;
        target.appBarLayout = null;
        target.viewColorGradient = null;
        target.imgTick1 = null;
        target.imgGift = null;
        target.imgTick = null;
        target.linearBubbleGradient = null;
        target.txtBubble = null;
        target.txtInbox = null;
        target.txtSent = null;
    }
}

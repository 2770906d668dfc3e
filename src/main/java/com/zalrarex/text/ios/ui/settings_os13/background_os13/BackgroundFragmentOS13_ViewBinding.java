/*
 * Attaches the fifteen views of the background screen to BackgroundFragmentOS13's fields. The
 * constructor finds each one by id in the source view, casts it and stores it, and unbind sets the
 * same fields back to null, so the fragment no longer refers to them afterwards. Any id missing
 * from the layout, or bound to a view of another class, makes Utils.findRequiredViewAsType throw
 * an IllegalStateException naming the field. The layout and this list must therefore change
 * together.
 */
package com.zalrarex.text.ios.ui.settings_os13.background_os13;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class BackgroundFragmentOS13_ViewBinding implements Unbinder {
    private BackgroundFragmentOS13 target;

    public BackgroundFragmentOS13_ViewBinding(BackgroundFragmentOS13 target, View source) {
        this.target = target;

        // The quoted field name only appears in the exception message when the lookup fails.
        target.layoutBack = Utils.findRequiredViewAsType(source, R.id.llTabContentBack, "field 'layoutBack'", RelativeLayout.class);
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.im_back, "field 'imgBack'", ImageView.class);
        target.txtBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'txtBack'", TextView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.tvTabTitle, "field 'txtTitle'", TextView.class);
        target.imageBg = Utils.findRequiredViewAsType(source, R.id.image_main, "field 'imageBg'", ImageView.class);
        target.txtSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'txtSave'", TextView.class);
        target.seekBlur = Utils.findRequiredViewAsType(source, R.id.seekBlur, "field 'seekBlur'", SeekBar.class);
        target.seekBarBrightness = Utils.findRequiredViewAsType(source, R.id.seek_brightness, "field 'seekBarBrightness'", SeekBar.class);
        target.tbBrightness = Utils.findRequiredViewAsType(source, R.id.tb_brightness, "field 'tbBrightness'", TableRow.class);
        target.trBlur = Utils.findRequiredViewAsType(source, R.id.tr_blur, "field 'trBlur'", TableRow.class);
        target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txt_default, "field 'txtDefault'", TextView.class);
        target.recyclerViewGallery = Utils.findRequiredViewAsType(source, R.id.recycler_view_gallery, "field 'recyclerViewGallery'", RecyclerView.class);
        // imageShadow is the view the fragment paints with gradients, blurred bitmaps and the
        // default background, so a wrong id here breaks every preview.
        target.imageShadow = Utils.findRequiredViewAsType(source, R.id.shadow_image, "field 'imageShadow'", ImageView.class);
        target.imgMessage = Utils.findRequiredViewAsType(source, R.id.img_message, "field 'imgMessage'", ImageView.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and clearing the field first makes a second unbind throw
        // instead of nulling the fields again.
        BackgroundFragmentOS13 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutBack = null;
        target.imgBack = null;
        target.txtBack = null;
        target.txtTitle = null;
        target.imageBg = null;
        target.txtSave = null;
        target.seekBlur = null;
        target.seekBarBrightness = null;
        target.tbBrightness = null;
        target.trBlur = null;
        target.txtDefault = null;
        target.recyclerViewGallery = null;
        target.imageShadow = null;
        target.imgMessage = null;
        target.cardView = null;
    }
}

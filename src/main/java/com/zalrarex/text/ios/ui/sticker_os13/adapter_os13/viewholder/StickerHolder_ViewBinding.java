/*
 * Fills and clears StickerHolder's imgIcon field: the constructor looks up R.id.image_icon in the
 * source view as an ImageView, and unbind nulls that field and drops the held target.
 */
package com.zalrarex.text.ios.ui.sticker_os13.adapter_os13.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class StickerHolder_ViewBinding implements Unbinder {
    private StickerHolder target;

    public StickerHolder_ViewBinding(StickerHolder target, View source) {
        this.target = target;

        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'imgIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        StickerHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgIcon = null;
    }
}

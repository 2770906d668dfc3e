/*
 * Puts the font row's name TextView into a FontViewHolder field and clears it again: the
 * constructor finds the view by id in the inflated row, and unbind sets the field back to null.
 */
package com.zalrarex.text.ios.ui.settings_os13.font_os13.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class FontAdapter$FontViewHolder_ViewBinding implements Unbinder {
    private FontAdapter.FontViewHolder target;

    public FontAdapter$FontViewHolder_ViewBinding(FontAdapter.FontViewHolder target, View source) {
        this.target = target;

        target.txtNameLeft = Utils.findRequiredViewAsType(source, R.id.tv_nameLeft, "field 'txtNameLeft'", TextView.class);
    }

    @Override
    public void unbind() {
        FontAdapter.FontViewHolder target = this.target;
        // Clearing target before nulling the field means a second unbind throws here, so each
        // binding is released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtNameLeft = null;
    }
}

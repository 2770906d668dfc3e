/*
 * Binds the bubble-color holder's image view to its imgColor field and clears it on unbind. A
 * second unbind throws IllegalStateException because target is already null.
 */
package com.zalrarex.text.ios.ui.settings_os13.adapter_os13;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BubbleColorAdapterOS13$Holder_ViewBinding implements Unbinder {
    private BubbleColorAdapterOS13.Holder target;

    public BubbleColorAdapterOS13$Holder_ViewBinding(BubbleColorAdapterOS13.Holder target, View source) {
        this.target = target;

        // Fails if the item layout lacks iv_color or that view is not a CircleImageView.
        target.imgColor = Utils.findRequiredViewAsType(source, R.id.iv_color, "field 'imgColor'", CircleImageView.class);
    }

    @Override
    public void unbind() {
        BubbleColorAdapterOS13.Holder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgColor = null;
    }
}

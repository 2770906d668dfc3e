/*
 * Fills the dialog's recycler and cancel text from the given root view and clears them on unbind.
 * findRequiredViewAsType throws if an id is missing or its view has another type.
 */
package com.zalrarex.text.ios.ui.showimage_os13.dialog_os13;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.wiser.up.smartsms.R;

public class ShareDialogOS13_ViewBinding implements Unbinder {
    private ShareDialogOS13 target;

    public ShareDialogOS13_ViewBinding(ShareDialogOS13 target, View source) {
        this.target = target;

        target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_horizontal, "field 'recyclerView'", RecyclerView.class);
        target.txtCancelDialog = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_cancel_dialog, "field 'txtCancelDialog'", TextView.class);
    }

    @Override
    public void unbind() {
        ShareDialogOS13 target = this.target;
        // unbind clears the target first, so a second call throws instead of writing to the dialog
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.txtCancelDialog = null;
    }
}

/*
 * Fills the fragment's nine view fields from its inflated layout and clears them again on unbind.
 * ButterKnife.bind in bindViews finds this class by its name and returns it as the fragment's
 * Unbinder.
 */
package com.zalrarex.text.ios.ui.sticker_os13;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.wiser.up.smartsms.R;

public class FragmentStickerOS13_ViewBinding implements Unbinder {
    private FragmentStickerOS13 target;

    /**
     * Source is the fragment's root view. Each field is looked up by id, and its field name
     * appears in the error thrown when the view is missing or has the wrong type. Every field is
     * filled before the fragment's init methods read it.
     */
    public FragmentStickerOS13_ViewBinding(FragmentStickerOS13 target, View source) {
        this.target = target;

        target.txtName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_name_sticker, "field 'txtName'", TextView.class);
        target.txtNameDes = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_name_des, "field 'txtNameDes'", TextView.class);
        target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view_icon, "field 'recyclerView'", RecyclerView.class);
        target.imgThumbSticker = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_thumb_sticker, "field 'imgThumbSticker'", ImageView.class);
        target.linearDownload = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.linear_download, "field 'linearDownload'", LinearLayout.class);
        target.linearShowDownload = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.linear_show_download, "field 'linearShowDownload'", LinearLayout.class);
        target.imgDownload = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_download, "field 'imgDownload'", ImageView.class);
        target.imgProgress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_progress, "field 'imgProgress'", ProgressBar.class);
        target.txtDownload = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_download, "field 'txtDownload'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentStickerOS13 target = this.target;
        // Clearing the target first makes a second unbind throw. After unbind every view field is
        // null, so fragment code that touches the views afterwards finds nothing bound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtName = null;
        target.txtNameDes = null;
        target.recyclerView = null;
        target.imgThumbSticker = null;
        target.linearDownload = null;
        target.linearShowDownload = null;
        target.imgDownload = null;
        target.imgProgress = null;
        target.txtDownload = null;
    }
}

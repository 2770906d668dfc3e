/*
 * Wires the new-message fragment's views to its layout with butterknife. After the base binding
 * runs, the constructor finds each required view by id and type and stores it in the fragment's
 * fields. unbind sets those fields to null before releasing the base binding. unbind works once; a
 * second call throws.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zalrarex.text.ios.ui.message_os13.MessageBaseFragment_ViewBinding;
import com.wiser.up.smartsms.R;

public class FragmentNewMessageOS13_ViewBinding extends MessageBaseFragment_ViewBinding {
    private FragmentNewMessageOS13 target;

    public FragmentNewMessageOS13_ViewBinding(FragmentNewMessageOS13 target, View view) {
        super(target, view);
        this.target = target;

        // A missing id or a view of the wrong type makes the lookup throw, and the quoted field
        // name appears in the error.
        target.recyclerViewContact = Utils.findRequiredViewAsType(view, R.id.listViewContact, "field 'recyclerViewContact'", RecyclerView.class);
        target.imageMain = Utils.findRequiredViewAsType(view, R.id.image_main, "field 'imageMain'", ImageView.class);
        target.tvCancel = Utils.findRequiredViewAsType(view, R.id.tvTabNewCancel, "field 'tvCancel'", TextView.class);
        target.txtNewTitle = Utils.findRequiredViewAsType(view, R.id.tv_new_title, "field 'txtNewTitle'", TextView.class);
        target.recyclerViewAddContact = Utils.findRequiredViewAsType(view, R.id.recycler_view_add_contact, "field 'recyclerViewAddContact'", RecyclerView.class);
        target.txtNewTo = Utils.findRequiredViewAsType(view, R.id.tv_new_to, "field 'txtNewTo'", TextView.class);
        target.imgAddContact = Utils.findRequiredViewAsType(view, R.id.img_add_contact, "field 'imgAddContact'", ImageView.class);
        target.relativeToolBar = Utils.findRequiredViewAsType(view, R.id.relative_tool_bar, "field 'relativeToolBar'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FragmentNewMessageOS13 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so the check above rejects any repeated unbind.
        this.target = null;

        target.recyclerViewContact = null;
        target.imageMain = null;
        target.tvCancel = null;
        target.txtNewTitle = null;
        target.recyclerViewAddContact = null;
        target.txtNewTo = null;
        target.imgAddContact = null;
        target.relativeToolBar = null;

        // The base binding's fields are cleared after this class's own.
        super.unbind();
    }
}

/*
 * Connects the reply fragment's three annotated views to the inflated layout. The constructor
 * first lets the base binding fill the inherited views, then looks up the close icon, the title
 * text and the header layout by id. unbind clears the same fields and then delegates to the base
 * binding.
 */
package com.zalrarex.text.ios.ui.message_os13.reply_os13;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zalrarex.text.ios.ui.message_os13.MessageBaseFragment_ViewBinding;
import com.wiser.up.smartsms.R;

public class FragmentReplyMessageOS13_ViewBinding extends MessageBaseFragment_ViewBinding {
    private FragmentReplyMessageOS13 target;

    public FragmentReplyMessageOS13_ViewBinding(FragmentReplyMessageOS13 fragmentReplyMessageOS13, View view) {
        super(fragmentReplyMessageOS13, view);
        this.target = fragmentReplyMessageOS13;
        // findRequiredViewAsType fails when the id is absent from the view or has another type;
        // the quoted field name is used in that error.
        fragmentReplyMessageOS13.imgClose = Utils.findRequiredViewAsType(view, R.id.im_close, "field 'imgClose'", ImageView.class);
        fragmentReplyMessageOS13.txtNameNumber = Utils.findRequiredViewAsType(view, R.id.txt_name_number, "field 'txtNameNumber'", TextView.class);
        fragmentReplyMessageOS13.relativeReply = Utils.findRequiredViewAsType(view, R.id.relative_reply, "field 'relativeReply'", RelativeLayout.class);
    }

    @Override // com.zalrarex.text.ios.ui.message_os13.MessageBaseFragment_ViewBinding, butterknife.Unbinder
    public void unbind() {
        FragmentReplyMessageOS13 fragmentReplyMessageOS13 = this.target;
        // A null target means unbind has already run, so a second call reaches the
        // IllegalStateException below.
        if (fragmentReplyMessageOS13 != null) {
            this.target = null;
            fragmentReplyMessageOS13.imgClose = null;
            fragmentReplyMessageOS13.txtNameNumber = null;
            fragmentReplyMessageOS13.relativeReply = null;
            // This subclass's fields are cleared before the base binding clears its own.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

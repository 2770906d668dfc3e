/*
 * Wires the content-message fragment's views to its layout through butterknife. After the base
 * binding runs, the constructor finds each required view by id and type and stores it in the
 * fragment's field. unbind clears those fields again. A binding can be unbound once; a second call
 * throws.
 */
package com.zalrarex.text.ios.ui.message_os13.content_os13;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zalrarex.text.ios.ui.message_os13.MessageBaseFragment_ViewBinding;
import com.zalrarex.text.ios.widget.swipeback.WxSwipeBackLayout;
import com.wiser.up.smartsms.R;

public class FragmentContentMessageOS13_ViewBinding extends MessageBaseFragment_ViewBinding {
    private FragmentContentMessageOS13 target;

    public FragmentContentMessageOS13_ViewBinding(FragmentContentMessageOS13 target, View view) {
        // The base binding runs first, so the inherited fields are set before this class's own.
        super(target, view);
        this.target = target;

        // Each lookup throws when the id is missing or the view has another type, and the quoted
        // field name goes into that message.
        target.linearBack = Utils.findRequiredViewAsType(view, R.id.llTabContentBack, "field 'linearBack'", LinearLayout.class);
        target.imgBack = Utils.findRequiredViewAsType(view, R.id.im_back, "field 'imgBack'", ImageView.class);
        target.txtBack = Utils.findRequiredViewAsType(view, R.id.tv_back, "field 'txtBack'", TextView.class);
        target.imgTabContent = Utils.findRequiredViewAsType(view, R.id.imTabContent, "field 'imgTabContent'", ImageView.class);
        target.txtNameContent = Utils.findRequiredViewAsType(view, R.id.tvTabContent, "field 'txtNameContent'", TextView.class);
        target.imageMain = Utils.findRequiredViewAsType(view, R.id.image_main, "field 'imageMain'", ImageView.class);
        target.relativeToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar_content, "field 'relativeToolbar'", RelativeLayout.class);
        target.wxSwipeBackLayout = Utils.findRequiredViewAsType(view, R.id.wx_swipe_back, "field 'wxSwipeBackLayout'", WxSwipeBackLayout.class);
        target.relativeAvatar = Utils.findRequiredViewAsType(view, R.id.relative_avatar, "field 'relativeAvatar'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FragmentContentMessageOS13 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields means any later unbind fails the check above.
        this.target = null;

        target.linearBack = null;
        target.imgBack = null;
        target.txtBack = null;
        target.imgTabContent = null;
        target.txtNameContent = null;
        target.imageMain = null;
        target.relativeToolbar = null;
        target.wxSwipeBackLayout = null;
        target.relativeAvatar = null;

        // The base binding's fields are released last, after this class's own.
        super.unbind();
    }
}

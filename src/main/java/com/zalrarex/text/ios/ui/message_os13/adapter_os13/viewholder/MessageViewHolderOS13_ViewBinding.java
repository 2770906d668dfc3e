/*
 * Assigns the ten @BindView fields of MessageViewHolderOS13 from its item view and clears them
 * again. ButterKnife.bind in the holder's constructor finds this class by name, so the ids and
 * fields here must match the annotations there. The holder's fields must not be private, because
 * they are written directly. unbind nulls each field and succeeds only once per instance.
 */
package com.zalrarex.text.ios.ui.message_os13.adapter_os13.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalrarex.text.ios.widget.view.CustomTimeTextView;
import com.zalrarex.text.ios.widget.view.MessageView;
import com.wiser.up.smartsms.R;

public class MessageViewHolderOS13_ViewBinding implements Unbinder {
    private MessageViewHolderOS13 target;

    /**
     * findRequiredViewAsType throws if an id is missing or the view has a different type. The
     * quoted field name is used in that error message.
     */
    public MessageViewHolderOS13_ViewBinding(MessageViewHolderOS13 target, View source) {
        this.target = target;

        target.tvTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_item_message_time, "field 'tvTime'", CustomTimeTextView.class);
        target.tvDate = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_item_message_date, "field 'tvDate'", TextView.class);
        target.imMms = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.im_item_message_mms, "field 'imMms'", ImageView.class);
        target.tvContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_item_message_sms, "field 'tvContent'", MessageView.class);
        target.imgLike = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_like, "field 'imgLike'", ImageView.class);
        target.imgSim = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_sim, "field 'imgSim'", ImageView.class);
        target.imgViewRemove = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_remove_message, "field 'imgViewRemove'", ImageView.class);
        target.rlChange = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_item_message_change, "field 'rlChange'", RelativeLayout.class);
        target.linearDate = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.linear_date, "field 'linearDate'", LinearLayout.class);
        target.imgSticker = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_sticker_message, "field 'imgSticker'", ImageView.class);
    }

    @Override
    public void unbind() {
        // target is copied and cleared before the fields are nulled, so a second unbind fails with
        // IllegalStateException instead of running again.
        MessageViewHolderOS13 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.tvDate = null;
        target.imMms = null;
        target.tvContent = null;
        target.imgLike = null;
        target.imgSim = null;
        target.imgViewRemove = null;
        target.rlChange = null;
        target.linearDate = null;
        target.imgSticker = null;
    }
}

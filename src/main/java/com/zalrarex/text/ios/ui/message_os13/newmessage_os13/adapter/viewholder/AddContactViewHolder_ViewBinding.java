/*
 * Links AddContactViewHolder's four view fields to the views in its item layout. The constructor
 * looks up each view by id. unbind clears those fields and drops the holder.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class AddContactViewHolder_ViewBinding implements Unbinder {
  private AddContactViewHolder target;

  public AddContactViewHolder_ViewBinding(AddContactViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not the
    // expected type.
    target.imgCircle1 = Utils.findRequiredViewAsType(source, R.id.img_circle_1, "field 'imgCircle1'", ImageView.class);
    target.imgCircle2 = Utils.findRequiredViewAsType(source, R.id.img_circle_2, "field 'imgCircle2'", ImageView.class);
    target.txtNameContact = Utils.findRequiredViewAsType(source, R.id.txt_name_contact, "field 'txtNameContact'", TextView.class);
    target.txtComma = Utils.findRequiredViewAsType(source, R.id.txt_comma, "field 'txtComma'", TextView.class);
  }

  @Override
  public void unbind() {
    AddContactViewHolder target = this.target;
    // A second call to unbind throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCircle1 = null;
    target.imgCircle2 = null;
    target.txtNameContact = null;
    target.txtComma = null;
  }
}

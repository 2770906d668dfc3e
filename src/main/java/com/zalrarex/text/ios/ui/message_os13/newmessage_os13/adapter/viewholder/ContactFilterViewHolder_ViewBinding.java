/*
 * Fills ContactFilterViewHolder's name and number fields from the item layout by id. unbind clears
 * both fields and throws IllegalStateException if called again.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class ContactFilterViewHolder_ViewBinding implements Unbinder {
  private ContactFilterViewHolder target;

  public ContactFilterViewHolder_ViewBinding(ContactFilterViewHolder target, View source) {
    this.target = target;

    // The lookup throws if the id is absent or the view is not a TextView.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvItemContact, "field 'tvName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvItemNumber, "field 'tvNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactFilterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvNumber = null;
  }
}

/*
 * Binds the header holder's title TextView by id. unbind clears it and throws
 * IllegalStateException once the bindings are already cleared.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class HeaderContactViewHolder_ViewBinding implements Unbinder {
  private HeaderContactViewHolder target;

  public HeaderContactViewHolder_ViewBinding(HeaderContactViewHolder target, View source) {
    this.target = target;

    // Throws if txt_group is missing or is not a TextView.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.txt_group, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderContactViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
  }
}

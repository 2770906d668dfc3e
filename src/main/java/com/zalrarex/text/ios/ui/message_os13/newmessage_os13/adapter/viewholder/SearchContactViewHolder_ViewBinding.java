/*
 * Assigns SearchContactViewHolder's EditText from the item layout by id. unbind nulls it and
 * throws IllegalStateException if the bindings were already cleared.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.viewholder;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class SearchContactViewHolder_ViewBinding implements Unbinder {
  private SearchContactViewHolder target;

  public SearchContactViewHolder_ViewBinding(SearchContactViewHolder target, View source) {
    this.target = target;

    // Throws if edtTabNewContact is absent or is not an EditText.
    target.editText = Utils.findRequiredViewAsType(source, R.id.edtTabNewContact, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    SearchContactViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
  }
}

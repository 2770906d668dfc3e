/*
 * A ButterKnife binder that assigns LayoutPolicy's four text views by id from source, and clears
 * them in unbind. findRequiredViewAsType throws, naming the field, if an id is missing or the view
 * has another type.
 */
package com.zalrarex.text.ios.ui.main_os13.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class LayoutPolicy_ViewBinding implements Unbinder {

  private LayoutPolicy target;

  public LayoutPolicy_ViewBinding(LayoutPolicy target, View source) {
    this.target = target;

    target.txtStartMessage = Utils.findRequiredViewAsType(source, R.id.txt_start_message, "field 'txtStartMessage'", TextView.class);
    target.txtPolicy = Utils.findRequiredViewAsType(source, R.id.txt_policy, "field 'txtPolicy'", TextView.class);
    target.txtBody = Utils.findRequiredViewAsType(source, R.id.txt_body, "field 'txtBody'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LayoutPolicy target = this.target;
    // target is nulled on the first unbind, so a second call throws here instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtStartMessage = null;
    target.txtPolicy = null;
    target.txtBody = null;
    target.txtTitle = null;
  }
}

/*
 * Binds the dialog's grid RecyclerView from the source view by id and clears it on unbind. A
 * missing or mistyped view fails at binding, and a second unbind throws.
 */
package com.zalrarex.text.ios.ui.settings_os13.bubble_os13.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class CustomDialogGradient_ViewBinding implements Unbinder {
  private CustomDialogGradient target;

  public CustomDialogGradient_ViewBinding(CustomDialogGradient target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_bubble_gradient, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CustomDialogGradient target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

/*
 * Connects CustomDialogSimOS13's view fields to its content view. Fields are looked up by id, and
 * the quoted name is reported in the error when an id is missing. unbind nulls them once.
 */
package com.zalrarex.text.ios.dialog_os13;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class CustomDialogSimOS13_ViewBinding implements Unbinder {
  private CustomDialogSimOS13 target;

  public CustomDialogSimOS13_ViewBinding(CustomDialogSimOS13 target, View source) {
    this.target = target;

    target.relativeSim1 = Utils.findRequiredViewAsType(source, R.id.relative_sim_1, "field 'relativeSim1'", RelativeLayout.class);
    target.relativeSim2 = Utils.findRequiredViewAsType(source, R.id.relative_sim_2, "field 'relativeSim2'", RelativeLayout.class);
    target.txtCancelDialog = Utils.findRequiredViewAsType(source, R.id.txt_cancel_dialog, "field 'txtCancelDialog'", TextView.class);
    // The id relative_blur is bound to the field relativeBackground.
    target.relativeBackground = Utils.findRequiredViewAsType(source, R.id.relative_blur, "field 'relativeBackground'", RelativeLayout.class);
    target.rlTouch = Utils.findRequiredViewAsType(source, R.id.relative_touch, "field 'rlTouch'", RelativeLayout.class);
    target.view = Utils.findRequiredView(source, R.id.view_1, "field 'view'");
  }

  @Override
  public void unbind() {
    CustomDialogSimOS13 target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeSim1 = null;
    target.relativeSim2 = null;
    target.txtCancelDialog = null;
    target.relativeBackground = null;
    target.rlTouch = null;
    target.view = null;
  }
}

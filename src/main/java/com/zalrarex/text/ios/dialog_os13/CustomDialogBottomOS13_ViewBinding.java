/*
 * Connects CustomDialogBottomOS13's view fields to its content view. Each field is looked up by id
 * and named in the error raised when the id is missing. unbind clears the fields and is allowed
 * once.
 */
package com.zalrarex.text.ios.dialog_os13;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class CustomDialogBottomOS13_ViewBinding implements Unbinder {
  private CustomDialogBottomOS13 target;

  public CustomDialogBottomOS13_ViewBinding(CustomDialogBottomOS13 target, View source) {
    this.target = target;

    target.relativeDelete = Utils.findRequiredViewAsType(source, R.id.relative_delete, "field 'relativeDelete'", RelativeLayout.class);
    target.txtCancelDialog = Utils.findRequiredViewAsType(source, R.id.txt_cancel_dialog, "field 'txtCancelDialog'", TextView.class);
    // The id relative_blur is bound to the field relativeBackground.
    target.relativeBackground = Utils.findRequiredViewAsType(source, R.id.relative_blur, "field 'relativeBackground'", RelativeLayout.class);
    target.txtYes = Utils.findRequiredViewAsType(source, R.id.txt_yes, "field 'txtYes'", TextView.class);
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtMessage'", TextView.class);
    target.rlTouch = Utils.findRequiredViewAsType(source, R.id.relative_touch, "field 'rlTouch'", RelativeLayout.class);
    // Bound as a plain View, so no type cast is checked.
    target.view = Utils.findRequiredView(source, R.id.view_1, "field 'view'");
  }

  @Override
  public void unbind() {
    CustomDialogBottomOS13 target = this.target;
    // Calling unbind again after the bindings are cleared throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeDelete = null;
    target.txtCancelDialog = null;
    target.relativeBackground = null;
    target.txtYes = null;
    target.txtMessage = null;
    target.rlTouch = null;
    target.view = null;
  }
}

/*
 * Binds the txt_loading TextView of LoadDialogBlurOS13 from the source view, requiring it to
 * exist; unbind clears it, and a second unbind throws.
 */
package com.zalrarex.text.ios.dialog_os13;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class LoadDialogBlurOS13_ViewBinding implements Unbinder {
  private LoadDialogBlurOS13 target;

  public LoadDialogBlurOS13_ViewBinding(LoadDialogBlurOS13 target, View source) {
    this.target = target;

    target.txtLoading = Utils.findRequiredViewAsType(source, R.id.txt_loading, "field 'txtLoading'", TextView.class);
  }

  @Override
  public void unbind() {
    LoadDialogBlurOS13 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLoading = null;
  }
}

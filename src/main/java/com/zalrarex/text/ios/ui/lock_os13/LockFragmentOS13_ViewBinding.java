/*
 * Connects the view fields of LockFragmentOS13 to their views in the inflated layout, and later
 * detaches them. The constructor looks each view up by id with a type check. unbind sets the
 * fields and the target back to null.
 */
package com.zalrarex.text.ios.ui.lock_os13;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nightonke.blurlockview.BlurLockView;
import com.wiser.up.smartsms.R;

public class LockFragmentOS13_ViewBinding implements Unbinder {
  /**
   * Null after unbind. A second call then throws.
   */
  private LockFragmentOS13 target;

  public LockFragmentOS13_ViewBinding(LockFragmentOS13 target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type. The quoted text names the field in
    // the error.
    target.blurLockView = Utils.findRequiredViewAsType(source, R.id.blur_lock_view, "field 'blurLockView'", BlurLockView.class);
    target.imageBg = Utils.findRequiredViewAsType(source, R.id.image_main, "field 'imageBg'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.tvTabTitle, "field 'txtTitle'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.im_back, "field 'imgBack'", ImageView.class);
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'txtBack'", TextView.class);
    target.layoutBack = Utils.findRequiredViewAsType(source, R.id.llTabContentBack, "field 'layoutBack'", RelativeLayout.class);
    target.imgLock = Utils.findRequiredViewAsType(source, R.id.image_enable_lock, "field 'imgLock'", ImageView.class);
  }

  @Override
  public void unbind() {
    LockFragmentOS13 target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment must not use these views after this point.
    target.blurLockView = null;
    target.imageBg = null;
    target.txtTitle = null;
    target.imgBack = null;
    target.txtBack = null;
    target.layoutBack = null;
    target.imgLock = null;
  }
}

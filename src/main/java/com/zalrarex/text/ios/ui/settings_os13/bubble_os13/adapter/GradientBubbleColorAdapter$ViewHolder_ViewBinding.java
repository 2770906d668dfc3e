/*
 * Holds the binding between GradientBubbleColorAdapter.ViewHolder and its row view. The
 * constructor looks up R.id.view_gradient_bubble as an ImageView and fails if it is absent or of
 * another type. unbind clears that field again.
 */
package com.zalrarex.text.ios.ui.settings_os13.bubble_os13.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class GradientBubbleColorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GradientBubbleColorAdapter.ViewHolder target;

  public GradientBubbleColorAdapter$ViewHolder_ViewBinding(GradientBubbleColorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.viewGradientBubble = Utils.findRequiredViewAsType(source, R.id.view_gradient_bubble, "field 'viewGradientBubble'", ImageView.class);
  }

  @Override
  public void unbind() {
    GradientBubbleColorAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind throw, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewGradientBubble = null;
  }
}

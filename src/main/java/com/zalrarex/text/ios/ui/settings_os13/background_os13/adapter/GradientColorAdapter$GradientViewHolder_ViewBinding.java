/*
 * Binds a gradient row's two image views into its view holder when the row is created, and unbind
 * releases them once.
 */
package com.zalrarex.text.ios.ui.settings_os13.background_os13.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class GradientColorAdapter$GradientViewHolder_ViewBinding implements Unbinder {
  private GradientColorAdapter.GradientViewHolder target;

  /**
   * Each lookup throws if the row layout lacks the id or the view is not an ImageView, so a
   * mismatched layout fails as soon as the row is created.
   */
  public GradientColorAdapter$GradientViewHolder_ViewBinding(GradientColorAdapter.GradientViewHolder target, View source) {
    this.target = target;

    target.imgGradientColor = Utils.findRequiredViewAsType(source, R.id.img_gradient_color, "field 'imgGradientColor'", ImageView.class);
    target.imgGallery = Utils.findRequiredViewAsType(source, R.id.img_gallery, "field 'imgGallery'", ImageView.class);
  }

  @Override
  public void unbind() {
    GradientColorAdapter.GradientViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call throw here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgGradientColor = null;
    target.imgGallery = null;
  }
}

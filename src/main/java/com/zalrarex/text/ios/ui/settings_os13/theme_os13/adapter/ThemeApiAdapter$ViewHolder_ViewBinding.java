/*
 * Binds the five views of a downloadable theme row into a ThemeApiAdapter.ViewHolder and releases
 * them. The constructor finds each view by id in the row view and casts it to the field's type,
 * failing if a view is missing. unbind sets the same five fields to null.
 */
package com.zalrarex.text.ios.ui.settings_os13.theme_os13.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

import pl.droidsonroids.gif.GifImageView;

public class ThemeApiAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ThemeApiAdapter.ViewHolder target;

  public ThemeApiAdapter$ViewHolder_ViewBinding(ThemeApiAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTheme = Utils.findRequiredViewAsType(source, R.id.txt_theme_name, "field 'nameTheme'", TextView.class);
    target.imageTheme = Utils.findRequiredViewAsType(source, R.id.image_thumb, "field 'imageTheme'", ImageView.class);
    target.txtDownloads = Utils.findRequiredViewAsType(source, R.id.txt_downloads, "field 'txtDownloads'", TextView.class);
    // Both badge views are cast to GifImageView, so the layout must use that type for these ids or
    // the lookup fails.
    target.imageStateNew = Utils.findRequiredViewAsType(source, R.id.image_state_new, "field 'imageStateNew'", GifImageView.class);
    target.imageStateHot = Utils.findRequiredViewAsType(source, R.id.image_state_hot, "field 'imageStateHot'", GifImageView.class);
  }

  @Override
  public void unbind() {
    ThemeApiAdapter.ViewHolder target = this.target;
    // Because the first call cleared target, unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTheme = null;
    target.imageTheme = null;
    target.txtDownloads = null;
    target.imageStateNew = null;
    target.imageStateHot = null;
  }
}

/*
 * Wires the three views of a theme row into a ThemeAdapter.ViewHolder and releases them again. The
 * constructor finds each view by id in the row, casts it to the field's type and fails if it is
 * missing, and unbind sets the same three fields back to null.
 */
package com.zalrarex.text.ios.ui.settings_os13.theme_os13.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class ThemeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ThemeAdapter.ViewHolder target;

  public ThemeAdapter$ViewHolder_ViewBinding(ThemeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameTheme = Utils.findRequiredViewAsType(source, R.id.txt_theme_name, "field 'nameTheme'", TextView.class);
    target.imageTheme = Utils.findRequiredViewAsType(source, R.id.image_thumb, "field 'imageTheme'", ImageView.class);
    target.imageTick = Utils.findRequiredViewAsType(source, R.id.tick, "field 'imageTick'", ImageView.class);
  }

  @Override
  public void unbind() {
    ThemeAdapter.ViewHolder target = this.target;
    // A second unbind finds target already cleared and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTheme = null;
    target.imageTheme = null;
    target.imageTick = null;
  }
}

/*
 * Wires the four views of the image viewer into ShowImageActivityOS13 and releases them. The
 * constructor finds each view by id in the activity's root view and casts it, failing if a view is
 * missing. unbind sets the same four fields back to null.
 */
package com.zalrarex.text.ios.ui.showimage_os13;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.wiser.up.smartsms.R;

import pl.droidsonroids.gif.GifImageView;

public class ShowImageActivityOS13_ViewBinding implements Unbinder {
  private ShowImageActivityOS13 target;

  public ShowImageActivityOS13_ViewBinding(ShowImageActivityOS13 target, View source) {
    this.target = target;

    target.txtDone = Utils.findRequiredViewAsType(source, R.id.txt_done, "field 'txtDone'", TextView.class);
    // The main image must be a PhotoView and the GIF view a GifImageView in the layout, matching
    // the activity's field types.
    target.imgShowImage = Utils.findRequiredViewAsType(source, R.id.img_show_image, "field 'imgShowImage'", PhotoView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", ImageView.class);
    target.imgGif = Utils.findRequiredViewAsType(source, R.id.img_gif, "field 'imgGif'", GifImageView.class);
  }

  @Override
  public void unbind() {
    ShowImageActivityOS13 target = this.target;
    // Once target is cleared, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDone = null;
    target.imgShowImage = null;
    target.imgShare = null;
    target.imgGif = null;
  }
}

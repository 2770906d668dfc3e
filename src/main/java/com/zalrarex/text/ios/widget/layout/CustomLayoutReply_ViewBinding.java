/*
 * Looks up each of the five views of a CustomLayoutReply by resource id inside the inflated source
 * view and assigns it to the matching field; unbind sets those fields back to null.
 */
package com.zalrarex.text.ios.widget.layout;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrarex.text.ios.widget.view.ScrollViewExt;
import com.wiser.up.smartsms.R;

public class CustomLayoutReply_ViewBinding implements Unbinder {
  private CustomLayoutReply target;

  public CustomLayoutReply_ViewBinding(CustomLayoutReply target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType fails with an exception naming the field when the id is
    // absent or the view has another type.
    target.imClose = Utils.findRequiredViewAsType(source, R.id.imLayoutClose, "field 'imClose'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvLayoutName, "field 'tvName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvLayoutContent, "field 'tvContent'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollViewExt.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    CustomLayoutReply target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imClose = null;
    target.tvName = null;
    target.tvContent = null;
    target.scrollView = null;
    target.cardView = null;
  }
}

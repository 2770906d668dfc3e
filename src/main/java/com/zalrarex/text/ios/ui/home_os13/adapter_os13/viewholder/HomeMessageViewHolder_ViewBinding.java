/*
 * Looks up each view of a HomeMessageViewHolder row by id, stores it in the holder's matching
 * field, and clears those fields again in unbind. The constructor must run against the row's
 * inflated view, because each lookup fails, with the field description in its message, when the id
 * is missing or the view has a different type. unbind can run only once, and a second call throws.
 */
package com.zalrarex.text.ios.ui.home_os13.adapter_os13.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrarex.text.ios.widget.swipemenulib.SwipeMenuLayout;
import com.zalrarex.text.ios.widget.view.AvatarView;
import com.wiser.up.smartsms.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeMessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this null is how a repeated unbind is detected.
   */
  private HomeMessageViewHolder target;

  public HomeMessageViewHolder_ViewBinding(HomeMessageViewHolder target, View source) {
    this.target = target;

    // Each lookup casts to the field's declared type, so changing a layout view to another widget
    // class fails here rather than where the field is used.
    target.imAttach = Utils.findRequiredViewAsType(source, R.id.imHomeAttach, "field 'imAttach'", ImageView.class);
    target.imNew = Utils.findRequiredViewAsType(source, R.id.imHomeNewMessage, "field 'imNew'", ImageView.class);
    target.imNext = Utils.findRequiredViewAsType(source, R.id.imNext, "field 'imNext'", ImageView.class);
    target.imDel = Utils.findRequiredViewAsType(source, R.id.imHomeDelMessage, "field 'imDel'", ImageView.class);
    target.imTitle = Utils.findRequiredViewAsType(source, R.id.imHomeMessage, "field 'imTitle'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvHomeName, "field 'tvName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvHomeContent, "field 'tvContent'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvHomeDate, "field 'tvDate'", TextView.class);
    // viewDivider is a plain View, so its lookup needs no cast.
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.imageNotification = Utils.findRequiredViewAsType(source, R.id.image_notification, "field 'imageNotification'", ImageView.class);
    target.relativeDeleteItem = Utils.findRequiredViewAsType(source, R.id.relative_delete, "field 'relativeDeleteItem'", RelativeLayout.class);
    target.relativeLayoutItem = Utils.findRequiredViewAsType(source, R.id.relative_item, "field 'relativeLayoutItem'", RelativeLayout.class);
    target.swipeMenuLayout = Utils.findRequiredViewAsType(source, R.id.swipe_menu, "field 'swipeMenuLayout'", SwipeMenuLayout.class);
    target.textViewDelete = Utils.findRequiredViewAsType(source, R.id.txt_delete_thread, "field 'textViewDelete'", TextView.class);
    target.txtHideThread = Utils.findRequiredViewAsType(source, R.id.txt_hide_thread, "field 'txtHideThread'", TextView.class);
    target.relativeHideThread = Utils.findRequiredViewAsType(source, R.id.relative_hide_thread, "field 'relativeHideThread'", RelativeLayout.class);
    target.relativeContent = Utils.findRequiredViewAsType(source, R.id.relative_content, "field 'relativeContent'", RelativeLayout.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'imgUser'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call throws.
    this.target = null;

    // Dropping these references lets the views be collected while the holder lives on, after which
    // the holder's methods would hit null fields.
    target.imAttach = null;
    target.imNew = null;
    target.imNext = null;
    target.imDel = null;
    target.imTitle = null;
    target.tvName = null;
    target.tvContent = null;
    target.tvDate = null;
    target.viewDivider = null;
    target.imageNotification = null;
    target.relativeDeleteItem = null;
    target.relativeLayoutItem = null;
    target.swipeMenuLayout = null;
    target.textViewDelete = null;
    target.txtHideThread = null;
    target.relativeHideThread = null;
    target.relativeContent = null;
    target.avatarView = null;
    target.imgUser = null;
  }
}

/*
 * Connects each view field of FragmentDetailContactOS13 to its view in the inflated layout, and
 * later detaches them. The constructor looks every view up by id in source, checks its type and
 * assigns it to the fragment field. unbind sets all those fields back to null. The object is
 * returned by the fragment's bindViews, which calls ButterKnife.bind.
 */
package com.zalrarex.text.ios.ui.info_os13;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrarex.text.ios.widget.view.AvatarView;
import com.wiser.up.smartsms.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentDetailContactOS13_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the bindings as already
   * released.
   */
  private FragmentDetailContactOS13 target;

  public FragmentDetailContactOS13_ViewBinding(FragmentDetailContactOS13 target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type. The
    // quoted text names the field in that error message.
    target.linearBack = Utils.findRequiredViewAsType(source, R.id.llTabContentBack, "field 'linearBack'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imFragmentContact, "field 'imageView'", CircleImageView.class);
    target.tvNameContact = Utils.findRequiredViewAsType(source, R.id.tvFragmentContactName, "field 'tvNameContact'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvFragmentContactNumber, "field 'tvNumber'", TextView.class);
    target.imgCall = Utils.findRequiredViewAsType(source, R.id.imFragmentContentCall, "field 'imgCall'", ImageView.class);
    target.imgInfo = Utils.findRequiredViewAsType(source, R.id.imFragmentContentInfo, "field 'imgInfo'", ImageView.class);
    target.imageMain = Utils.findRequiredViewAsType(source, R.id.image_main, "field 'imageMain'", ImageView.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layoutTitle, "field 'layoutTitle'", RelativeLayout.class);
    target.imageBack = Utils.findRequiredViewAsType(source, R.id.im_back, "field 'imageBack'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.tv_new_title, "field 'txtTitle'", TextView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.avatarViewSelect = Utils.findRequiredViewAsType(source, R.id.avatar_view_select, "field 'avatarViewSelect'", AvatarView.class);
    target.txtSelectAvatar = Utils.findRequiredViewAsType(source, R.id.txt_select_avatar, "field 'txtSelectAvatar'", TextView.class);
    target.imgAvatarDefault = Utils.findRequiredViewAsType(source, R.id.img_avatar_default, "field 'imgAvatarDefault'", ImageView.class);
    target.imgTick1 = Utils.findRequiredViewAsType(source, R.id.img_tick_1, "field 'imgTick1'", ImageView.class);
    target.imgTick2 = Utils.findRequiredViewAsType(source, R.id.img_tick_2, "field 'imgTick2'", ImageView.class);
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.img_user_avatar, "field 'imgUser'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentDetailContactOS13 target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    // Every bound field becomes null, so the fragment must not touch its views after unbinding.
    target.linearBack = null;
    target.imageView = null;
    target.tvNameContact = null;
    target.tvNumber = null;
    target.imgCall = null;
    target.imgInfo = null;
    target.imageMain = null;
    target.layoutTitle = null;
    target.imageBack = null;
    target.txtTitle = null;
    target.avatarView = null;
    target.avatarViewSelect = null;
    target.txtSelectAvatar = null;
    target.imgAvatarDefault = null;
    target.imgTick1 = null;
    target.imgTick2 = null;
    target.imgUser = null;
  }
}

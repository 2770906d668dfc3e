/*
 * Connects AvatarDialogBlurOS13's view fields to the inflated layout. The constructor looks up
 * each field by its id in the source view and assigns it, and the quoted field name is used in the
 * error when an id is missing. unbind nulls every one of those fields and may run only once per
 * binder.
 */
package com.zalrarex.text.ios.dialog_os13;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrarex.text.ios.widget.view.AvatarView;
import com.wiser.up.smartsms.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AvatarDialogBlurOS13_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private AvatarDialogBlurOS13 target;

  public AvatarDialogBlurOS13_ViewBinding(AvatarDialogBlurOS13 target, View source) {
    this.target = target;

    // The two blur views are bound as plain View with no type check. The remaining fields are cast
    // to the class passed with them.
    target.view1 = Utils.findRequiredView(source, R.id.view_blur, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view_blur1, "field 'view2'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imageView'", CircleImageView.class);
    target.relativeCall = Utils.findRequiredViewAsType(source, R.id.relative_call, "field 'relativeCall'", RelativeLayout.class);
    target.relativeMessage = Utils.findRequiredViewAsType(source, R.id.relative_message, "field 'relativeMessage'", RelativeLayout.class);
    target.relativeName = Utils.findRequiredViewAsType(source, R.id.relative_name, "field 'relativeName'", RelativeLayout.class);
    target.relativeEdit = Utils.findRequiredViewAsType(source, R.id.relative_edit, "field 'relativeEdit'", RelativeLayout.class);
    // The id relative_blur is bound to the field named relativePhone, so the id and field names do
    // not match here.
    target.relativePhone = Utils.findRequiredViewAsType(source, R.id.relative_blur, "field 'relativePhone'", RelativeLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtEdit = Utils.findRequiredViewAsType(source, R.id.txt_edit, "field 'txtEdit'", TextView.class);
    target.txtSMS = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtSMS'", TextView.class);
    target.txtCall = Utils.findRequiredViewAsType(source, R.id.txt_call, "field 'txtCall'", TextView.class);
    target.imageSMS = Utils.findRequiredViewAsType(source, R.id.image_sms, "field 'imageSMS'", ImageView.class);
    target.imageCall = Utils.findRequiredViewAsType(source, R.id.image_call, "field 'imageCall'", ImageView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
    target.imgEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'imgEdit'", ImageView.class);
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'imgUser'", ImageView.class);
  }

  @Override
  public void unbind() {
    AvatarDialogBlurOS13 target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the check above trips on any later
    // call.
    this.target = null;

    target.view1 = null;
    target.view2 = null;
    target.imageView = null;
    target.relativeCall = null;
    target.relativeMessage = null;
    target.relativeName = null;
    target.relativeEdit = null;
    target.relativePhone = null;
    target.txtName = null;
    target.txtEdit = null;
    target.txtSMS = null;
    target.txtCall = null;
    target.imageSMS = null;
    target.imageCall = null;
    target.avatarView = null;
    target.imgEdit = null;
    target.imgUser = null;
  }
}

/*
 * A ButterKnife binder for MessageBaseFragment that looks up 23 views by id in source and assigns
 * each one to a package-visible field of the fragment. unbind nulls the same 23 fields.
 * Construction must happen after the fragment's layout is inflated, because each lookup is
 * required and throws, naming the field in its text, when an id is absent or the view is not of
 * the stated type. A field added to the fragment must also be added to both the constructor and
 * unbind.
 */
package com.zalrarex.text.ios.ui.message_os13;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrarex.text.ios.widget.AppleEditText;
import com.zalrarex.text.ios.widget.paint.MyPaint;
import com.zalrarex.text.ios.widget.view.MyViewPager;
import com.zalrarex.text.ios.widget.view.RecyclerViewMessage;
import com.wiser.up.smartsms.R;

public class MessageBaseFragment_ViewBinding implements Unbinder {
  private MessageBaseFragment target;

  /**
   * source must be the inflated root that contains every id below; the fields are filled in the
   * order listed.
   */
  public MessageBaseFragment_ViewBinding(MessageBaseFragment target, View source) {
    this.target = target;

    target.recyclerViewMessage = Utils.findRequiredViewAsType(source, R.id.recycler_view_message, "field 'recyclerViewMessage'", RecyclerViewMessage.class);
    target.recyclerViewGallery = Utils.findRequiredViewAsType(source, R.id.recycler_view_gallery, "field 'recyclerViewGallery'", RecyclerView.class);
    target.imgCamera = Utils.findRequiredViewAsType(source, R.id.im_tab_camera, "field 'imgCamera'", ImageView.class);
    target.imgTabEmoji = Utils.findRequiredViewAsType(source, R.id.im_tab_emoji, "field 'imgTabEmoji'", ImageView.class);
    target.relativeMMSImage = Utils.findRequiredViewAsType(source, R.id.rl_mms_image, "field 'relativeMMSImage'", RelativeLayout.class);
    // Several field names differ from their layout ids, so renaming an id in the layout means
    // editing the id here, not the field.
    target.imgSelected = Utils.findRequiredViewAsType(source, R.id.imTabTextMms, "field 'imgSelected'", ImageView.class);
    target.imgCloseImage = Utils.findRequiredViewAsType(source, R.id.imTabTextClose, "field 'imgCloseImage'", ImageView.class);
    target.imgCloseImagePaint = Utils.findRequiredViewAsType(source, R.id.imTabTextClosePaint, "field 'imgCloseImagePaint'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edtTabText, "field 'editText'", AppleEditText.class);
    target.imgSend = Utils.findRequiredViewAsType(source, R.id.im_sent, "field 'imgSend'", ImageView.class);
    target.imgSendVoid = Utils.findRequiredViewAsType(source, R.id.im_sent_void, "field 'imgSendVoid'", ImageView.class);
    target.txtCountText = Utils.findRequiredViewAsType(source, R.id.tvCountText, "field 'txtCountText'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", MyViewPager.class);
    target.linearEmoji = Utils.findRequiredViewAsType(source, R.id.linear_emoji, "field 'linearEmoji'", LinearLayout.class);
    target.relativeShowMedia = Utils.findRequiredViewAsType(source, R.id.relative_show_media, "field 'relativeShowMedia'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    // layoutPaint and myPaint come from separate ids, so the container and the drawing view inside
    // it can be found independently.
    target.layoutPaint = Utils.findRequiredViewAsType(source, R.id.rl_mms_paint, "field 'layoutPaint'", RelativeLayout.class);
    target.myPaint = Utils.findRequiredViewAsType(source, R.id.view_mms_paint, "field 'myPaint'", MyPaint.class);
    target.layoutEnter = Utils.findRequiredViewAsType(source, R.id.layout_enter, "field 'layoutEnter'", RelativeLayout.class);
    target.layoutEnterMessage = Utils.findRequiredViewAsType(source, R.id.llTabText, "field 'layoutEnterMessage'", LinearLayout.class);
    target.imageSim = Utils.findRequiredViewAsType(source, R.id.im_sim, "field 'imageSim'", ImageView.class);
    target.relativeDelete = Utils.findRequiredViewAsType(source, R.id.relative_delete, "field 'relativeDelete'", RelativeLayout.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageBaseFragment target = this.target;
    // Guards against a second unbind, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to views of a destroyed layout; a field
    // left out here would keep its view reachable.
    target.recyclerViewMessage = null;
    target.recyclerViewGallery = null;
    target.imgCamera = null;
    target.imgTabEmoji = null;
    target.relativeMMSImage = null;
    target.imgSelected = null;
    target.imgCloseImage = null;
    target.imgCloseImagePaint = null;
    target.editText = null;
    target.imgSend = null;
    target.imgSendVoid = null;
    target.txtCountText = null;
    target.viewPager = null;
    target.linearEmoji = null;
    target.relativeShowMedia = null;
    target.tabLayout = null;
    target.layoutPaint = null;
    target.myPaint = null;
    target.layoutEnter = null;
    target.layoutEnterMessage = null;
    target.imageSim = null;
    target.relativeDelete = null;
    target.imgDelete = null;
  }
}

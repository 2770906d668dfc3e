/*
 * Binds each annotated field of CustomDialogDefault to its view in the given source and releases
 * them all on unbind. Utils.findRequiredViewAsType looks up each id and casts it to the field
 * type. It fails, naming the field, when a view is absent or of the wrong type.
 */
package com.zalrarex.text.ios.ui.settings_os13.bubble_os13.dialog;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class CustomDialogDefault_ViewBinding implements Unbinder {
  private CustomDialogDefault target;

  public CustomDialogDefault_ViewBinding(CustomDialogDefault target, View source) {
    this.target = target;

    // Every lookup is required, so the layout must contain all nine ids with matching view types.
    // The first mismatch aborts binding.
    target.txtInbox = Utils.findRequiredViewAsType(source, R.id.tv_item_message_sms_inbox, "field 'txtInbox'", TextView.class);
    target.txtSent = Utils.findRequiredViewAsType(source, R.id.tv_item_message_sms_sent, "field 'txtSent'", TextView.class);
    target.txtSentView = Utils.findRequiredViewAsType(source, R.id.txt_sent, "field 'txtSentView'", TextView.class);
    target.txtInboxView = Utils.findRequiredViewAsType(source, R.id.txt_inbox, "field 'txtInboxView'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.recyclerViewText = Utils.findRequiredViewAsType(source, R.id.recycler_color_text, "field 'recyclerViewText'", RecyclerView.class);
    target.recyclerViewBackground = Utils.findRequiredViewAsType(source, R.id.recycler_color_background, "field 'recyclerViewBackground'", RecyclerView.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout_1, "field 'layout1'", LinearLayout.class);
    target.txtSaveBubble = Utils.findRequiredViewAsType(source, R.id.txt_save_bubble, "field 'txtSaveBubble'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomDialogDefault target = this.target;
    // Clearing target first makes any second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the dialog must not touch its views.
    target.txtInbox = null;
    target.txtSent = null;
    target.txtSentView = null;
    target.txtInboxView = null;
    target.tabLayout = null;
    target.recyclerViewText = null;
    target.recyclerViewBackground = null;
    target.layout1 = null;
    target.txtSaveBubble = null;
  }
}

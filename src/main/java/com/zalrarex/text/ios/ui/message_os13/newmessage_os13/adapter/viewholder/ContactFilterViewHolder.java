/*
 * Row holder for the sticky-header list with a name and a number TextView; its ViewBinding class
 * fills them.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.viewholder;

import android.widget.TextView;

import butterknife.BindView;

import com.zalrarex.text.ios.widget.stickyheaders.StickyHeaderAdapter;
import com.wiser.up.smartsms.R;

public class ContactFilterViewHolder extends StickyHeaderAdapter.ItemViewHolder {

    @BindView(R.id.tvItemContact)
    TextView tvName;
    @BindView(R.id.tvItemNumber)
    TextView tvNumber;

}

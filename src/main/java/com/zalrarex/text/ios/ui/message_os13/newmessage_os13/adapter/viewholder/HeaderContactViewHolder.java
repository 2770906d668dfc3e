/*
 * Holder for a sticky group header whose only view is the group title text.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.viewholder;

import android.widget.TextView;

import butterknife.BindView;

import com.zalrarex.text.ios.widget.stickyheaders.StickyHeaderAdapter;
import com.wiser.up.smartsms.R;

public class HeaderContactViewHolder extends StickyHeaderAdapter.HeaderViewHolder {

    @BindView(R.id.txt_group)
    public TextView titleTextView;

}

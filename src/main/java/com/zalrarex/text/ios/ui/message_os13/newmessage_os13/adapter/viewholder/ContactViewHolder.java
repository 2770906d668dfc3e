/*
 * Holds one row of the search results and shows a contact's name and number in two TextViews.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.model.Contact;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.wiser.up.smartsms.R;

public class ContactViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tvItemContact)
    TextView tvName;
    @BindView(R.id.tvItemNumber)
    TextView tvNumber;

    public ContactViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Theme text colours are applied once when the holder is built, not on each bind, so a
        // theme change only shows in newly created rows.
        ThemeManager.getInstance()
                .setTextColors(ThemeManager.getInstance().getTextColor(), new TextView[]{tvName});

        ThemeManager.getInstance()
                .setTextColors(ThemeManager.getInstance().getTextColor(), new TextView[]{tvNumber});
    }

    public void bindContact(Contact contact) {
        // Both values are set on every bind, so a recycled row never keeps the previous contact's
        // text.
        tvName.setText(contact.getName());
        tvNumber.setText(contact.getPhoneNumber());
    }

}

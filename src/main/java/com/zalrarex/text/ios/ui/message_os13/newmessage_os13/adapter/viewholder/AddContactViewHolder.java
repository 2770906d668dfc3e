/*
 * Draws one contact as a chip in the recipient row. initView binds the four views with
 * ButterKnife. setContact sets the name and switches between two looks based on the contact's
 * selected flag.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.viewholder;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.model.Contact;
import com.zalrarex.text.ios.ui.BaseViewHolder;
import com.wiser.up.smartsms.R;

public class AddContactViewHolder extends BaseViewHolder<Contact> {

    @BindView(R.id.img_circle_1)
    ImageView imgCircle1;
    @BindView(R.id.img_circle_2)
    ImageView imgCircle2;
    @BindView(R.id.txt_name_contact)
    TextView txtNameContact;
    @BindView(R.id.txt_comma)
    TextView txtComma;

    public AddContactViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this, itemView);
    }

    /**
     * Sets every view in both branches, so a recycled holder shows nothing left over from its
     * previous contact.
     */
    public void setContact(Contact contact) {
        txtNameContact.setText(contact.getName());

        // A selected contact is drawn as a highlighted chip without the trailing comma
        if (contact.isSelected()) {
            txtComma.setVisibility(View.GONE);
            imgCircle1.setVisibility(View.VISIBLE);
            imgCircle2.setVisibility(View.VISIBLE);
            txtNameContact.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.colorBlue));
            txtNameContact.setTextColor(Color.WHITE);
        } else {
            // An unselected contact shows blue text on a clear background, followed by a comma,
            // and its two circle images are hidden.
            txtComma.setVisibility(View.VISIBLE);
            imgCircle1.setVisibility(View.GONE);
            imgCircle2.setVisibility(View.GONE);
            txtNameContact.setBackgroundColor(Color.TRANSPARENT);
            txtNameContact.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorBlue));
        }
    }

}

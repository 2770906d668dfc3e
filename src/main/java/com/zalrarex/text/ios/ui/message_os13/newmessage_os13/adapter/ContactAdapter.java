/*
 * Shows contacts in a list and narrows them by a search query. setContacts copies a list into two
 * backing lists: the full set and the visible set. filter rebuilds the visible set from the full
 * set, and binding and item count read only the visible set. When nothing matches and the query
 * looks like a phone number, a single contact built from the query is shown. Row taps go to the
 * listener from setClickListener, which has to be set before any row is tapped.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrarex.text.ios.model.Contact;
import com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.viewholder.ContactViewHolder;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;
import java.util.Locale;

public class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {

    public interface ContactClickListener {
        void onContactClick(Contact contact, int position);
    }

    private ContactClickListener clickListener;

    /**
     * Full list as last given to setContacts; filter only reads it.
     */
    private final ArrayList<Contact> allContacts;

    /**
     * Rows currently shown; getItemCount and onBindViewHolder index into this list.
     */
    private final ArrayList<Contact> visibleContacts;

    public ContactAdapter() {
        this.visibleContacts = new ArrayList<>();
        this.allContacts = new ArrayList<>();
    }


    private void onItemClicked(Contact contact, int position,  View view) {
        clickListener.onContactClick(contact, position);
    }

    public void setClickListener(ContactClickListener clickListener) {
        this.clickListener = clickListener;
    }

    
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemContact = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(itemContact);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder viewHolder, int position) {

        Contact contact = visibleContacts.get(position);

        viewHolder.bindContact(contact);
        // The position is captured at bind time and passed to the listener as it was then.
        viewHolder.itemView.setOnClickListener(v -> onItemClicked(contact, position, v));

    }

    @Override
    public int getItemCount() {
        return visibleContacts.size();
    }

    /**
     * An empty query leaves no rows at all, unlike setContacts, which shows every contact.
     * Matching is a case-insensitive substring test, so "an" matches a contact named "Anna".
     */
    public void filter(String query) {
        visibleContacts.clear();
        if (!query.isEmpty()) {
            for (Contact contact : allContacts) {
                try {
                    // A contact may lack a name or a number; it is matched by the one it has
                    if ((contact.getPhoneNumber() != null && contact.getPhoneNumber().toLowerCase(Locale.getDefault()).contains(query.toLowerCase())) ||
                            (contact.getName() != null && contact.getName().toLowerCase(Locale.getDefault()).contains(query.toLowerCase()))) {
                        visibleContacts.add(contact);
                    }
                } catch (Exception e) {
                    // If reading or comparing a contact throws, that contact is left out and the
                    // search goes on.
                    continue;
                }
            }
            // No match: offer the typed text itself when it looks like a phone number
            if (visibleContacts.size() == 0) {
                if (Patterns.PHONE.matcher(query).matches()) {
                    // For example, "+1 555 0100" with no match gives one contact whose name and
                    // number are both that text.
                    Contact contact = new Contact(query, query, "", false);
                    visibleContacts.add(contact);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and the old lists stay. No change notification is sent here, so the
     * caller refreshes the view.
     */
    public void setContacts(ArrayList<Contact> contacts) {
        if (contacts == null) {
            return;
        }
        allContacts.clear();
        visibleContacts.clear();

        visibleContacts.addAll(contacts);
        allContacts.addAll(contacts);
    }
}

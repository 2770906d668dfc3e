/*
 * Backs one horizontal row that mixes chosen contacts with a search field. The public items list
 * holds Contact entries, which are drawn as chips, and Integer entries, which are drawn as the
 * search field. getItemViewType maps each entry by its runtime type, and onCreateViewHolder picks
 * the layout and holder from that type. The search holder is remembered when it is created and
 * when it is bound, so getSearchEditText can reach its EditText. Text changes and backspace on an
 * empty field go to the listener given to the constructor.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrarex.text.ios.model.Contact;
import com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.viewholder.AddContactViewHolder;
import com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.viewholder.SearchContactViewHolder;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class ContactMergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SearchEventListener {
        void onSearchTextChanged(CharSequence text, int start, int before, int count);

        void onEmptyBackspace();
    }

    private SearchEventListener searchListener;

    /**
     * Callers fill and change this list directly and must notify the adapter themselves.
     */
    public ArrayList<Object> items = new ArrayList<>();

    private SearchContactViewHolder searchHolder;

    public ContactMergeAdapter(SearchEventListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Returns null until a search row has been created.
     */
    public EditText getSearchEditText() {
        if (searchHolder != null) return searchHolder.getEditText();
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Contacts are shown as chips, an Integer entry marks the search field
    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a Contact, 1 for an Integer and -1 for anything else.
        if (items.get(position) instanceof Contact)
            return 0;
        else if (items.get(position) instanceof Integer)
            return 1;
        else
            return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                ((AddContactViewHolder) holder).setContact((Contact) items.get(position));
                break;
            case 1:
                searchHolder = (SearchContactViewHolder) holder;
                // Each time the search row is bound, it asks for focus again.
                searchHolder.focusSearchField();
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                View itemContact = inflater.inflate(R.layout.item_add_contact, parent, false);
                return new AddContactViewHolder(itemContact);
            case 1:
                View itemSearch = inflater.inflate(R.layout.item_search_edittext, parent, false);
                searchHolder = new SearchContactViewHolder(itemSearch, searchListener);
                return searchHolder;

        }

        // View types other than 0 and 1 get no holder.
        return null;
    }
}

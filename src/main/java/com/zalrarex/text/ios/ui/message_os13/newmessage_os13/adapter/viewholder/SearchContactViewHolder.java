/*
 * Holds the search EditText of the recipient row and reports two events to the listener: each text
 * change, and backspace pressed while the field is empty. The text watcher keeps isEmptyInput up
 * to date. The key listener reads that flag and uses backspacePending to hold back the first of
 * two backspace events. The adapter calls focusSearchField when it binds this row.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.ContactMergeAdapter;
import com.wiser.up.smartsms.R;

public class SearchContactViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.edtTabNewContact)
    EditText editText;

    /**
     * Starts true because the field is empty when the holder is built. The text watcher updates it
     * on every change.
     */
    private boolean isEmptyInput = false;
    /**
     * Set by the first backspace event on an empty field and cleared by any event that does not
     * set it.
     */
    private boolean backspacePending = false;

    private ContactMergeAdapter.SearchEventListener searchListener;

    public SearchContactViewHolder(View itemView, ContactMergeAdapter.SearchEventListener searchListener) {
        super(itemView);
        this.searchListener = searchListener;
        ButterKnife.bind(this, itemView);
        isEmptyInput = true;
        editText.setTextColor(ThemeManager.getInstance().getSubtitleColor());
        setupListeners();
    }

    private void setupListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int oldCount, int newCount) {
                isEmptyInput = s.length() == 0;
                searchListener.onSearchTextChanged(s, start, oldCount, newCount);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace in an empty field: the first event is skipped, the next one is reported
                if (isEmptyInput) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (!backspacePending) {
                            backspacePending = true;
                            // Returning false lets the EditText handle the key as usual.
                            return false;
                        }

                        searchListener.onEmptyBackspace();
                    }
                }

                // Any other key, or any key while the field has text, resets the pending state.
                backspacePending = false;
                return false;
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public void focusSearchField() {
        editText.requestFocus();
    }
}

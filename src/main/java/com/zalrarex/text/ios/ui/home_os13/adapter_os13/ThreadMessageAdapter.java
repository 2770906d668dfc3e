package com.zalrarex.text.ios.ui.home_os13.adapter_os13;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.SelectableConversation;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.ui.home_os13.adapter_os13.viewholder.HomeMessageViewHolder;
import com.wiser.up.smartsms.R;

import io.realm.Case;
import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

import java.util.HashMap;

/**
 * Lists Realm conversations, tracks a multi-selection by row position and searches through its
 * Filter.
 */
public class ThreadMessageAdapter extends RealmRecyclerViewAdapter implements Filterable {

    private d.a.a.b_2 animationHelper = new d.a.a.b_2();

    private ThreadSelectListener selectListener;

    private ThreadActionListener actionListener;

    /**
     * Keyed by adapter position, not thread id; values keep their selected flag, so callers must
     * check isSelected().
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, SelectableConversation> selectedItems = new HashMap<>();

    private boolean selectionMode;
    private boolean blackTheme;

    private boolean allSelected = false;

    // One instance serves every search, so typing opens no new one per keystroke.
    private final Realm realm = Realm.getDefaultInstance();


    /**
     * The constructor for the adapter that is used to create the view holder for the conversation
     * list
     *
     * @param data        The list of data that is going to be displayed
     * @param autoUpdate  If the adapter should update itself when the data changes
     */
    public ThreadMessageAdapter(OrderedRealmCollection data, boolean autoUpdate) {
        super(data, autoUpdate);
        ThemeManager themeManager = ThemeManager.getInstance();
        // Read once here; a later theme change does not update rows until a new adapter is built.
        blackTheme = (themeManager.getWindowColor() == Color.BLACK);
    }

    /**
     * toggle the selection of this at position for list selection
     *
     * @param position The position to check at
     * @param threadId The thread id of the conversation at that position
     */
    private void toggleSelection(int position, long threadId) {
        // Outside selection mode taps change nothing. The first tap on a row adds it as selected,
        // and later taps flip the flag.
        if (selectionMode) {
            SelectableConversation message = selectedItems.get(position);

            if (message != null) {
                message.setSelected(!message.isSelected());
                selectedItems.put(position, message);
            } else {
                selectedItems.put(position, new SelectableConversation(threadId, true));
            }

            notifyItemChanged(position);
        }
    }

    private void onMenuClick(final Conversation conversation, final int position, View view) {
        try {
            // Listener errors, including an unset actionListener, are only logged.
            actionListener.onThreadMenu(conversation, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDeleteClick(Conversation conversation, View view) {
        if (conversation != null) {
            try {
                actionListener.onDeleteConversation(conversation.getThreadId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void searchThreads(String query) {
        if (query != null) {
            // Trimmed so that "  Ann " searches for "ann", which matches "Joanna" in name,
            // numberPhone or body.
            query = query.toLowerCase().trim();
        }

        RealmQuery<Conversation> messages = realm.where(Conversation.class)
                .sort("date", Sort.DESCENDING);

        // A null or blank query shows all conversations, newest first.
        if (query != null && !"".equals(query)) {
            messages.contains("name", query, Case.INSENSITIVE)
                    .or()
                    .contains("numberPhone", query, Case.INSENSITIVE)
                    .or()
                    .contains("body", query, Case.INSENSITIVE);
        }

        updateData(messages.findAll());
    }

    /**
     * Start a set of new actions when the view is pressed for a longer period of time
     *
     * @param view The view that was long clicked
     * @return Always false, so the long click is not consumed
     */
    private boolean onThreadLongClick(View view) {
        actionListener.onSelectionStarted();
        // Returning false lets the view still deliver a normal click when the press is released.
        return false;
    }

    /**
     * Handle a click for a thread item at a row
     *
     * @param conversation The conversation
     * @param position The item that was pressed
     */
    private void onThreadClick(Conversation conversation, int position, View view) {
        try {
            // if we are in selection mode, mark this item selected
            if (selectionMode && conversation != null) {
                toggleSelection(position, conversation.getThreadId());
            }

            actionListener.onThreadClick(conversation, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HomeMessageViewHolder inflateMessageHolder(ViewGroup parent, int viewType) {
        View itemView;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        itemView = inflater.inflate(R.layout.item_thread_message, parent, false);

        final HomeMessageViewHolder holder = new HomeMessageViewHolder(itemView, selectListener);

        animationHelper.a(holder);
        holder.setAnimationListener(new d.a.a.c_2() {
            @Override
            public void a(Animator target, int state) {
            }

            @Override
            public void b(Animator target, int state) {
                // Only callback b with state 20000 rebinds the whole list; other values and
                // callback a do nothing.
                if (state == 20000) {
                     notifyDataSetChanged();
                }
            }

        });

        return holder;
    }

    public void attachAnimator() {
        animationHelper.a();
    }

    public void setActionListener(ThreadActionListener listener) {
        this.actionListener = listener;
    }

    public void setSelectListener(ThreadSelectListener listener) {
        this.selectListener = listener;
    }

    public void bindMessage(final HomeMessageViewHolder holder, int position) {
        // The listeners below capture conversation and position from this bind and are replaced
        // on every rebind.
        Conversation conversation = (Conversation) getItem(position);
        holder.bind(conversation, position, selectionMode, selectedItems, allSelected, blackTheme);
        holder.resetPosition();

        holder.getRelativeLayoutItem().setOnClickListener((View view) -> onThreadClick(conversation, position, view));
        holder.getRelativeLayoutItem().setOnLongClickListener((View view) -> onThreadLongClick(view));
        holder.getRelativeDeleteItem().setOnClickListener((View view) -> onMenuClick(conversation, position, view));
        holder.getRelativeHideThread().setOnClickListener((View view) -> onDeleteClick(conversation, view));
    }

    public void setSelectionMode(boolean mode) {
        // No rows are redrawn here; the caller must refresh the list for the change to show.
        selectionMode = mode;
    }

    public void setAllSelected(boolean allSelected, boolean animate) {
        this.allSelected = allSelected;

        // With animate false the flag is only stored and rows pick it up on their next bind.
        if (animate) {
            notifyDataSetChanged();
        }
    }

    public void detachAnimator() {
        animationHelper.b();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public Filter getFilter() {
        return new ThreadFilter(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((HomeMessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateMessageHolder(parent, viewType);
    }

    public interface ThreadSelectListener {
        void onThreadSelected(Conversation conversation, String name, int position);
    }

    public interface ThreadActionListener {
        void onDeleteConversation(long id);
        void onThreadClick(Conversation conversation, int position);
        void onThreadMenu(Conversation conversation, int position);
        void onSelectionStarted();
    }

    private class ThreadFilter extends Filter {

        private final ThreadMessageAdapter adapter;

        private ThreadFilter(ThreadMessageAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Nothing is filtered here; the Realm query runs in publishResults, which Filter calls
            // on the UI thread.
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.searchThreads(constraint.toString());
        }
    }
}

/*
 * Binds a Realm-backed list of messages to chat bubble rows, using the inbox layout or the sent
 * layout depending on the message type, and wires each row's views to click handlers on every
 * bind. The handlers forward to MessageActionListener, toggle entries in selectedItems while
 * selectionMode is on, or start and stop audio through one MediaPlayer shared by all rows.
 * playingPosition and playing are passed into each bind so a row can show its playback state.
 * Holders add views to bubbleViews during bind, and setAnimationProgress and resetViews walk that
 * list. Handlers call actionListener without a null check, so setActionListener has to come before
 * rows are clicked.
 */
package com.zalrarex.text.ios.ui.message_os13.adapter_os13;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.model.SelectableConversation;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.message_os13.MessageActionListener;
import com.zalrarex.text.ios.ui.message_os13.adapter_os13.viewholder.MessageViewHolderOS13;
import com.zalrarex.text.ios.utils.AlertManager;
import com.zalrarex.text.ios.widget.view.CustomTimeTextView;
import com.zalrarex.text.ios.widget.view.MessageView;
import com.zalrarex.text.ios.widget.view.RoundImageView;
import com.wiser.up.smartsms.R;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessageListAdapter extends RealmRecyclerViewAdapter {
    /**
     * Keys are adapter positions and values hold the message id plus a selected flag; an entry
     * stays in the map after it is deselected, with the flag set to false.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, SelectableConversation> selectedItems = new HashMap<>();
    private d.a.a.b_2 animationHelper = new d.a.a.b_2();// animates the bubble views
    private boolean playing = false; // audio is playing or not ?
    private boolean selectionMode; //check in selection mode or not ?
    private MediaPlayer player; //player for audio
    private int playingPosition; // position of audio in conversation is playing
    private int bubbleStyle; // bubble id from preferences, -1 when not set
    private ArrayList<View> bubbleViews = new ArrayList<>(); // views that are animated
    private OrderedRealmCollection<Message> messages; //list of message
    private MessageActionListener actionListener;

    /**
     * The same collection is kept in messages, so getItemViewType and bindMessage read exactly
     * what the base adapter shows; the bubble style is read only once, here.
     */
    public MessageListAdapter(OrderedRealmCollection data, boolean autoUpdate) {
        super(data, autoUpdate);
        messages = data;
        bubbleStyle = SharedPrefs.getInstance(AppController.getInstance()).getInt("ID_BUBBLE", -1);
    }

    /**
     * Clearing player and playing lets the next startPlayback create a fresh player, and rebinding
     * the row removes its playing state.
     */
    private void onPlaybackCompleted(int position, MediaPlayer mp) {
        playing = false;
        player = null;
        mp.release();
        notifyItemChanged(position);
    }

    /**
     * The click comes from the sticker view, but the holder's MMS image view is what gets passed
     * on.
     */
    private void onThumbnailClick(int position, MessageViewHolderOS13 holder, Message data, View v) {
        actionListener.onMessageImageClick(position, holder.getImMms(), data);
    }

    /**
     * In selection mode a tap only toggles the row; otherwise only MMS types 5 and 1 open the
     * image, and any exception is printed and swallowed.
     */
    private void onMessageClick(Message data, int position, MessageViewHolderOS13 holder, View v) {
        try {
            if (selectionMode) {
                toggleSelection(data, position);
            } else {
                if (data.getTypeMMS() == 5 || data.getTypeMMS() == 1)
                    actionListener.onMessageImageClick(position, holder.getImMms(), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    private boolean onImageLongClick(int position, View v) {
        try {
            actionListener.onItemLongPress(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * MMS type 2 is excluded; the listener gets the row's view type, which is 1 for inbox and 0
     * otherwise.
     */
    private boolean onMessageLongClick(Message data, int position, View v) {
        try {
            if (data.getTypeMMS() != 2)
                actionListener.onItemClick(data, getItemViewType(position), v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void onLinkPlaybackCompleted(int position, MediaPlayer mp) {
        playing = false;
        player = null;
        mp.release();
        notifyItemChanged(position);
    }

    /**
     * With a link and an existing player, this call goes to stopPlayback for the row that was
     * playing and returns without creating a new player. Otherwise an earlier player is stopped
     * first. playing is set only when the new player exists.
     */
    private void startPlayback(Message data, int position) {
        // A non-empty link takes the link-player path; otherwise the message's MMS data is played.
        if (data.getLinkMMS() != null && !data.getLinkMMS().isEmpty()) {
            if (player != null) {
                stopPlayback(playingPosition);
                return;
            }
            playingPosition = position;
            player = AlertManager.createLinkPlayer(AppController.getInstance(), data.getLinkMMS());
            // The row is rebound even when no player could be made, so it redraws with playing
            // false.
            playing = player != null;
            notifyItemChanged(playingPosition);
            if (player == null) return;
            // When playback completes, playing is cleared, the player released and the row
            // rebound.
            player.setOnCompletionListener(mp -> onLinkPlaybackCompleted(position, mp));
        } else {

            // Without data, the method returns before touching the current player or
            // playingPosition.
            if (data.getDataMMS() == null) return;
            // The previous row is stopped before playingPosition moves, so both rows are rebound:
            // with row 3 playing and a tap on row 7, row 3 is rebound stopped, then row 7 is
            // rebound playing.
            stopPlayback(playingPosition);
            playingPosition = position;
            player = AlertManager.createDataPlayer(data.getDataMMS());
            playing = player != null;
            notifyItemChanged(playingPosition);
            if (player == null) return;
            player.setOnCompletionListener(mp -> onPlaybackCompleted(position, mp));
        }
    }

    /**
     * In selection mode the tap toggles selection; otherwise only MMS types 6 and 2 start audio.
     */
    private void onDataClick(Message data, int position, View v) {
        try {
            if (selectionMode) {
                toggleSelection(data, position);
            } else {
                if (data.getTypeMMS() == 6 || data.getTypeMMS() == 2)
                    startPlayback(data, position);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This checks the message type (getType), not the MMS type, and only type 5 is forwarded.
     */
    private void onOptionClick(Message data, int position, View v) {
        try {
            if (data.getType() == 5)
                actionListener.onMessageClick(position, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap on the whole row does nothing outside selection mode.
     */
    private void onSelectionClick(Message data, int position, View v) {
        if (selectionMode) {
            toggleSelection(data, position);
        }
    }

    public MessageViewHolderOS13 inflateViewHolder(ViewGroup parent, int viewType) {
        MessageViewHolderOS13 viewHolder;
        View view;
        // The viewType from getItemViewType picks the layout: 1 gives the inbox layout, anything
        // else the sent layout.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_inbox, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sent, parent, false);
        }
        viewHolder = new MessageViewHolderOS13(view, viewType);
        animationHelper.a(viewHolder);
        viewHolder.setAnimationListener(new d.a.a.c_2() {
            @Override
            public void a(Animator anim, int loopCount) {

            }

            @Override
            public void b(Animator animation, int loopCount) {
                // refresh the whole list once the animation reaches loop 20000
                if (loopCount == 20000) {
                    notifyDataSetChanged();
                }
            }
        });
        return viewHolder;
    }

    public void pauseAnimation() {
        animationHelper.a();
    }

    /**
     * Every collected view gets the same yTranslation, chosen by class; any view that is neither
     * CustomTimeTextView nor RoundImageView is cast to MessageView, so bubbleViews may hold only
     * these three kinds.
     */
    public void setAnimationProgress(float yTranslation) {
        Iterator it = bubbleViews.iterator();
        for (View bubbleView : bubbleViews) {
            if (bubbleView instanceof CustomTimeTextView) {
                ((CustomTimeTextView) it.next()).slideTo(yTranslation);
            } else if (bubbleView instanceof RoundImageView) {
                ((RoundImageView) it.next()).setAnimationProgress(yTranslation);
            } else {
                ((MessageView) it.next()).slideTo(yTranslation);
            }
        }
    }

    /**
     * Nothing changes unless a player exists and is playing; a player that exists but is not
     * playing stays assigned, and playing keeps its value.
     */
    public void stopPlayback(int position) {
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
                player = null;
                playing = false;
                notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first toggle at a position creates an entry marked selected, and later toggles flip it:
     * tapping position 4 twice gives selected true, then false, for that message id.
     */
    public void toggleSelection(Message message, int position) {
        SelectableConversation selectableConversation = selectedItems.get(position);
        if (selectableConversation != null) {
            selectableConversation.setSelected(!selectableConversation.isSelected());
            selectedItems.put(position, selectableConversation);
        } else {
            selectedItems.put(position, new SelectableConversation(message.getId(), true));
        }

        notifyItemChanged(position);
    }

    /**
     * For position 0, the previous date and subId stay 0 and the previous type equals the current
     * one, because getItemViewType(0) is that row's own type. Listeners are reset on every bind so
     * the lambdas capture the message and position this holder now shows.
     */
    public void bindMessage(MessageViewHolderOS13 holder, int position) {
        Message message = messages.get(position);
        long previousMessageDate = 0;
        int previousMessageSubId = 0;
        int previousMessageType = getItemViewType(0);
        int currentMessageType = getItemViewType(position);
        if (position != 0) {
            previousMessageDate = messages.get(position - 1).getDate();
            previousMessageSubId = messages.get(position - 1).getSubId();
            previousMessageType = getItemViewType(position - 1);
        }

        // messages.size() - 1 is the last index, so the holder can compare it with position to
        // find the final row.
        holder.bind(message, previousMessageDate, previousMessageSubId, previousMessageType, currentMessageType, position, messages.size() - 1, bubbleStyle, bubbleViews, playingPosition, playing, selectionMode, selectedItems);
        holder.getImMms().setOnClickListener(v -> onMessageClick(message, position, holder, v));
        holder.getImgSticker().setOnClickListener(v -> onThumbnailClick(position, holder, message, v));
        if (holder.getImMms() != null) {
            holder.getImMms().setOnLongClickListener(v -> onImageLongClick(position, v));
        }
        try {
            holder.itemView.setOnClickListener(v -> onSelectionClick(message, position, v));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (holder.getFailLayout() != null) {
            holder.getFailLayout().setOnClickListener(v -> onOptionClick(message, position, v));
        }
        if (holder.getTvContent() != null) {
            holder.getTvContent().setOnClickListener(v -> onDataClick(message, position, v));
        }
        if (holder.getTvContent() != null) {
            holder.getTvContent().setOnLongClickListener(v -> onMessageLongClick(message, position, v));
        }

    }

    public void setActionListener(MessageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void resumeAnimation() {
        animationHelper.b();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void resetViews() {
        Iterator it = bubbleViews.iterator();
        for (View bubbleView : bubbleViews) {
            if (bubbleView instanceof CustomTimeTextView) {
                ((CustomTimeTextView) it.next()).startSlide();
            } else if (bubbleView instanceof RoundImageView) {
                ((RoundImageView) it.next()).resetAnimation();
            } else {
                ((MessageView) it.next()).startSlide();
            }
        }
    }

    /**
     * The type is read from messages, which is why updateData has to keep that field in step with
     * the base adapter.
     */
    @Override
    public int getItemViewType(int position) {
        // type 1 uses the inbox layout, everything else the sent layout
        if (messages.get(position).getType() == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolderOS13) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void updateData(OrderedRealmCollection data) {
        // Reassigning messages after super keeps getItemViewType and bindMessage from reading the
        // old collection.
        super.updateData(data);
        messages = data;
    }
}

/*
 * Runs the conversation screen: a live message list plus a composer that sends text, photos,
 * audio, paint drawings or stickers, and a selection mode for deleting messages. The fragment acts
 * as the view for MessagePresenter, which does the sending, the permission checks and the dialogs.
 * The fragment also receives callbacks from the adapters, dialogs, paint and sticker pickers, the
 * back key and recycler touch events. Which preview layout is visible, together with isImageMedia,
 * mmsUri and pendingBitmap, decides whether sendCurrent sends text or media. The shouldScroll flag
 * tells the Realm change listener whether an update should jump to the newest message. Subclasses
 * supply the layout, the child views and the actual send entry points.
 */
package com.zalrarex.text.ios.ui.message_os13;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.data_os13.dynamodb.StickerOnline;
import com.zalrarex.text.ios.dialog_os13.LikeItemDialogOS13;
import com.zalrarex.text.ios.messaging.FcmSender;
import com.zalrarex.text.ios.model.GalleryItem;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.BaseFragment;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.ui.message_os13.adapter_os13.GalleryAdapter;
import com.zalrarex.text.ios.ui.message_os13.adapter_os13.MessageListAdapter;
import com.zalrarex.text.ios.ui.message_os13.adapter_os13.StickerPagerAdapter;
import com.zalrarex.text.ios.ui.message_os13.sms.SimInfo;
import com.zalrarex.text.ios.ui.message_os13.sms.SmsSender;
import com.zalrarex.text.ios.ui.paint_os13.FragmentPaint;
import com.zalrarex.text.ios.ui.sticker_os13.FragmentStickerOS13;
import com.zalrarex.text.ios.utils.KeyboardUtils;
import com.zalrarex.text.ios.utils.NetworkUtils;
import com.zalrarex.text.ios.utils.ViewUtils;
import com.zalrarex.text.ios.widget.AppleEditText;
import com.zalrarex.text.ios.widget.AppleTextView;
import com.zalrarex.text.ios.widget.kpswitch.util.MultiWindowHelper;
import com.zalrarex.text.ios.widget.paint.MyPaint;
import com.zalrarex.text.ios.widget.paint.PaintPath;
import com.zalrarex.text.ios.widget.view.MessageView;
import com.zalrarex.text.ios.widget.view.MyViewPager;
import com.zalrarex.text.ios.widget.view.RecyclerViewMessage;
import com.wiser.up.smartsms.R;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Abstract base for a conversation screen. Subclasses must provide the layout id, sendMessage,
 * sendSticker, onBeforeClick, onCreateViews, onLoadData, setupChildViews, setupPresenter and
 * releaseChildResources. The class implements the many listener interfaces so that each widget and
 * dialog can report back to this one object.
 */
public abstract class MessageBaseFragment extends BaseFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, LikeItemDialogOS13.ItemActionListener, MainActivity.BackPressListener, GalleryAdapter.OnSelectionChangedListener, MessageFragmentListener, MessageActionListener, FragmentPaint.PaintListener, FragmentStickerOS13.StickerPickListener, RecyclerViewMessage.TouchCallback {
    /**
     * Set from getActivity() in initData. Nearly every method uses it, so initData has to run
     * before them.
     */
    public FragmentActivity activity;
    @BindView(R.id.editText)
    AppleEditText editText;
    @BindView(R.id.im_sim)
    ImageView imageSim;
    @BindView(R.id.im_tab_camera)
    ImageView imgCamera;
    @BindView(R.id.imTabTextClose)
    ImageView imgCloseImage;
    @BindView(R.id.imTabTextClosePaint)
    ImageView imgCloseImagePaint;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.img_mms_selected)
    ImageView imgSelected;
    @BindView(R.id.im_sent)
    ImageView imgSend;
    @BindView(R.id.im_sent_void)
    ImageView imgSendVoid;
    @BindView(R.id.im_tab_emoji)
    ImageView imgTabEmoji;
    @BindView(R.id.layout_enter)
    RelativeLayout layoutEnter;
    @BindView(R.id.ll_enter_message)
    LinearLayout layoutEnterMessage;
    @BindView(R.id.layout_paint)
    RelativeLayout layoutPaint;
    @BindView(R.id.linear_tab_emoji)
    LinearLayout linearEmoji;
    @BindView(R.id.myPaint)
    MyPaint myPaint;
    @BindView(R.id.re_mms_image)
    RelativeLayout relativeMMSImage;
    @BindView(R.id.relativeShowMedia)
    public RelativeLayout relativeShowMedia;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.txtCountText)
    TextView txtCountText;
    @BindView(R.id.viewPager)
    MyViewPager viewPager;
    @BindView(R.id.recyclerViewMessage)
    RecyclerViewMessage recyclerViewMessage;

    /**
     * Replaced with a new adapter on every loadConversation, and null before the first call. The
     * swipe and back-key handlers check for null, but the selection-mode methods assume an adapter
     * exists.
     */
    protected MessageListAdapter messageAdapter;
    /**
     * Read by ResultsChangeListener. initData and the send button set it true. Delete and reaction
     * set it false, so the Realm update they cause refreshes the list without jumping to the last
     * message. It stays false until the next send.
     */
    private boolean shouldScroll;
    /**
     * Tracks whether the composer text is empty. showImage clears it because an attachment counts
     * as content to send.
     */
    private boolean isTextEmpty;
    /**
     * True while the camera or emoji panel is chosen. In that state the back key closes the panel
     * instead of leaving the screen.
     */
    private boolean isMediaTabSelected;
    /**
     * True for photos, stickers and paint, false for audio. sendCurrent passes it to the presenter
     * as the media kind, and it gates bitmap compression.
     */
    private boolean isImageMedia;
    @BindView(R.id.recyclerViewGallery)
    RecyclerView recyclerViewGallery;

    /**
     * This list is shared with GalleryAdapter. showImages refills it in place so the adapter keeps
     * the same reference. Index 0 is treated by onItemClicked as the capture or pick action, not
     * as an image.
     */
    private ArrayList<GalleryItem> galleryItems;
    private GalleryAdapter galleryAdapter;

    /**
     * sendingView, bubbleView and overlayLayout are handed to presenter.showFloatingViews for the
     * send animation. bubbleView is inflated in initPresenter, and the other two are created in
     * setupBubbleOverlay.
     */
    private AppleTextView sendingView;
    private MessageView bubbleView;
    private RelativeLayout overlayLayout;
    /**
     * Filled asynchronously by Glide once a photo preview loads, then compressed and nulled by
     * sendCurrent. If the user sends before the load finishes, no bitmap goes along, only mmsUri.
     */
    private Bitmap pendingBitmap;
    private Uri mmsUri;
    /**
     * Set by openCamera and read back by onActivityResult for request code 2, because the camera
     * writes to this file instead of returning data.
     */
    private Uri cameraUri;
    /**
     * Created empty in initData and passed to the group send paths. sendCurrent starts the
     * floating animation only when it holds exactly one entry.
     */
    private Map<String, Long> subscriptionMap;
    /**
     * Loaded from preferences in initPresenter. While it is empty, loadConversation skips the
     * online check for the address.
     */
    private String myPhoneNumber = "";
    /**
     * Live Realm results for the open thread. changeListener is attached to this one instance and
     * must be removed from it before the field is replaced or released.
     */
    private RealmResults<Message> messages;
    private ResultsChangeListener changeListener;
    /**
     * Set by setSendEnabled. It picks between the network sticker send and the local preview in
     * sendMediaFile, and it is forwarded to every presenter send call.
     */
    private boolean isIMessageEnabled;
    protected Conversation conversation;
    protected FirebaseAnalytics analytics;
    /**
     * Set through setThreadId. BroadCastConversation compares incoming broadcasts against it and
     * uses it as the notification id.
     */
    private long threadId;
    private BroadCastConversation receiver;
    /**
     * Toggled by onResume and onPause. The broadcast receiver marks messages read only while this
     * is true.
     */
    public boolean isResumed = true;
    private String address = "";

    private MessagePresenter presenter;

    /**
     * An exception in any step skips the remaining colours and is only printed.
     */
    private void applyThemeColors() {
        try {
            relativeShowMedia.setBackgroundColor(ThemeManager.getInstance().getWindowColor());
            relativeDelete.setBackgroundColor(ThemeManager.getInstance().getWindowColor());
            imgDelete.setColorFilter(ThemeManager.getInstance().getAccentColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the gallery out as a horizontal strip. Passing this as the selection listener routes
     * taps to onItemClicked.
     */
    private void setupGallery() {
        galleryItems = new ArrayList<>();
        recyclerViewGallery.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        this.galleryAdapter = new GalleryAdapter(activity, galleryItems, this);
        recyclerViewGallery.setAdapter(this.galleryAdapter);
    }
    /**
     * Focus is cleared first because onFocusChange hides relativeShowMedia when the text field
     * gains focus. The panel opens only if the presenter reports storage permission. This call
     * passes true, while showCameraPanel passes false with the same two views.
     */
    private void showEmojiPanel() {
        editText.clearFocus();
        if (presenter.ensureStoragePermission(activity)) {
            presenter.toggleSwitchWithDelay(activity, relativeShowMedia, true, linearEmoji, recyclerViewGallery);
        }
    }

    /**
     * Unlike the emoji panel, this path does not check storage permission before loading gallery
     * items and toggling the panel.
     */
    private void showCameraPanel() {
        editText.clearFocus();
        presenter.loadGalleryItems(activity);
        presenter.toggleSwitchWithDelay(activity, relativeShowMedia, false, linearEmoji, recyclerViewGallery);
    }

    /**
     * Reached from a long press or the dialog's onOther action. It swaps the composer for the
     * delete bar, pauses adapter animation and empties the previous selection so that old picks do
     * not carry over.
     */
    private void enterSelectionMode() {
        messageAdapter.setSelectionMode(true);
        messageAdapter.pauseAnimation();
        layoutEnterMessage.setVisibility(View.GONE);
        relativeDelete.setVisibility(View.VISIBLE);
        relativeDelete.startAnimation(presenter.loadSlideInAnimation(activity));
        messageAdapter.selectedItems.clear();
    }

    /**
     * Completion callback for the paint replay in loadPaintPoints. It lets the user send again
     * once the drawing has finished replaying.
     */
    private void enableSendButton() {
        imgSend.setEnabled(true);
    }

    /**
     * Runs 400 ms after initPresenter, so it relies on presenter from initViews and bubbleView
     * from initPresenter already existing. analytics is assigned last, so clicks before this point
     * skip logging through the null checks in onClick.
     */
    private void initConversation() {
        setupBubbleOverlay();
        try {
            if (conversation != null) {
                presenter.markMessageRead(activity, conversation.getThreadId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        analytics = FirebaseAnalytics.getInstance(AppController.getAppContext());
    }

    /**
     * Send stays disabled while the stored strokes replay, so sendCurrent cannot capture myPaint
     * half drawn. The replay's completion lambda turns it back on.
     */
    private void loadPaintPoints(ArrayList<PaintPath> paintPath, int backgroundRes) {
        try {
            this.imgSend.setEnabled(false);
            this.myPaint.setArrPointPaint(paintPath);
            this.myPaint.replay(backgroundRes, () -> MessageBaseFragment.this.enableSendButton());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void setupChildViews();

    public abstract void setupPresenter();

    public abstract void releaseChildResources();

    public abstract void sendMessage();

    @Override
    public Unbinder bindViews(View view) {
        return ButterKnife.bind(this, view);
    }

    @Override
    public void onInfo() {

    }

    /**
     * Forwards the horizontal swipe distance so the adapter can slide its items.
     */
    @Override
    public void onSwipeMove(float deltaX) {
        if (messageAdapter != null) {
            messageAdapter.setAnimationProgress(deltaX);
        }
    }

    /**
     * Jumps the sticker pager to the requested page, then opens the emoji panel under the same
     * permission check as the emoji tab.
     */
    @Override
    public void selectTab(int currentItem) {
        viewPager.setCurrentItem(currentItem);
        showEmojiPanel();
    }

    /**
     * Messages whose MMS type is 8 keep a sticker path in their body, which is reselected. Every
     * other image opens in the viewer, which receives the tapped ImageView.
     */
    @Override
    public void onMessageImageClick(int position, ImageView imgMessage, Message message) {
        if (message.getTypeMMS() != 8) {
            presenter.openImageViewer(message.getId(), message.getThreadId(), activity, imgMessage);
        } else {
            presenter.selectStickerFromPath(message.getBody());
        }
    }

    /**
     * Any tap on a message asks SmsSender to retry it, whatever its status.
     */
    @Override
    public void onMessageClick(int position, Message message) {
        SmsSender.getInstance().retryMessage(message, activity);
    }

    /**
     * Position 0 is the action cell: the camera when isPhoto is true, the system picker otherwise.
     * Other positions preview the item's path when isPhoto is true and its thumbnailPath when it
     * is false. In both cases showImage treats the item as a photo.
     */
    @Override
    public void onItemClicked(int position, boolean isPhoto) {
        if (position == 0) {
            if (isPhoto) {
                openCamera();
            } else {
                openGallery();
            }
            return;
        }
        showImage(Uri.fromFile(new File(isPhoto ? galleryItems.get(position).path : galleryItems.get(position).thumbnailPath)), true);
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    /**
     * shouldScroll is cleared before the confirm dialog, so the Realm change that follows the
     * deletion refreshes the list without scrolling.
     */
    @Override
    public void onDelete(long idMessage, int typeMMS) {
        shouldScroll = false;
        presenter.confirmDelete(idMessage, typeMMS, activity);
    }

    /**
     * Photos get a 128dp preview with a 300x300 bitmap loaded asynchronously into pendingBitmap.
     * Anything else gets a 36dp sound icon. Hiding layoutPaint keeps only one preview visible,
     * which sendCurrent relies on. With a null uri only the send button and isImageMedia change.
     */
    @Override
    public void showImage(Uri uri, boolean isPhoto) {
        isTextEmpty = false;
        showSendButton();
        if (uri != null) {
            mmsUri = uri;
            layoutPaint.setVisibility(View.GONE);
            relativeMMSImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeMMSImage.getLayoutParams();
            if (isPhoto) {
                layoutParams.height = (int) getResources().getDimension(R.dimen._128dp);
                Glide.with(activity).load(uri).asBitmap().override(300, 300).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady( Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        pendingBitmap = bitmap;
                        imgSelected.setImageBitmap(bitmap);
                    }
                });
            } else {
                layoutParams.height = (int) getResources().getDimension(R.dimen._36dp);
                Glide.with(activity).load(R.drawable.ic_sound).centerCrop().into(imgSelected);
            }
        }
        isImageMedia = isPhoto;
    }

    /**
     * This fragment is passed as the dialog's listener, so the dialog's choices come back through
     * onReaction, onDelete, onForward and onOther.
     */
    protected void showMessageMenu(Message message, int messageSide, View view) {
        presenter.showLikeItemDialog(message, messageSide, view, activity, this);
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onForward(String msgDetail) {

    }

    @BindView(R.id.relativeDelete)
    RelativeLayout relativeDelete;

    /**
     * Like onDelete, this turns scrolling off so the like update does not move the list.
     */
    @Override
    public void onReaction(String reaction, long idMessage) {
        shouldScroll = false;
        MessageRepository.updateLikeStatus(reaction, idMessage);
    }

    /**
     * Sticker picks are routed to the subclass's sendSticker.
     */
    @Override
    public void onStickerPicked(String stickerPath, String stickerKey) {
        sendSticker(stickerPath, stickerKey);
    }

    /**
     * Without a network or with iMessage off, nothing is sent. The sticker file is shown as a
     * pending attachment instead.
     */
    protected void sendMediaFile(String stickerPath, String stickerKey, boolean toAllRecipients) {
        // A single recipient is addressed by address and threadId. The group variant sends to
        // every entry of subscriptionMap instead.
        if (NetworkUtils.isNetworkAvailable(activity) && isIMessageEnabled) {
            if (!toAllRecipients) {
                presenter.sendStickerMessage(stickerPath, stickerKey, this.address, threadId, activity, false, true);
            } else {
                presenter.sendStickerToRecipients(stickerPath, stickerKey, subscriptionMap, activity);
            }
        } else {
            showImage(Uri.fromFile(new File(stickerPath)), true);
        }
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the shared list is refilled and
     * the adapter redrawn.
     */
    @Override
    public void showImages(ArrayList<GalleryItem> items) {
        if (items != null) {
            galleryItems.clear();
            galleryItems.addAll(items);
            galleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The paint preview replaces any image preview. isImageMedia is set so sendCurrent takes the
     * media path and captures myPaint as the bitmap.
     */
    @Override
    public void onPaintSent(ArrayList<PaintPath> points, int backgroundRes) {
        isImageMedia = true;
        showSendButton();
        layoutPaint.setVisibility(View.VISIBLE);
        relativeMMSImage.setVisibility(View.GONE);
        loadPaintPoints(points, backgroundRes);
    }

    /**
     * Reuses the childFragmentManager field when it is set, and otherwise fetches it and stores
     * it. pageCount includes the paint tab. For example, showStickerFiles with 3 sticker sets
     * passes 4, giving tab 0 for paint and tabs 1 to 3 for stickers.
     */
    @Override
    public void showStickers(List<StickerOnline> items, int pageCount) {
        StickerPagerAdapter adapter;
        if (childFragmentManager != null) {
            adapter = new StickerPagerAdapter(childFragmentManager, items, pageCount, this, 1111);
        } else {
            childFragmentManager = getChildFragmentManager();
            adapter = new StickerPagerAdapter(getChildFragmentManager(), items, pageCount, this, 1111);
        }
        adapter.setStickerListener(this);
        viewPager.setAdapter(adapter);
        // ViewPager keeps up to 11 pages on each side of the current one alive, so switching
        // sticker sets does not rebuild them.
        viewPager.setOffscreenPageLimit(11);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setPagingEnabled(true);
        // This listener keeps the tab indicator in step with pager swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        View customView = LayoutInflater.from(AppController.getAppContext()).inflate(R.layout.custom_icon_sticker, null);
        ImageView imageIcon = customView.findViewById(R.id.img_icon);
        Glide.with(activity).load(R.drawable.ic_paint).into(imageIcon);
        // The paint icon is set on tab 0 after setupWithViewPager has created the tabs. getTabAt
        // returns null for a missing tab, and requireNonNull then throws.
        Objects.requireNonNull(tabLayout.getTabAt(0)).setCustomView(customView);
    }

    /**
     * Online sets draw their icon from the item at the same index. Offline sets use the file name
     * at that index, and a failure there leaves the tab with an empty icon view. With isOnline
     * false and files null, each tab gets the blank custom view.
     */
    @Override
    public void showStickerFiles(List<StickerOnline> items, int stickerCount, boolean isOnline, File[] files) {
        showStickers(items, stickerCount + 1);
        for (int i = 0; i < stickerCount; i++) {
            View customView = LayoutInflater.from(activity).inflate(R.layout.custom_icon_sticker, null);
            ImageView stickerIcon = customView.findViewById(R.id.img_icon);
            if (isOnline) {
                ViewUtils.loadStickerImage(items.get(i), stickerIcon);
            } else if (files != null) {
                try {
                    ViewUtils.loadStickerImage(files[i].getName(), stickerIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Tab 0 holds the paint icon, sticker tabs start at 1
            Objects.requireNonNull(tabLayout.getTabAt(i + 1)).setCustomView(customView);
        }
    }

    /**
     * When enabled, the bubble is rebuilt with style 3 and id -1. When disabled, only the send
     * icon changes and the bubble keeps its previous background. bubbleView must already be
     * inflated by initPresenter.
     */
    @Override
    public void setSendEnabled(boolean enabled) {
        this.isIMessageEnabled = enabled;
        if (enabled) {
            this.imgSend.setImageResource(R.drawable.ic_sent_imessage);
            this.bubbleView.setBackground(ViewUtils.createBubbleDrawable(getContext(), 3, -1, bubbleView));
        } else {
            imgSend.setImageResource(R.drawable.ic_sent);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The dialog's other action opens the same multi-select delete mode as a long press.
     */
    @Override
    public void onOther() {
        enterSelectionMode();
    }

    /**
     * The change listener added here replaces the previous one and is removed in releaseResources.
     * The online check runs only once the user's own number is stored.
     */
    public void loadConversation(long threadId, String address) {
        try {
            // Removing the listener from the old results first prevents two live listeners from
            // updating the same adapter.
            if (messages != null) messages.removeChangeListener(changeListener);
            messages = MessageRepository.getMessagesByThread(threadId);
            // A new adapter is built for each load, so selection mode and selected items start
            // fresh.
            messageAdapter = new MessageListAdapter(messages, true);
            messageAdapter.setActionListener(this);
            recyclerViewMessage.setAdapter(messageAdapter);
            changeListener = new ResultsChangeListener();
            messages.addChangeListener(changeListener);
            if (!myPhoneNumber.isEmpty()) {
                FcmSender.getInstance().checkUserOnline(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onBeforeClick(View view);

    public abstract void sendSticker(String stickerPath, String stickerKey);

    /**
     * The text is read, then the field is cleared before any send. When neither preview layout is
     * GONE, the media path runs and the read text is not passed to it. The media path also runs
     * whenever the text branch does not, including empty text with no preview.
     */
    protected void sendCurrent(boolean toAllRecipients) {
        final String message;
        if (this.editText.getText() != null) {
            message = this.editText.getText().toString();
        } else {
            message = null;
        }
        this.editText.setText("");
        boolean hasMediaPreview = false;
        if (this.relativeMMSImage.getVisibility() != View.GONE || this.layoutPaint.getVisibility() != View.GONE) {
            hasMediaPreview = true;
        }
        if (!hasMediaPreview && message != null && !message.isEmpty()) {
            if (toAllRecipients) {
                this.presenter.sendToGroup(message, this.subscriptionMap, this.activity, this.isIMessageEnabled);
            } else {
                this.presenter.sendMessage(message, this.address, this.threadId, this.activity, false, false, this.isIMessageEnabled);
            }
            // The floating send animation runs only on Lollipop and later, and only when
            // subscriptionMap has exactly one entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.subscriptionMap.size() == 1) {
                this.presenter.showFloatingViews(this.activity, this.overlayLayout, this.bubbleView, this.layoutEnterMessage, this.editText, this.sendingView);
            }
        } else {
            this.relativeMMSImage.setVisibility(View.GONE);
            Bitmap resizeBitmap = null;
            // Compression happens only for image media whose Glide load has finished.
            // pendingBitmap is nulled afterwards so a later send does not reuse it.
            if (this.isImageMedia && this.pendingBitmap != null) {
                try {
                    resizeBitmap = this.presenter.compressBitmap(this.pendingBitmap);
                    this.pendingBitmap = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            boolean isPaint = false;
            // A visible paint preview wins: its captured view replaces any compressed photo, and
            // isPaint tells the presenter which kind of image it is.
            if (this.layoutPaint.getVisibility() == View.VISIBLE) {
                isPaint = true;
                resizeBitmap = ViewUtils.captureView(this.myPaint);
                this.layoutPaint.setVisibility(View.GONE);
            }
            if (toAllRecipients) {
                this.presenter.sendMediaToRecipients(this.isImageMedia, this.subscriptionMap, this.activity, resizeBitmap, this.mmsUri, this.isIMessageEnabled, isPaint);
            } else {
                this.presenter.sendMedia(this.isImageMedia, this.address, this.threadId, this.activity, resizeBitmap, this.mmsUri, this.isIMessageEnabled, isPaint);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * activity has to be assigned before setupRecyclerLayout, which builds the layout manager from
     * it. The subclass's onLoadData runs last, once the map and the scroll flag are ready.
     */
    @Override
    public void initData() {
        this.activity = getActivity();
        this.subscriptionMap = new HashMap<>();
        this.shouldScroll = true;
        setupRecyclerLayout();
        onLoadData();
    }

    /**
     * Slot 0 shows the first-SIM icon, and every other value shows the second.
     */
    @Override
    public void showSelectedSim(int simSlot) {
        this.imageSim.setImageResource(simSlot == 0 ? R.drawable.ic_sim_1 : R.drawable.ic_sim_2);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Paging is turned off while painting, so horizontal strokes on the canvas do not flip the
     * sticker pages.
     */
    @Override
    public void onPaintModeChanged(boolean enabled) {
        this.viewPager.setPagingEnabled(enabled);
    }

    @Override
    public void onItemLongPress(int position) {
        enterSelectionMode();
    }

    /**
     * bubbleView is inflated here, before the delayed initConversation needs it for the overlay.
     * The 400 ms Handler post runs on the looper of the calling thread.
     */
    @Override
    public void initPresenter() {
        myPhoneNumber = SharedPrefs.getInstance(activity)
                .getString("KEY_MY_PHONE_NUMBER", "");
        bubbleView = (MessageView) LayoutInflater.from(activity).inflate(R.layout.text_view_animation, null);

        onCreateViews();
        applyThemeColors();
        updateSimIcon();

        // Initialize the conversation after a short delay
        new Handler().postDelayed(() -> initConversation(), 400);
    }
    /**
     * The cast to MainActivity means this fragment must be hosted by MainActivity, or a
     * ClassCastException is thrown. Registering as back listener routes the back key to
     * onBackKeyPressed.
     */
    @Override
    public void loadData() {
        this.imgSend.setOnClickListener(this);
        this.imgSendVoid.setOnClickListener(this);
        this.imgTabEmoji.setOnClickListener(this);
        this.imgCamera.setOnClickListener(this);
        this.imgCloseImage.setOnClickListener(this);
        this.imgCloseImagePaint.setOnClickListener(this);
        this.imageSim.setOnClickListener(this);
        this.editText.addTextChangedListener(this);
        this.editText.setOnFocusChangeListener(this);
        presenter.registerOnlineReceiver(activity);

        ((MainActivity) this.activity).setBackPressListener(this);
        recyclerViewMessage.setRecyclerTouchCallBack(this);

        this.imgDelete.setOnClickListener(this);
        setupChildViews();

    }


    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    /**
     * The presenter is created once and reused. attachView runs before the subclass's
     * setupPresenter so the presenter already has its view.
     */
    @Override
    public void initViews() {
        if (presenter == null) {
            presenter = new MessagePresenter(AppController.getInstance().getDataManager());
        }
        presenter.attachView(this);
        setupPresenter();
    }

    /**
     * An exception in any unregister step skips the remaining ones, but detachView still runs.
     * releaseChildResources runs even when no presenter was ever created.
     */
    @Override
    public void releaseResources() {
        if (presenter != null) {
            try {
                if (this.receiver != null) {
                    this.activity.unregisterReceiver(this.receiver);
                }
                if (this.messages != null) {
                    this.messages.removeChangeListener(this.changeListener);
                }
                presenter.unregisterOnlineReceiver(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.detachView();
        }
        releaseChildResources();
    }

    /**
     * Database stickers always load, and online stickers only when a network is present. The
     * overlay is attached to the top of the window's view tree so the send animation can draw
     * above this fragment.
     */
    public void setupBubbleOverlay() {
        presenter.loadStickerDbFiles();
        if (NetworkUtils.isNetworkAvailable(activity)) {
            presenter.loadStickers(activity);
        }
        registerReceiver();
        setupGallery();

        // Walk up to the top-most view group of the window
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        // The climb stops at the first parent that is not a ViewGroup, which for an activity
        // window is the root above its decor view.
        while (viewGroup.getParent() != null && viewGroup.getParent() instanceof ViewGroup) {
            viewGroup = (ViewGroup) viewGroup.getParent();
        }
        // A value of -1 means no bubble id was stored, and it is passed on to the drawable builder
        // unchanged.
        int currentBubbleId = SharedPrefs.getInstance(AppController.getAppContext()).getInt("ID_BUBBLE", -1);
        this.overlayLayout = new RelativeLayout(this.activity);
        // Worked example: a 1080 px wide screen where 65sdp is 195 px and 8sdp is 24 px gives 1080
        // − 195 − 48 = 837 px as the bubble's maximum width.
        int maxWidth = (int) (this.activity.getResources().getDisplayMetrics().widthPixels - getResources().getDimension(com.intuit.sdp.R.dimen._65sdp) - getResources().getDimension(com.intuit.sdp.R.dimen._8sdp) * 2.0f);
        viewGroup.addView(this.overlayLayout);
        this.bubbleView.setTextColor(ThemeManager.getInstance().getSentTextColor());
        this.bubbleView.setBackground(ViewUtils.createBubbleDrawable(activity, 2, currentBubbleId, this.bubbleView));
        this.bubbleView.setMaxWidth(maxWidth);
        this.sendingView = (AppleTextView) LayoutInflater.from(activity).inflate(R.layout.text_sending_animation, null);
    }




    public abstract int getLayoutResId();

    /**
     * Stacking from the end keeps a short conversation against the composer, with the newest
     * message at the bottom.
     */
    public void setupRecyclerLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setStackFromEnd(true);
        recyclerViewMessage.setLayoutManager(layoutManager);
    }



    /**
     * The send and voice buttons are mutually exclusive. Empty text with no attachment shows the
     * voice button.
     */
    public void hideSendButton() {
        imgSend.setVisibility(View.GONE);
        imgSendVoid.setVisibility(View.VISIBLE);
    }

    public void showSendButton() {
        imgSend.setVisibility(View.VISIBLE);
        imgSendVoid.setVisibility(View.GONE);
    }

    void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String path = Environment.getExternalStorageDirectory().toString() + "/" + "message";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(path, "Message_" + System.currentTimeMillis() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            startActivityForResult(intent, 2);
            cameraUri = Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Limits the document picker to images and tags the result with request code 1 for
     * onActivityResult.
     */
    void openGallery() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            startActivityForResult(Intent.createChooser(intent, "Select image"), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only Activity.RESULT_OK is handled, so cancelled picks are ignored. A camera result uses the
     * stored cameraUri because the output extra was set. A gallery result needs data, and unknown
     * request codes return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri imagePath;
            if (requestCode == 2) {
                imagePath = cameraUri;
            } else {
                if (requestCode != 1 || data == null) {
                    return;
                }
                imagePath = data.getData();
            }
            showImage(imagePath, true);
        }
    }

    /**
     * onBeforeClick lets the subclass act first on every click. The camera, emoji and voice cases
     * leave the switch with an event name and log it once at the end. Every other case returns,
     * and so do those three when analytics is still null.
     */
    @Override
    public void onClick(View view) {
        onBeforeClick(view);
        FirebaseAnalytics firebaseAnalytics;
        String eventName = "";
        Bundle bundle;
        switch (view.getId()) {
            case R.id.img_delete:
                shouldScroll = false;
                // Deletes whatever the adapter has collected, then leaves selection mode, which
                // also empties the selection.
                presenter.deleteSelectedMessages(messageAdapter.selectedItems, activity);
                exitSelectionMode();
                return;
            case R.id.im_sent:
                recyclerViewMessage.getRecycledViewPool().clear();
                shouldScroll = true;
                if (editText.getText() != null) {
                    // The text is copied into the animation bubble before sendMessage runs, since
                    // sendCurrent empties editText.
                    bubbleView.setText(editText.getText().toString());
                }
                sendMessage();
                return;

            case R.id.im_sent_void:
                presenter.showRecorderDialog(activity);
                if (this.analytics != null) {
                    bundle = new Bundle();
                    firebaseAnalytics = this.analytics;
                    eventName = "onclick_sent_void";
                } else {
                    return;
                }
                break;
            case R.id.im_sim:
                presenter.showSimDialog(this.activity);
                return;
            case R.id.im_tab_camera:
                isMediaTabSelected = true;
                imgCamera.setImageResource(R.drawable.ic_media_camera_selected);
                imgTabEmoji.setImageResource(R.drawable.ic_media_emoji);
                KeyboardUtils.hideKeyboard(activity, editText);
                showCameraPanel();
                if (analytics != null) {
                    bundle = new Bundle();
                    firebaseAnalytics = analytics;
                    eventName = "onclick_tab_camera";
                } else {
                    return;
                }
                break;
            case R.id.im_tab_emoji:
                isMediaTabSelected = true;
                imgCamera.setImageResource(R.drawable.ic_media_camera);
                imgTabEmoji.setImageResource(R.drawable.ic_media_emoji_selected);
                KeyboardUtils.hideKeyboard(activity, editText);
                showEmojiPanel();
                if (analytics != null) {
                    bundle = new Bundle();
                    firebaseAnalytics = analytics;
                    eventName = "onclick_tab_emoji";
                } else {
                    return;
                }
                break;
            case R.id.imTabTextClose:
                isImageMedia = false;
                relativeMMSImage.setVisibility(View.GONE);
                // The send button is hidden only when the composer text is also empty. Any typed
                // text keeps it visible.
                if (editText.getText() == null || editText.getText().toString().length() != 0) {
                    return;
                }
                hideSendButton();
                return;

            case R.id.imTabTextClosePaint:
                isImageMedia = false;

                layoutPaint.setVisibility(View.GONE);
                if (editText.getText() == null || editText.getText().toString().length() != 0) {
                    return;
                }
                hideSendButton();
                return;
            default:
                return;
        }
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Focusing the text field closes the media panel and resets both tab icons. Losing focus
     * changes nothing.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            isMediaTabSelected = false;
            imgCamera.setImageResource(R.drawable.ic_media_camera);
            imgTabEmoji.setImageResource(R.drawable.ic_media_emoji);
            relativeShowMedia.setVisibility(View.GONE);
        }

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        MultiWindowHelper.setInMultiWindowMode(isInMultiWindowMode);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The character counter appears from 80 characters. For example, length 80 shows "80",
        // while length 79 hides the counter.
        if (s.length() > 0) {
            this.isTextEmpty = false;
            showSendButton();
        } else {
            this.isTextEmpty = true;
            hideSendButton();
        }
        if (s.length() > 79) {
            this.txtCountText.setVisibility(View.VISIBLE);
            this.txtCountText.setText(s.length() + "");
            return;
        }
        this.txtCountText.setVisibility(View.GONE);
    }

    /**
     * Back first leaves selection mode, then closes an open media panel. Only when neither applies
     * does the listener get cleared and back go to the activity, so the activity does not route
     * the key straight back here.
     */
    @Override
    public void onBackKeyPressed() {
        if (messageAdapter != null && messageAdapter.isSelectionMode()) {
            exitSelectionMode();
        } else if (isMediaTabSelected) {
            editText.clearFocus();
            relativeShowMedia.setVisibility(View.GONE);
            isMediaTabSelected = false;
            imgCamera.setImageResource(R.drawable.ic_media_camera);
            imgTabEmoji.setImageResource(R.drawable.ic_media_emoji);
        } else {
            ((MainActivity) this.activity).setBackPressListener(null);
            this.activity.onBackPressed();
        }
    }

    public RecyclerView getRecyclerViewMessage() {
        return recyclerViewMessage;
    }

    public Map<String, Long> getSubscriptionMap() {
        return subscriptionMap;
    }

    @Override
    public void onSwipeEnd() {
        if (messageAdapter != null) {
            messageAdapter.resetViews();
        }
    }

    /**
     * On API levels below 22 the icon's visibility is left as it is. Otherwise the icon is shown
     * only when both SIMs report ready, picking the first or second SIM image from the stored
     * KEY_SIM value.
     */
    public void updateSimIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SimInfo simInfo = SimInfo.getInstance(activity);
            if (simInfo.getSimReady1() && simInfo.getSimReady2()) {
                this.imageSim.setVisibility(View.VISIBLE);
                int simRes = SharedPrefs.getInstance(activity).getInt(AppConstants.KEY_SIM, 0);
                this.imageSim.setImageResource(simRes == 0 ? R.drawable.ic_sim_1 : R.drawable.ic_sim_2);
            } else {
                imageSim.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reverses enterSelectionMode. It requires a non-null messageAdapter.
     */
    public void exitSelectionMode() {
        layoutEnterMessage.setVisibility(View.VISIBLE);
        messageAdapter.setSelectionMode(false);
        messageAdapter.resumeAnimation();
        relativeDelete.setVisibility(View.GONE);
        messageAdapter.selectedItems.clear();
    }

    /**
     * Runs only while the fragment is attached, and only from setupBubbleOverlay, so registration
     * happens after the delayed initConversation. releaseResources unregisters it.
     */
    public void registerReceiver() {
        if (isAdded()) {
            receiver = new BroadCastConversation();
            final IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_FROM_RECEIVER_MESSAGE");
            activity.registerReceiver(receiver, filter);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public abstract void onCreateViews();

    public abstract void onLoadData();

    /**
     * A broadcast for the open thread arriving while the fragment is resumed cancels that thread's
     * notification and marks the thread read. A missing thread id reads as 0. The cast to int
     * keeps only the low 32 bits of the thread id for the notification id.
     */
    public class BroadCastConversation extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ("ACTION_FROM_RECEIVER_MESSAGE".equals(intent.getAction())) {
                try {
                    if (intent.getLongExtra("KEY_THREAD_ID", 0) == threadId && isResumed) {
                        NotificationManager notificationManager = (NotificationManager) MessageBaseFragment.this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancel((int) MessageBaseFragment.this.threadId);
                        }
                        presenter.markMessageRead(activity, MessageBaseFragment.this.threadId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reacts to Realm changes on the thread's messages. With scrolling allowed and a non-empty
     * list, it scrolls to the last item and redraws the one before it. For example, with 10
     * messages it scrolls to 9 and refreshes 8. Otherwise it redraws everything 500 ms later.
     */
    public class ResultsChangeListener implements OrderedRealmCollectionChangeListener<RealmResults<Message>> {
        ResultsChangeListener() {
        }

        private void refreshAdapter() {
            messageAdapter.notifyDataSetChanged();
        }

        public void onResultsChanged(RealmResults<Message> results, OrderedCollectionChangeSet changeSet) {
            int size = results.size();
            // Empty results, a missing recycler or shouldScroll being false all take the delayed
            // full refresh instead of scrolling.
            if (size <= 0 || MessageBaseFragment.this.recyclerViewMessage == null || !MessageBaseFragment.this.shouldScroll) {
                new Handler().postDelayed(() -> ResultsChangeListener.this.refreshAdapter(), 500);
                return;
            }
            MessageBaseFragment.this.recyclerViewMessage.scrollToPosition(size - 1);
            if (size > 1) {
                MessageBaseFragment.this.messageAdapter.notifyItemChanged(results.size() - 2);
            }
        }

        @Override
        public void onChange(RealmResults<Message> results, OrderedCollectionChangeSet changeSet) {
            onResultsChanged(results, changeSet);
        }
    }
}

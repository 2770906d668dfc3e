/*
 * Shows one conversation as a row in the thread list and moves its content as the row is swiped.
 * The constructor binds the child views and colors the texts from ThemeManager once. bind then
 * fills in the name, preview, date, attachment and notification markers, and the unread or
 * selection tick. It also sets the avatar through loadAvatar, which either loads the contact photo
 * with Glide or, depending on the theme id, draws a letter or a theme image. Long presses on the
 * avatar views report the conversation to the listener passed to the constructor, and the
 * overrides of a and b scroll the content layout and cross-fade the new-message and delete icons.
 */
package com.zalrarex.text.ios.ui.home_os13.adapter_os13.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.utils.DateUtils;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.SelectableConversation;
import com.zalrarex.text.ios.ui.home_os13.adapter_os13.ThreadMessageAdapter;
import com.zalrarex.text.ios.widget.swipemenulib.SwipeMenuLayout;
import com.zalrarex.text.ios.widget.view.AvatarView;
import com.wiser.up.smartsms.R;

import d.a.a.b.a_2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class HomeMessageViewHolder extends a_2 {
    @BindView(R.id.imHomeAttach)
    ImageView imAttach;
    @BindView(R.id.imHomeNewMessage)
    ImageView imNew;
    @BindView(R.id.imNext)
    ImageView imNext;
    @BindView(R.id.imHomeDelMessage)
    ImageView imDel;
    @BindView(R.id.imHomeMessage)
    CircleImageView imTitle;
    @BindView(R.id.tvHomeName)
    TextView tvName;
    @BindView(R.id.tvHomeContent)
    TextView tvContent;
    @BindView(R.id.tvHomeDate)
    TextView tvDate;
    @BindView(R.id.view_divider)
    View viewDivider;
    @BindView(R.id.image_notification)
    ImageView imageNotification;
    @BindView(R.id.relative_delete)
    RelativeLayout relativeDeleteItem;

    @BindView(R.id.relative_item)
    RelativeLayout relativeLayoutItem;

    @BindView(R.id.swipe_menu)
    SwipeMenuLayout swipeMenuLayout;

    @BindView(R.id.txt_delete_thread)
    TextView textViewDelete;

    @BindView(R.id.txt_hide_thread)
    TextView txtHideThread;

    @BindView(R.id.relative_hide_thread)
    RelativeLayout relativeHideThread;

    @BindView(R.id.relative_content)
    RelativeLayout relativeContent;
    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.img_user)
    ImageView imgUser;
    /**
     * Receives long-press selections; it is called without a null check, so it must be non-null by
     * the time a long press happens.
     */
    private ThreadMessageAdapter.ThreadSelectListener callback;
    // Photo of the conversation bound last; a photo loaded for an earlier binding is not shown.
    private String boundPhoto;

    /**
     * Views must be bound before the theme calls that use tvName, tvContent, tvDate and imNext;
     * the colors are read once here, not on each bind.
     */
    public HomeMessageViewHolder(View itemView, ThreadMessageAdapter.ThreadSelectListener listener) {
        super(itemView);
        this.callback = listener;
        ButterKnife.bind(this, itemView);
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getTextColor(), new TextView[]{tvName});
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getSubtitleColor(), new TextView[]{tvContent, tvDate});
        imNext.setColorFilter(ThemeManager.getInstance().getSubtitleColor());
    }

    private void loadAvatar(String uriPhoto, String nameContact) {
        // Set before any load starts, including to null or empty, so an earlier pending load sees
        // a different value and is dropped; e.g. binding photo X and then rebinding to a row with
        // no photo leaves boundPhoto null, and X's callback returns early.
        boundPhoto = uriPhoto;
        if (uriPhoto != null && !uriPhoto.isEmpty()) {
            Glide.with(itemView.getContext()).load(uriPhoto).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    // The holder may have been rebound to another conversation while Glide was
                    // loading, so only the photo that matches the current binding is shown.
                    if (!uriPhoto.equals(boundPhoto)) return;
                    avatarView.setIdDrawAvatar(false);
                    imTitle.setVisibility(View.VISIBLE);
                    imgUser.setVisibility(View.GONE);
                    imTitle.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load changes no view, so whatever the avatar views showed before
                    // stays on screen.
                    super.onLoadFailed(e, errorDrawable);
                }
            });

        } else if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_TEXT_AVATAR) || ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_TEXT_AVATAR_SECONDARY)) {
            // These themes draw the contact's first letter instead of a picture
            if (nameContact != null && !nameContact.isEmpty()) {
                // Letter mode: the avatar view draws text, and both image views are hidden but
                // keep their space.
                avatarView.setIdDrawAvatar(true);
                imgUser.setVisibility(View.INVISIBLE);
                imTitle.setVisibility(View.INVISIBLE);

                // Only the first character is shown; the non-empty check above keeps substring
                // from throwing.
                avatarView.setText(nameContact.substring(0, 1));
                // Background mode 2 gives a non-circular letter avatar; any other mode gives a
                // circle.
                if (ThemeManager.getInstance().getBackgroundMode() == 2) {
                    avatarView.setCircle(false);
                } else {
                    avatarView.setCircle(true);
                }

            } else {
                // Without a name, mode 2 shows imgUser with blank avatar text, and other modes
                // show the dark contact drawable in imTitle.
                if (ThemeManager.getInstance().getBackgroundMode() == 2) {
                    avatarView.setIdDrawAvatar(true);
                    imgUser.setVisibility(View.VISIBLE);
                    imTitle.setVisibility(View.INVISIBLE);
                    avatarView.setText("");
                } else {
                    avatarView.setIdDrawAvatar(false);
                    imgUser.setVisibility(View.GONE);
                    imTitle.setVisibility(View.VISIBLE);
                    imTitle.setImageResource(R.drawable.ic_contact_dark);
                }
            }
        } else if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_IMAGE_AVATAR)) {
            // In the image-avatar theme, every conversation without a photo gets the theme's
            // avatar image in imTitle.
            avatarView.setIdDrawAvatar(false);
            imTitle.setVisibility(View.VISIBLE);
            ThemeManager.getInstance().loadThemeImage(imTitle, AppConstants.AVATAR_IMAGE);
            imgUser.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the phone number as the name, or the unknown string when the number is null, even if
     * the conversation has a display name; returning false leaves the long click unconsumed.
     */
    private boolean onAvatarLongClick(Conversation conversation, int position, View view) {
        String name = AppController.getInstance().getResources().getString(R.string.unknown);
        if (conversation.getNumberPhone() != null) {
            name = conversation.getNumberPhone();
        }
        callback.onThreadSelected(conversation, name, position);

        return false;
    }

    /**
     * Same behavior as onAvatarLongClick, reached from a long press on imTitle.
     */
    private boolean onTitleLongClick(Conversation conversation, int position, View view) {
        String name = AppController.getInstance().getResources().getString(R.string.unknown);
        if (conversation.getNumberPhone() != null) {
            name = conversation.getNumberPhone();
        }
        callback.onThreadSelected(conversation, name, position);

        return false;
    }

    /**
     * Exposes the item layout to callers outside the holder.
     */
    public RelativeLayout getRelativeLayoutItem() {
        return relativeLayoutItem;
    }

    @Override
    public void a(int nOffset) {
        // Puts the content back at scroll x 0 whatever nOffset is.
        relativeContent.scrollTo(0, 0);
    }

    @Override
    public void a(int nOffset, float fRatio) {
        // The content follows the offset at half speed while the delete icon grows and fades in by
        // fRatio and the new-message icon shrinks by its complement; e.g. nOffset 100 and fRatio
        // 0.25 scroll 50 px, with imDel at 0.25 scale and alpha and imNew at 0.75.
        relativeContent.scrollTo(nOffset / 2, 0);
        imDel.setVisibility(View.VISIBLE);
        imDel.setScaleX(fRatio);
        imDel.setScaleY(fRatio);
        imDel.setAlpha(fRatio);
        imNew.setScaleX((1 - fRatio));
        imNew.setScaleY((1 - fRatio));
        imNew.setAlpha(1 - fRatio);

    }

    public void bind(final Conversation conversation, final int position, final boolean isSelectState, final HashMap<Integer, SelectableConversation> selectedItems, boolean allSelected, boolean blackTheme) {
        // Any exception during binding is printed and swallowed, and the row keeps whatever was
        // set before the failure.
        try {
            // The divider uses the black color for the black theme or the image-avatar theme.
            if (blackTheme || ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_IMAGE_AVATAR)) {
                viewDivider.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.color_divider_black));
            }
            loadAvatar(conversation.getUriPhoto(), conversation.getName());
            // The listeners are replaced on every bind, so a long press reports this binding's
            // conversation and position.
            imTitle.setOnLongClickListener(view -> onTitleLongClick(conversation, position, view));
            avatarView.setOnLongClickListener(view -> onAvatarLongClick(conversation, position, view));

            // A conversation flagged as a notification shows the marker and the enable label;
            // otherwise the marker is gone and the hide label is shown.
            if (conversation.isNotification()) {
                imageNotification.setVisibility(View.VISIBLE);
                txtHideThread.setText(R.string.enable_noti);
            } else {
                imageNotification.setVisibility(View.GONE);
                txtHideThread.setText(itemView.getResources().getString(R.string.hide_notification));
            }
            // The name falls back to the phone number, then to the unknown string.
            if (conversation.getName() != null && !conversation.getName().isEmpty()) {
                tvName.setText(conversation.getName());
            } else if (conversation.getNumberPhone() != null) {
                tvName.setText(conversation.getNumberPhone());
            } else {
                tvName.setText(itemView.getContext().getResources().getString(R.string.unknown));
            }
            // INVISIBLE keeps the icon's space in the layout.
            if (conversation.getHasAttach() == 0) {
                imAttach.setVisibility(View.INVISIBLE);
            } else {
                imAttach.setVisibility(View.VISIBLE);
            }

            // Select-all overrides per-item state, so every row shows the ticked icon.
            if (allSelected) {
                imNew.setVisibility(View.INVISIBLE);
                imDel.setVisibility(View.VISIBLE);
                imDel.setImageResource(R.drawable.ic_ticked);

            } else {
                // Reset to unticked first, so a reused holder does not keep a tick when no
                // selection entry exists.
                imDel.setImageResource(R.drawable.no_tick);
                if (!isSelectState) {
                    imNew.setVisibility(View.VISIBLE);
                    imDel.setVisibility(View.INVISIBLE);
                    // Unread rows (read == 0) show the new-message icon.
                    if (conversation.getRead() == 0) {
                        imNew.setVisibility(View.VISIBLE);
                    } else {
                        imNew.setVisibility(View.INVISIBLE);
                    }
                } else {
                    imNew.setVisibility(View.INVISIBLE);
                    imDel.setVisibility(View.VISIBLE);

                    // Selections are keyed by adapter position; with no entry, the unticked icon
                    // set above stays.
                    SelectableConversation selection = selectedItems.get(position);
                    if (selection != null) {
                        if (!selection.isSelected()) {
                            imDel.setImageResource(R.drawable.no_tick);
                        } else {
                            imDel.setImageResource(R.drawable.ic_ticked);
                        }
                    }
                }
            }
            tvDate.setText(DateUtils.formatDate(itemView.getContext(), conversation.getDate()));
            // A null body shows nothing; an empty body is treated as MMS and shows the trimmed
            // placeholder string.
            if (conversation.getBody() != null) {
                if (conversation.getBody().isEmpty()) {
                    tvContent.setText(itemView.getContext().getString(R.string.this_is_mms_message).trim());
                } else {
                    tvContent.setText(conversation.getBody());
                }
            } else {
                tvContent.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposes the delete layout to callers outside the holder.
     */
    public RelativeLayout getRelativeDeleteItem() {
        return relativeDeleteItem;
    }

    @Override
    public void b(int nOffset) {
        // Shifts the content 25 px right of its rest position (a negative scroll x), whatever
        // nOffset is.
        relativeContent.scrollTo(-25, 0);
    }

    /**
     * Exposes the hide-notification layout to callers outside the holder.
     */
    public RelativeLayout getRelativeHideThread() {
        return relativeHideThread;
    }

    public void resetPosition() {
        // Passes 25 and the content layout to the inherited c and a; 25 is the same shift that b
        // applies.
        c(25);
        a(relativeContent);
    }
}

/*
 * Binds one conversation message into a reused row of one of two layouts. viewType 0 uses the sent
 * text colour and has status views; viewType 1 uses the inbox colour and can shift its rlChange
 * content sideways. The constructor gets views through ButterKnife, reads pixel sizes and applies
 * theme colours once. bind then resets and refills every per-message view on each call: date and
 * time, like icon, selection tick, date and SIM grouping against the previous message, text
 * margin, status line, and one content kind chosen by the MMS type. Views to animate are appended
 * to the caller's list, and the a and b overrides only move rlChange and the remove icon.
 */
package com.zalrarex.text.ios.ui.message_os13.adapter_os13.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.model.SelectableConversation;
import com.zalrarex.text.ios.utils.DateUtils;
import com.zalrarex.text.ios.utils.MessageUtils;
import com.zalrarex.text.ios.widget.view.CustomTimeTextView;
import com.zalrarex.text.ios.widget.view.MessageView;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageViewHolderOS13 extends d.a.a.b.a_2 {

    @BindView(R.id.tv_item_message_time)
    CustomTimeTextView tvTime;

    @BindView(R.id.tv_item_message_date)
    TextView tvDate;

    @BindView(R.id.im_item_message_mms)
    ImageView imMms;

    @BindView(R.id.tv_item_message_sms)
    MessageView tvContent;

    @BindView(R.id.img_like)
    ImageView imgLike;

    @BindView(R.id.img_sim)
    ImageView imgSim;

    @BindView(R.id.img_remove_message)
    ImageView imgViewRemove;

    @BindView(R.id.rl_item_message_change)
    RelativeLayout rlChange;

    @BindView(R.id.linear_date)
    LinearLayout linearDate;

    @BindView(R.id.img_sticker_message)
    ImageView imgSticker;

    /**
     * Set once in the constructor. Code throughout tests it: 1 enables the rlChange shifts, and 0
     * enables the status views and the extra animated media views.
     */
    private int viewType = 0;

    /**
     * The pixel sizes are read once. maxWidth is the image width and the basis of scaleHeight,
     * mmsWidth is the widened sound bubble, and swipeOffset is how far rlChange shifts in select
     * mode.
     */
    private int maxWidth;
    private int mmsWidth;
    private int swipeOffset;


    /**
     * These are looked up only for viewType 0 rows and stay null on other rows.
     */
    private LinearLayout failLayout;
    private TextView sendingText;

    /**
     * Keeps the bitmap's aspect ratio at width maxWidth. It multiplies before dividing so integer
     * truncation happens only once: with maxWidth 280 and an 800x600 bitmap, the result is
     * 280*600/800 = 210. A null bitmap gives height 0.
     */
    private int scaleHeight(Bitmap bitmap) {
        if (bitmap != null) {
            int bHeight = bitmap.getHeight();
            int bWidth = bitmap.getWidth();
            return maxWidth * bHeight / bWidth;
        }
        return 0;
    }

    public MessageViewHolderOS13(View itemView, int viewType) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.viewType = viewType;

        // getDimension returns pixels as a float, and the cast drops the fraction.
        maxWidth = (int) itemView.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._140sdp);
        mmsWidth = (int) itemView.getContext().getResources().getDimension(R.dimen.width_mms);
        swipeOffset = (int) itemView.getContext().getResources().getDimension(com.intuit.sdp.R.dimen._20sdp);

        // Status views are looked up and tinted only for viewType 0, and the message text colour
        // depends on the view type.
        if (viewType == 0) {
            failLayout = itemView.findViewById(R.id.linear_fail);
            sendingText = itemView.findViewById(R.id.tv_sending);
            tvContent.setTextColor(ThemeManager.getInstance().getSentTextColor());
            ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getSubtitleColor(), new TextView[]{sendingText});
        } else {
            tvContent.setTextColor(ThemeManager.getInstance().getInboxTextColor());
        }
        // Date and time get the subtitle colour for both view types.
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getSubtitleColor(), new TextView[]{tvDate, tvTime});
    }

    public ImageView getImgSticker() {
        return imgSticker;
    }

    /**
     * SIM ids 1 and 2 show their icon and also force the date row visible, because the icon sits
     * in that row. Any other id hides only the icon and leaves the date row as it was.
     */
    private void showSimIcon(int subId) {
        switch (subId) {
            case 1:
                linearDate.setVisibility(View.VISIBLE);
                imgSim.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext())
                        .load(R.drawable.ic_sim_1)
                        .into(imgSim);
                break;
            case 2:
                linearDate.setVisibility(View.VISIBLE);
                imgSim.setVisibility(View.VISIBLE);
                Glide.with(itemView.getContext())
                        .load(R.drawable.ic_sim_2)
                        .into(imgSim);
                break;
            default:
                imgSim.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void b(int dx) {
        if (viewType == 1)
            rlChange.scrollTo(-swipeOffset, 0);
    }

    @Override
    public void a(int dx, float fadeValue) {
        if (viewType == 1)
            rlChange.scrollTo(dx / 2, 0);
        imgViewRemove.setVisibility(View.VISIBLE);
        imgViewRemove.setScaleX(fadeValue);
        imgViewRemove.setScaleY(fadeValue);
        imgViewRemove.setAlpha(fadeValue);
    }

    @Override
    public void a(int dx) {
        if (viewType == 1)
            rlChange.scrollTo(0, 0);
    }

    /**
     * The holder is reused, so each view touched here is set again on each call; a view left unset
     * would keep the previous message's state. The previous* arguments describe the preceding row
     * and drive grouping. selections is keyed by adapter position, and playingPosition with
     * isPlaying picks the play or pause icon. Any exception is caught and printed.
     */
    public void bind(Message message, long previousDate, int previousSubId, int previousType, int currentType, int position, int lastPosition, int bubbleStyle, ArrayList<View> viewAnimations,
                     int playingPosition, boolean isPlaying, boolean inSelectMode, HashMap<Integer, SelectableConversation> selections) {
        try {
            // tvTime is added for every view type; tvContent and the media views are added only
            // under the conditions below.
            viewAnimations.add(tvTime);
            tvDate.setText(DateUtils.formatDate(message.getDate()));
            tvTime.setText(DateUtils.formatTime(message.getDate()));
            // A null or empty like value hides the icon. Any other value is mapped to a drawable
            // by MessageUtils.
            if (message.getIsLike() != null && !message.getIsLike().equals("")) {
                imgLike.setVisibility(View.VISIBLE);
                imgLike.setImageResource(MessageUtils.getLikeIconRes(message.getIsLike(), itemView.getContext()));
            } else {
                imgLike.setVisibility(View.GONE);
            }
            // Resets to the unticked image first so a reused row never carries a tick over to a
            // different message.
            imgViewRemove.setImageResource(R.drawable.no_tick);
            if (inSelectMode) {
                imgViewRemove.setVisibility(View.VISIBLE);
                // A missing entry for this position looks the same as an unselected one: unticked.
                SelectableConversation selectableConversation = selections.get(position);
                if (selectableConversation != null) {
                    if (selectableConversation.isSelected()) {
                        imgViewRemove.setImageResource(R.drawable.ic_ticked);
                    } else {
                        imgViewRemove.setImageResource(R.drawable.no_tick);
                    }
                } else {
                    imgViewRemove.setImageResource(R.drawable.no_tick);
                }

                if (viewType == 1)
                    rlChange.scrollTo(-swipeOffset, 0);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                imgViewRemove.setVisibility(View.INVISIBLE);
                if (viewType == 1)
                    rlChange.scrollTo(0, 0);
            }
            //group
            if (previousDate == 0) {
                // A previousDate of 0 is handled as having no previous message, so the date row
                // shows. Otherwise it shows only when the day changes, as with 23:50 followed by
                // 00:10.
                linearDate.setVisibility(View.VISIBLE);
            } else {
                if (DateUtils.isSameDay(message.getDate(), previousDate)) {
                    linearDate.setVisibility(View.GONE);
                } else {
                    linearDate.setVisibility(View.VISIBLE);
                }
            }
            // Runs after the date decision because it reads linearDate's visibility. The SIM icon
            // shows when previousSubId is 0, when the id changes, or when the date row is already
            // visible. A same-SIM message on the same day hides it.
            if (previousSubId == 0) {
                showSimIcon(message.getSubId());
            } else {
                if (message.getSubId() != previousSubId) {
                    showSimIcon(message.getSubId());
                } else {
                    if (linearDate.getVisibility() != View.VISIBLE) {
                        imgSim.setVisibility(View.GONE);
                    } else {
                        showSimIcon(message.getSubId());
                    }
                }
            }
            //content

            RelativeLayout.LayoutParams layoutParamsContent = (RelativeLayout.LayoutParams) tvContent.getLayoutParams();
            // Reset because the audio branch widens the bubble to mmsWidth and turns on the sound
            // drawing on reused rows.
            layoutParamsContent.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvContent.setDrawSound(false);

            // The default margin applies first so a reused row never keeps the 8sdp gap when the
            // new message has no text.
            layoutParamsContent.topMargin = (int) itemView.getResources().getDimension(R.dimen.margin_1dp);

            if (message.getBody() != null && !message.getBody().isEmpty()) {
                tvContent.setText(message.getBody());
                tvContent.setVisibility(View.VISIBLE);
                // Rows of the same type sit 1dp apart, and a change of type opens an 8sdp gap.
                if (previousType == currentType) {
                    layoutParamsContent.topMargin = (int) itemView.getResources().getDimension(R.dimen.margin_1dp);
                } else {
                    layoutParamsContent.topMargin = (int) itemView.getResources().getDimension(com.intuit.sdp.R.dimen._8sdp);
                }
            } else {
                tvContent.setVisibility(View.GONE);
            }
            // The status line and tvContent animation apply to every viewType except 1. Message
            // types other than 2, 4, 5 and 6 leave both status views as the previous binding set
            // them.
            if (viewType != 1) {
                viewAnimations.add(tvContent);
                // Status line: "delivered" and "received" appear only on the row at lastPosition.
                // Type 4 shows "sending" and type 5 shows the fail layout.
                switch (message.getType()) {
                    case 2:
                        failLayout.setVisibility(View.GONE);
                        if (position == lastPosition) {
                            sendingText.setVisibility(View.VISIBLE);
                            sendingText.setText(itemView.getContext().getString(R.string.delivered));
                        } else {
                            sendingText.setVisibility(View.GONE);
                        }
                        break;
                    case 5:
                        failLayout.setVisibility(View.VISIBLE);
                        sendingText.setVisibility(View.GONE);
                        break;
                    case 4:
                        sendingText.setText(itemView.getContext().getString(R.string.sending));
                        sendingText.setVisibility(View.VISIBLE);
                        failLayout.setVisibility(View.GONE);
                        break;
                    case 6:
                        failLayout.setVisibility(View.GONE);
                        if (position == lastPosition) {
                            sendingText.setVisibility(View.VISIBLE);
                            sendingText.setText(itemView.getContext().getString(R.string.received));
                        } else {
                            sendingText.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            // Both media views start hidden, and each branch below shows only the one it needs.
            imMms.setVisibility(View.GONE);
            imgSticker.setVisibility(View.GONE);

            // typeMMS 0 is plain text: bubble kind 1 for viewType 1 and 2 otherwise, both with the
            // caller's bubbleStyle.
            if (message.getTypeMMS() == 0) {
                tvContent.setBackground((viewType == 1) ?
                        MessageUtils.getBubbleDrawable(itemView.getContext(), 1, bubbleStyle, tvContent) :
                        MessageUtils.getBubbleDrawable(itemView.getContext(), 2, bubbleStyle, tvContent));
            } else if (message.getTypeMMS() == 4) {
                // typeMMS 4 keeps the text, but for viewType 0 it uses bubble kind 3 with style -1
                // instead of bubbleStyle.
                tvContent.setBackground(viewType == 1 ?
                        MessageUtils.getBubbleDrawable(itemView.getContext(), 1, bubbleStyle, tvContent) :
                        MessageUtils.getBubbleDrawable(itemView.getContext(), 3, -1, tvContent));
            } else if (message.getTypeMMS() == 8) {
                // typeMMS 8 replaces the text with imgSticker, loaded from the body's first
                // space-separated token, and a failed load shows the download image. split never
                // yields null elements, so a body of "" or " x" gives an empty first token and
                // nothing is loaded.
                if (viewType == 0)
                    viewAnimations.add(imgSticker);
                tvContent.setVisibility(View.GONE);
                imgSticker.setVisibility(View.VISIBLE);
                if (message.getBody() != null) {
                    String[] bodyParts = message.getBody().split(" ");
                    if (bodyParts[0] != null && !bodyParts[0].equals("")) {
                        Glide.with(itemView.getContext())
                                .load(bodyParts[0])
                                .asBitmap()
                                .error(R.drawable.ic_download_sticker_os13)
                                .into(imgSticker);
                    }
                }
            } else {
                // Every other typeMMS hides the text and shows imMms. layoutParams is final so the
                // load callbacks below can resize it later.
                if (viewType == 0)
                    viewAnimations.add(imMms);
                tvContent.setVisibility(View.GONE);
                imMms.setVisibility(View.VISIBLE);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imMms.getLayoutParams();
                // The sender field is compared against MIME type strings here.
                String mimeType = message.getSender();
                // typeMMS 1 needs both a link and a MIME type. GIFs keep their own size, the
                // listed still formats are scaled to maxWidth, and any other MIME type loads
                // nothing.
                if (message.getTypeMMS() == 1 && message.getLinkMMS() != null &&
                        !message.getLinkMMS().isEmpty() && message.getSender() != null && !message.getSender().isEmpty()) {
                    imMms.setBackground(null);
                    imMms.setColorFilter(null);
                    if (mimeType.equals("image/gif")) {
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        imMms.setLayoutParams(layoutParams);
                        Glide.with(itemView.getContext())
                                .load(message.getLinkMMS())
                                .asGif()
                                .into(imMms);
                    } else if (mimeType.equals("image/jpeg") ||
                            mimeType.equals("image/bmp") ||
                            mimeType.equals("image/jpg") ||
                            mimeType.equals("image/png")) {
                        // override caps the decoded bitmap at maxWidth by 500 pixels, and
                        // thumbnail shows a tenth-size copy first. The target then sizes imMms
                        // from the bitmap's aspect ratio.
                        Glide.with(itemView.getContext())
                                .load(message.getLinkMMS())
                                .asBitmap()
                                .override(maxWidth, 500)
                                .thumbnail(0.1f)
                                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                        // Height comes from scaleHeight, so a 400x300 result with
                                        // maxWidth 280 gets a height of 210.
                                        layoutParams.width = maxWidth;
                                        layoutParams.height = scaleHeight(resource);
                                        imMms.setLayoutParams(layoutParams);
                                        imMms.setImageBitmap(resource);
                                    }
                                });
                    }
                } else if (message.getTypeMMS() == 5) {
                    imMms.setBackground(null);
                    imMms.setColorFilter(null);
                    if (message.getLinkMMS() != null && !message.getLinkMMS().isEmpty()) {
                        Glide.with(itemView.getContext())
                                .load(message.getLinkMMS())
                                .asBitmap()
                                .override(maxWidth, 500)
                                .thumbnail(0.1f)
                                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                        layoutParams.width = maxWidth;
                                        layoutParams.height = scaleHeight(resource);
                                        imMms.setLayoutParams(layoutParams);
                                        imMms.setImageBitmap(resource);
                                    }
                                });
                    } else {
                        // Here the bitmap is built inside bind and sized at once, not in a load
                        // callback.
                        if (message.getDataMMS() != null) {
                            Bitmap bitmap = MessageUtils.toBitmap(message.getDataMMS());
                            layoutParams.width = maxWidth;
                            layoutParams.height = scaleHeight(bitmap);
                            imMms.setLayoutParams(layoutParams);
                            imMms.setImageBitmap(bitmap);
                        }
                    }
                } else if (message.getTypeMMS() == 2 || message.getTypeMMS() == 6) {
                    if (message.getLinkMMS() != null && !message.getLinkMMS().isEmpty() || message.getDataMMS() != null) {
                        tvContent.setVisibility(View.VISIBLE);
                        layoutParamsContent.width = mmsWidth;
                        tvContent.setDrawSound(true);
                        // The pause icon shows only on the row at playingPosition while isPlaying
                        // is true. viewType 1 passes 1 as setSoundIcon's second argument, and
                        // other types pass 2.
                        if (viewType == 1) {
                            if (isPlaying && playingPosition == position) {
                                tvContent.setSoundIcon(R.drawable.wave_pause, 1);
                            } else {
                                tvContent.setSoundIcon(R.drawable.wave_play, 1);
                            }
                        } else {
                            // Only bubbleStyle 0 draws a gradient.
                            if (bubbleStyle == 0) {
                                tvContent.setDrawGradient(true);
                            } else {
                                tvContent.setDrawGradient(false);
                            }
                            if (isPlaying && playingPosition == position) {
                                tvContent.setSoundIcon(R.drawable.wave_pause, 2);
                            } else {
                                tvContent.setSoundIcon(R.drawable.wave_play, 2);
                            }
                        }
                    }
                } else {
                    // Any typeMMS not handled above falls back to showing the body as text.
                    imMms.setVisibility(View.GONE);
                    imgSticker.setVisibility(View.GONE);
                    tvContent.setVisibility(View.VISIBLE);
                    if (message.getBody() != null) {
                        tvContent.setText(message.getBody());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null for holders built with a viewType other than 0.
     */
    public LinearLayout getFailLayout() {
        return failLayout;
    }

    public MessageView getTvContent() {
        return tvContent;
    }

    public ImageView getImMms() {
        return imMms;
    }
}

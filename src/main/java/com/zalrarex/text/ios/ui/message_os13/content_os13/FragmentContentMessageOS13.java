/*
 * Shows an existing conversation. The factory copies a Conversation's thread id and phone number
 * into the fragment. onCreateViews loads that thread and records the number-to-thread pair in the
 * subscription map, and onLoadData fills the toolbar title and avatar. The avatar and its
 * container open the contact detail screen, and the back row hides the keyboard and goes back.
 * Message taps, sends and stickers go to the base class helpers. A fragment built with a null
 * conversation skips all loading and titling, since each of those steps checks conversation first.
 */
package com.zalrarex.text.ios.ui.message_os13.content_os13;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.ui.info_os13.FragmentDetailContactOS13;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.ui.message_os13.MessageBaseFragment;
import com.zalrarex.text.ios.utils.KeyboardUtils;
import com.zalrarex.text.ios.widget.swipeback.WxSwipeBackLayout;
import com.wiser.up.smartsms.R;

public class FragmentContentMessageOS13 extends MessageBaseFragment {

    /**
     * These views are bound from fragment_content_message by the matching binding class. They are
     * null before binding and again after unbind.
     */
    @BindView(R.id.llTabContentBack)
    LinearLayout linearBack;
    @BindView(R.id.im_back)
    ImageView imgBack;
    @BindView(R.id.tv_back)
    TextView txtBack;
    @BindView(R.id.imTabContent)
    ImageView imgTabContent;
    @BindView(R.id.tvTabContent)
    TextView txtNameContent;
    @BindView(R.id.image_main)
    ImageView imageMain;
    @BindView(R.id.toolbar_content)
    RelativeLayout relativeToolbar;
    @BindView(R.id.wx_swipe_back)
    WxSwipeBackLayout wxSwipeBackLayout;
    @BindView(R.id.relative_avatar)
    RelativeLayout relativeAvatar;

    public static FragmentContentMessageOS13 newInstance(Conversation conversation) {
        FragmentContentMessageOS13 fragment = new FragmentContentMessageOS13();
        // With a null conversation nothing is set here, so the later conversation checks in
        // onCreateViews and onLoadData skip their work.
        if (conversation != null) {
            fragment.setConversation(conversation);
            fragment.setThreadId(conversation.getThreadId());
            fragment.setAddress(conversation.getNumberPhone());
        }
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_content_message;
    }

    @Override
    public void onCreateViews() {
        try {
            if (conversation != null) {
                loadConversation(conversation.getThreadId(), conversation.getNumberPhone());
                // The map keys the phone number to its thread id. Any exception here or in
                // loadConversation is printed and swallowed, so view creation carries on.
                this.getSubscriptionMap().put(conversation.getNumberPhone(), conversation.getThreadId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadData() {
        try {
            if (conversation != null) {
                // The title is the contact name, unless the name is null or empty, in which case
                // the phone number is shown instead.
                if (conversation.getName() != null && !conversation.getName().isEmpty())
                    txtNameContent.setText(conversation.getName());
                else
                    txtNameContent.setText(conversation.getNumberPhone());
                // This runs only inside the conversation check, because applyThemeColors reads
                // conversation without checking it for null.
                applyThemeColors();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupChildViews() {
        imgTabContent.setOnClickListener(this);
        relativeAvatar.setOnClickListener(this);
        linearBack.setOnClickListener(this);

    }

    @Override
    public void setupPresenter() {

    }

    @Override
    public void releaseChildResources() {

    }

    @Override
    public void sendMessage() {
        // Passes false, where the new-message screen passes true to the same helper.
        sendCurrent(false);
    }

    /**
     * Picks the avatar in a fixed order. A contact photo URI wins over any theme. Otherwise the
     * two default-avatar themes and the image-avatar theme each set the avatar, and any other
     * theme leaves the view as it was. Exceptions are printed and ignored.
     */
    public void applyThemeColors() {
        try {

            if (conversation.getUriPhoto() != null && !conversation.getUriPhoto().isEmpty()) {
                imgTabContent.setVisibility(View.VISIBLE);
                // If the photo fails to load, Glide shows ic_contact_dark in its place.
                Glide.with(activity).load(conversation.getUriPhoto()).error(R.drawable.ic_contact_dark).into(imgTabContent);
            } else if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_DEFAULT_AVATAR) || ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_DEFAULT_AVATAR_ALT)) {
                // In background mode 2 the default avatar is hidden entirely instead of being
                // drawn.
                if (ThemeManager.getInstance().getBackgroundMode() == 2) {
                    imgTabContent.setVisibility(View.GONE);
                } else {
                    imgTabContent.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(R.drawable.ic_contact_dark).into(imgTabContent);
                }
            } else if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_IMAGE_AVATAR)) {
                imgTabContent.setVisibility(View.VISIBLE);
                ThemeManager.getInstance().loadThemeImage(imgTabContent, AppConstants.AVATAR_IMAGE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, because this screen loads its thread in onCreateViews.
     */
    @Override
    public void showThread(long threadId, String address) {

    }

    @Override
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onBeforeClick(View v) {
        // The avatar image and its container share one action, so a tap on either opens the
        // contact detail for this conversation.
        switch (v.getId()) {
            case R.id.imTabContent:
            case R.id.relative_avatar:
                ((MainActivity) activity).showFragmentWithAnimation(FragmentDetailContactOS13.newInstance(conversation), "TAG_FRAGMENT_DETAIL_CONTACT");
                // The analytics event is logged only when an analytics instance exists.
                if (analytics != null) {
                    analytics.logEvent("onclick_tab_detail_contact", new Bundle());
                }
                break;
            case R.id.llTabContentBack:
                // The keyboard is hidden before the back press is handed to the activity.
                KeyboardUtils.hideKeyboard(activity);
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(Message message, int messageSide, View v) {
        showMessageMenu(message, messageSide, v);
    }

    @Override
    public void sendSticker(String stickerPath, String stickerKey) {
        // Uses the same false flag as sendMessage.
        sendMediaFile(stickerPath, stickerKey, false);
    }

    @Override
    public void initListeners() {
        // Applies the theme: the background image, the text color on the title, and the accent
        // color on both the back arrow tint and the back label.
        ThemeManager.getInstance().loadBackground(imageMain, activity);
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getTextColor(), txtNameContent);
        imgBack.setColorFilter(ThemeManager.getInstance().getAccentColor());
        txtBack.setTextColor(ThemeManager.getInstance().getAccentColor());

    }
}

/*
 * Shows a reply screen for one conversation. newInstance copies the conversation, its thread id
 * and its phone number into the base fragment. onCreateViews loads that thread and records the
 * number-to-thread pair in the base fragment's subscription map. onLoadData then fills the header,
 * shifts it below the status bar and opens the keyboard on the input field. Sending text or a
 * sticker goes through the base fragment's send helpers with false, and the close icon finishes
 * the hosting activity.
 */
package com.zalrarex.text.ios.ui.message_os13.reply_os13;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.utils.DimensionUtils;
import com.zalrarex.text.ios.utils.KeyboardUtils;
import com.zalrarex.text.ios.ui.message_os13.MessageBaseFragment;
import com.wiser.up.smartsms.R;

public class FragmentReplyMessageOS13 extends MessageBaseFragment {
    @BindView(R.id.im_close)
    ImageView imgClose;
    @BindView(R.id.txt_name_number)
    TextView txtNameNumber;
    @BindView(R.id.relative_reply)
    RelativeLayout relativeReply;

    /**
     * The conversation must be non-null, because its thread id and number are read here, and a
     * null would throw before the fragment is returned.
     */
    public static FragmentReplyMessageOS13 newInstance(Conversation conversation) {
        FragmentReplyMessageOS13 fragmentReplyMessage = new FragmentReplyMessageOS13();
        fragmentReplyMessage.setConversation(conversation);
        fragmentReplyMessage.setThreadId(conversation.getThreadId());
        fragmentReplyMessage.setAddress(conversation.getNumberPhone());
        return fragmentReplyMessage;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void setupPresenter() {

    }

    @Override
    public void setupChildViews() {
        imgClose.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_reply_message;
    }

    @Override
    public void onCreateViews() {
        // Any exception from loading, including a null conversation, is printed and swallowed. If
        // loadConversation throws first, the number-to-thread pair is never added to the map.
        try {
            loadConversation(this.conversation.getThreadId(), this.conversation.getNumberPhone());
            getSubscriptionMap().put(this.conversation.getNumberPhone(), this.conversation.getThreadId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the header's top margin to the status bar height. The cast requires relativeReply's
     * parent to be a LinearLayout, or a ClassCastException is thrown.
     */
    @Override
    public void onLoadData() {
        ((LinearLayout.LayoutParams) this.relativeReply.getLayoutParams()).topMargin = DimensionUtils.getStatusBarHeight(this.activity);
        try {
            if (this.conversation != null) {
                // A null or empty name falls back to the phone number; for example a name of ""
                // shows the number instead.
                if (this.conversation.getName() == null || this.conversation.getName().equals("")) {
                    this.txtNameNumber.setText(this.conversation.getNumberPhone());
                } else {
                    this.txtNameNumber.setText(this.conversation.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Focus and the keyboard are requested outside the try, so they still happen when filling
        // the title fails.
        getEditText().requestFocus();
        KeyboardUtils.showKeyboard(getEditText(), this.activity);
    }

    @Override
    public void showThread(long threadId, String address) {
    }

    @Override
    public void sendMessage() {
        sendCurrent(false);
    }

    @Override
    public void sendSticker(String stickerPath, String stickerKey) {
        sendMediaFile(stickerPath, stickerKey, false);
    }

    @Override
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onBeforeClick(View view) {
        // Only the close icon is handled here; clicks on any other view are ignored by this
        // override.
        if (view.getId() == R.id.im_close) {
            this.activity.finish();
        }
    }

    @Override
    public void onItemClick(Message message, int messageSide, View view) {
    }

    @Override
    public void releaseChildResources() {

    }
}

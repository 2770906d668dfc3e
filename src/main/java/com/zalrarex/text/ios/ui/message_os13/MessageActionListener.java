package com.zalrarex.text.ios.ui.message_os13;

import android.view.View;
import android.widget.ImageView;

import com.zalrarex.text.ios.model.Message;

/**
 * Callbacks for clicks, long presses and menu requests on items of the message list.
 */
public interface MessageActionListener {
    void onItemClick(Message message, int adapterPosition, View v);
    void onMessageClick(int i, Message message);
    void onItemLongPress(int i);
    void onMessageImageClick(int i, ImageView imageView, Message message);
}

/*
 * Callbacks for taps, long presses and image taps on single messages, keyed by position or
 * message.
 */
package com.zalrarex.text.ios.ui.message_os13;

import android.view.View;
import android.widget.ImageView;

import com.zalrarex.text.ios.model.Message;

public interface MessageActionListener {
    void onItemClick(Message message, int messageSide, View v);
    void onMessageClick(int position, Message message);
    void onItemLongPress(int position);
    void onMessageImageClick(int position, ImageView imageView, Message message);
}

/*
 * Handles the base receiver's MMS-received callback: it reads the newest MMS and the newest
 * conversation from the provider, copies both into the repository and raises a notification.
 * Errors are ignored.
 */
package com.zalrarex.text.ios.receiver_os13.mms;

import android.content.Context;
import android.net.Uri;

import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.utils.notification.NotificationHelper;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.Message;
import com.klinker.android.send_message.MmsReceivedReceiver;

public class BroadcastMmsOS13 extends MmsReceivedReceiver {

    @Override
    public void onError(Context context, String id) {

    }

    @Override
    public void onMessageReceived(Context context, Uri uri) {

        // The uri argument is not used, and the message is taken as the last MMS in the provider.
        // Both reads must return a value before anything is saved.
        Message message = MessageQueries.getLastMms(context);
        Conversation conversation = MessageQueries.getLatestConversation(context);
        if (message != null && conversation != null) {
            MessageRepository.saveMmsMessage(message);
            // The conversation is upserted before notifying, and its boolean result goes straight
            // to wakeAndNotify.
            NotificationHelper.wakeAndNotify(MessageRepository.upsertConversation(conversation), context, conversation, 1);
        }
    }
}

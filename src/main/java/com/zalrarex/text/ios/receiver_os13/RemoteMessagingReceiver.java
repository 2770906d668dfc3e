/*
 * Handles an inline reply typed into a message notification. The reply text is read from the
 * RemoteInput result under voice_reply and wrapped in a new Message for the notification's thread.
 * It is sent as an SMS when there is no network or the thread is not flagged MMS; otherwise it
 * goes through FcmSender and is saved locally. In both cases the thread's notification is then
 * cancelled.
 */
package com.zalrarex.text.ios.receiver_os13;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.messaging.FcmSender;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.ui.message_os13.sms.SmsSender;
import com.zalrarex.text.ios.utils.NetworkUtils;
import com.wiser.up.smartsms.R;

import java.util.Objects;

public class RemoteMessagingReceiver extends BroadcastReceiver {

    /**
     * Saves a reply sent through FcmSender and refreshes the thread's preview: typeMMS 4 shows the
     * body, 8 shows the sticker label, and any other value leaves the conversation unchanged.
     */
    private void handleReply(Message message, Context context) {
        message.setType(4);
        MessageRepository.saveMmsMessage(message);
        if (message.getTypeMMS() == 4) {
            MessageRepository.updateConversation(message.getThreadId(), message.getBody(), message.getDate(), 1);
        } else if (message.getTypeMMS() == 8) {
            MessageRepository.updateConversation(message.getThreadId(), context.getString(R.string.sticker), message.getDate(), 1);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (action != null && action.equals("com.zalrarex.text.ios.receiver_os13.REPLY")) {
                Bundle bundle = RemoteInput.getResultsFromIntent(intent);
                long threadId = intent.getLongExtra("KEY_THREAD_ID", 0);
                String numberAddress = intent.getStringExtra("KEY_NUMBER_ADDRESS");
                boolean isTypeMms = intent.getBooleanExtra("key_type_mms", false);

                Message message = new Message();
                long date = System.currentTimeMillis();
                message.setDate(date);
                // requireNonNull throws when the result bundle has no text under voice_reply, so
                // nothing is sent in that case.
                message.setBody(Objects.requireNonNull(bundle.getCharSequence("voice_reply")).toString());
                message.setImage(false);
                message.setThreadId(threadId);
                message.setType(4);

                // Either condition forces plain SMS; for example, an MMS-flagged thread with no
                // network still replies by SMS with typeMMS 0.
                if (!NetworkUtils.isNetworkAvailable(context) || !isTypeMms) {
                    message.setTypeMMS(0);
                    message.setType(4);
                    SmsSender.getInstance().sendSms(message, numberAddress, context);
                } else {
                    // The send time doubles as the message id on this path.
                    message.setId(date);
                    message.setTypeMMS(4);
                    FcmSender.getInstance().sendMessage(numberAddress, message);
                    handleReply(message, context);
                }

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // The id is the thread id cast to int, the same id NotificationHelper passes
                    // to notify, so this removes that thread's notification.
                    notificationManager.cancel((int) threadId);
                }
            }
        }
    }

}

package com.zalrarex.text.ios.receiver_os13.incoming_os13;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.utils.notification.NotificationHelper;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.Message;

/**
 * Receives incoming SMS broadcasts and joins all parts into one body. Only when this app is the
 * default SMS app is the message written to the provider and then the newest inbox row and
 * conversation mirrored into the repository.
 */
public class BroadcastSmsBase extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String defaultPackage = Telephony.Sms.getDefaultSmsPackage(context);
                boolean isDefault = context.getPackageName().equals(defaultPackage);
                SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                StringBuilder body = new StringBuilder();
                int subId = bundle.getInt("subscription", -1);
                String originatingNumber = "";

                // The parts are appended in array order, and the address from the last part is
                // kept. If the array is empty, the address stays "" and the body stays empty.
                for (SmsMessage smsMessage : messages) {
                    originatingNumber = smsMessage.getOriginatingAddress();
                    body.append(smsMessage.getDisplayMessageBody());
                }
                // Only the default SMS app writes received messages into the provider itself
                if (isDefault) {
                    final ContentValues values = new ContentValues();
                    values.put(Telephony.TextBasedSmsColumns.ADDRESS, originatingNumber);
                    values.put(Telephony.TextBasedSmsColumns.BODY, body.toString());
                    values.put(Telephony.TextBasedSmsColumns.DATE, System.currentTimeMillis());

                    // Stores the subscription from the extra, or -1 when the broadcast has none.
                    values.put("sub_id", subId);
                    context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
                }
                // This reads the newest inbox row, which is the row inserted above. When the app is
                // not the default, nothing was inserted and the newest row is an older message.
                Message msg = isDefault ? MessageQueries.getLatestSms(context, "inbox") : null;

                Conversation conversation = MessageQueries.getLatestConversation(context);

                if (msg != null && conversation != null) {

                    // Here the conversation is upserted before the message is saved. The MMS
                    // receiver does the two steps in the reverse order.
                    boolean resetReadAt = MessageRepository.upsertConversation(conversation);

                    MessageRepository.saveMmsMessage(msg);
                    NotificationHelper.wakeAndNotify(resetReadAt, context, conversation, 0);
                }
            }
        }
    }
}

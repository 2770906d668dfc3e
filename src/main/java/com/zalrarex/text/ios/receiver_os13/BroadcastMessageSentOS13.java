/*
 * Records the send result of an outgoing SMS when the app's SMS_SENT broadcast comes back.
 * onReceive drops intents that have no action. handleSentAction finds the message in the outbox
 * and turns the broadcast result code into a sent or failed type. It then writes that type to the
 * system SMS provider and to the app's own repository, so both stores agree.
 */
package com.zalrarex.text.ios.receiver_os13;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;

import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.model.Message;

public class BroadcastMessageSentOS13 extends BroadcastReceiver {

    public void handleSentAction(String action, Context context, Intent intent) {
        switch (action) {
            case "com.zalrarex.text.ios.SMS_SENT":
                // A missing id extra yields 0, and when the lookup returns null nothing is
                // written.
                int id = intent.getIntExtra("KEY_SMS_ID", 0);
                Message message = MessageQueries.getSmsById(context, "outbox", id);
                if (message != null) {
                    ContentValues values = new ContentValues();
                    int type;
                    // getResultCode holds the result the sender set for this broadcast; only
                    // RESULT_OK counts as sent, and every other code marks the message failed.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            type = Telephony.Sms.MESSAGE_TYPE_SENT;
                            break;
                        default:
                            type = Telephony.Sms.MESSAGE_TYPE_FAILED;
                    }

                    values.put("type", type);
                    message.setType(type);
                    context.getContentResolver().update(Uri.parse("content://sms/sent"), values, "_id=" + message.getId(), null);

                    // The same type goes to the app's repository right after the provider update,
                    // so the two stay in step.
                    MessageRepository.updateMessageType(message.getId(), message.getType());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                handleSentAction(action, context, intent);
            }
        }
    }
}

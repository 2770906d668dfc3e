/*
 * Background worker that applies jobs queued by the messaging service, one intent at a time on the
 * IntentService worker thread. The job name picks the step: a new message is parsed from JSON and
 * handed to SmsSender, a failed send is resent, and a sent or confirmed message gets a new type in
 * MessageRepository.
 */
package com.zalrarex.text.ios.service_os13;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.ui.message_os13.sms.SmsSender;

import org.json.JSONObject;

public class MySaveIntentService extends IntentService {

    public MySaveIntentService() {
        super("MySaveIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        String jobType = bundle.getString("KEY_JOB_SERVICE");
        // getLong returns 0 when KEY_SMS_ID is absent, as it is for new-message jobs.
        final long id = bundle.getLong("KEY_SMS_ID");
        if (jobType == null) return;
        int typeAction;
        switch (jobType) {
            case "new_one_message_received":
                typeAction = 0;
                break;
            case "not_send_message":
                typeAction = 1;
                break;
            case "sent_message":
                typeAction = 2;
                break;
            case "confirm_message":
                typeAction = 3;
                break;
            default:
                typeAction = -1;
                break;

        }
        switch (typeAction) {
            case 0://new message
                try {
                    String dataMessage = bundle.getString("key_data_message");
                    // A null or malformed data string, or any missing key, throws, and the message
                    // is dropped after the exception is printed.
                    JSONObject jsonObject = new JSONObject(dataMessage);
                    String myNumber = jsonObject.getString("my_number");
                    jsonObject.getString("you_number");

                    String content = jsonObject.getString("content");
                    int typeMms = jsonObject.getInt("type_mms");
                    long date = jsonObject.getLong("date");

                    // The message is handed on with my_number, content, type_mms and date from the
                    // JSON.
                    SmsSender.getInstance().receiveMessage(myNumber, content, typeMms, date);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1://not send msg
                // The resend runs even when id is 0, unlike the two cases below.
                SmsSender.getInstance().resendMessage(id, MySaveIntentService.this);
                break;
            case 2://sent msg
                if (id != 0) {
                    // An id of 0 means none was supplied, so no row is updated. A sent message
                    // gets type 2 and a confirmed one type 6.
                    MessageRepository.updateMessageType(id, 2);
                }
                break;
            case 3://confirm msg
                if (id != 0) {
                    MessageRepository.updateMessageType(id, 6);
                }
                break;
        }

    }
}

/*
 * When an MMS send finishes, sets a type from the send result on the repository's copy of that
 * message, then lets the base receiver do its own update.
 */
package com.zalrarex.text.ios.receiver_os13.mms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.model.Message;

public class MmsSentReceiver extends com.klinker.android.send_message.MmsSentReceiver {

    @Override
    public void updateInInternalDatabase(Context context, Intent intent, int resultCode) {
        // The message is found by the last path segment of the content URI extra, so ".../17"
        // looks up "17".
        Message msg = MessageQueries.getLatestMms(context, android.net.Uri.parse(intent.getStringExtra(EXTRA_CONTENT_URI)).getLastPathSegment());
        if (msg != null) {
            // RESULT_OK gives type 2, and any other result code gives 5.
            msg.setType(resultCode == Activity.RESULT_OK ? 2 : 5);
            MessageRepository.updateMmsMessage(msg);
        }
        // The library's own step: the provider row moves from the outbox to sent.
        super.updateInInternalDatabase(context, intent, resultCode);
    }
}

/*
 * Resends a stored message when the scheduled alarm broadcast arrives: the id comes from the
 * KEY_SMS_ID extra, defaults to 0 when absent, and goes to the shared SmsSender.
 */
package com.zalrarex.text.ios.receiver_os13;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrarex.text.ios.ui.message_os13.sms.SmsSender;

public class AlarmExactTimeReceiverOS13 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long messageId = intent.getLongExtra("KEY_SMS_ID", 0);
        SmsSender.getInstance().resendMessage(messageId, context);
    }
}

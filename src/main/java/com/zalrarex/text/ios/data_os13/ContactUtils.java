package com.zalrarex.text.ios.data_os13;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves the recipient_ids of the threads table to phone numbers through the canonical
 * addresses table, which init loads before each scan of the conversations.
 */
public class ContactUtils {
    private static Context context;
    private static final HashMap<String, String> addresses = new HashMap<>();

    static class Recipient {
        public String number;

        Recipient(String number) {
            this.number = number;
        }
    }

    static void init(Context context) {
        ContactUtils.context = context.getApplicationContext();
        addresses.clear();
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://mms-sms/canonical-addresses"),
                new String[]{"_id", "address"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                addresses.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
    }

    /**
     * The numbers of space-separated canonical address ids, in order; unknown ids are skipped.
     */
    static List<Recipient> getRecipients(String recipientIds) {
        List<Recipient> recipients = new ArrayList<>();
        for (String id : recipientIds.trim().split(" ")) {
            String number = addresses.get(id);
            if (number != null) recipients.add(new Recipient(number));
        }
        return recipients;
    }

    /**
     * {name, photo uri} of the contact for the number(s), "" when none.
     */
    static String[] getNameAndPhoto(String numbers) {
        return MessageQueries.getContactNameAndPhoto(context, numbers);
    }
}

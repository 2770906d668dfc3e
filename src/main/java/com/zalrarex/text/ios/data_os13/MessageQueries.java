/*
 * Reads SMS and MMS rows from the telephony content providers and turns them into Message and
 * Conversation models, and also supplies device contacts, gallery images, a fixed ringtone list
 * and a sticker list. Static helpers fetch single messages or the newest conversation, delete a
 * message, and mark a thread read after a delay on a background thread, while package-level
 * instance methods build full conversation and message lists. SMS rows pass through readSms and
 * MMS rows through readMms, which picks one part via getMmsPart and, for plain text, loads the
 * body via getMmsText. Both readers map a row's sub_id to a 1-based position in the list from
 * SubscriptionCache. Ringtones, contacts and images are filled lazily into instance fields, so
 * later calls on the same instance return the cached lists.
 */
package com.zalrarex.text.ios.data_os13;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.SubscriptionInfo;

import com.zalrarex.text.ios.model.Contact;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.GalleryItem;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.model.MmsPart;
import com.zalrarex.text.ios.model.SoundItem;
import com.zalrarex.text.ios.data_os13.dynamodb.StickerOnline;
import com.zalrarex.text.ios.ui.message_os13.sms.SubscriptionCache;
import com.wiser.up.smartsms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageQueries {
    private String[] smsProjection = new String[]{"body", "_id", "date", "type", "thread_id", "sub_id"};
    private String[] mmsProjection = new String[]{"msg_box", "_id", "date", "st", "thread_id", "sub_id"};
    private String[] mmsProjectionLegacy = new String[]{"msg_box", "_id", "date", "st", "thread_id"};

    /**
     * Stickers hold only what setStickers last stored; ringtones, contacts and images are filled
     * on first use by their getters and then returned as the same list objects.
     */
    private List<StickerOnline> stickers;
    private ArrayList<SoundItem> ringtones;
    private ArrayList<Contact> contacts;
    private ArrayList<GalleryItem> images;

    public static Message getLatestSms(Context context, String path) {
        // The sub_id column is only requested on API 22 (LOLLIPOP_MR1) and later, because querying a column the
        // provider does not have throws.
        String[] smsProjection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                ? new String[]{"body", "_id", "date", "type", "thread_id", "sub_id"}
                : new String[]{"body", "_id", "date", "type", "thread_id"};
        // The list is fetched once here and handed to readSms, so the sub_id mapping uses one
        // snapshot of the subscriptions.
        List<SubscriptionInfo> subscriptions = SubscriptionCache.getInstance().getSubscriptions();

        Uri messageUri = Uri.parse("content://sms/" + path);

        Cursor cursor = context.getContentResolver().query(messageUri, smsProjection, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            return readSms(cursor, subscriptions);
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Same flow as getLatestSms but restricted to one _id; because id is a long the selection can
     * be built by concatenation, so id 42 gives "_id=42".
     */
    public static Message getSmsById(Context context, String path, long id) {
        List<SubscriptionInfo> subscriptions = SubscriptionCache.getInstance().getSubscriptions();

        String selection = "_id=" + id;

        String[] smsProjection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                ? new String[]{"body", "_id", "date", "type", "thread_id", "sub_id"}
                : new String[]{"body", "_id", "date", "type", "thread_id"};
        Uri messageUri = Uri.parse("content://sms/" + path);

        Cursor cursorSMS = context.getContentResolver().query(messageUri, smsProjection, selection, null, null);

        if (cursorSMS != null && cursorSMS.moveToFirst()) {
            return readSms(cursorSMS, subscriptions);
        }
        if (cursorSMS != null) {
            cursorSMS.close();
        }

        return null;
    }

    /**
     * Builds a Message from the cursor's current MMS row without moving or closing the cursor, so
     * the caller keeps ownership of it; the result is never null here.
     */
    private static Message readMms(Cursor cursor, Context context, List<SubscriptionInfo> subscriptions) {

        long mmsId = cursor.getLong(cursor.getColumnIndex("_id"));
        long thread = cursor.getLong(cursor.getColumnIndex("thread_id"));
        int type = cursor.getInt(cursor.getColumnIndex("msg_box"));
        // MMS dates are stored in seconds while SMS dates are read as milliseconds, so multiplying
        // by 1000 puts both on the same scale; a stored 5 becomes 5000.
        long date = cursor.getLong(cursor.getColumnIndex("date")) * 1000;

        // subscriptionIndex stays -1 unless there are more than one subscription and sub_id
        // matches one of them; after the +1 below, 0 means unmatched or single-SIM, and a match at
        // list position 1 gives subId 2.
        int subscriptionIndex = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            int subIdIndex = cursor.getColumnIndex("sub_id");
            if (subIdIndex != -1) {
                long subId = cursor.getLong(subIdIndex);
                if (subscriptions != null && subscriptions.size() > 1) {
                    for (int i = 0; i < subscriptions.size(); i++) {
                        long subscriptionId = subscriptions.get(i).getSubscriptionId();
                        if (subId == subscriptionId) {
                            subscriptionIndex = i;
                            break;
                        }
                    }
                }
            }
        }

        Message messageMMS = new Message();
        messageMMS.setSubId(subscriptionIndex + 1);
        messageMMS.setDate(date);
        messageMMS.setId(mmsId);
        messageMMS.setThreadId(thread);
        messageMMS.setType(type);

        // getMmsPart returns only the last part row of this message, so the kind chosen below
        // depends on that single part's content type.
        MmsPart messagePart = getMmsPart(context, mmsId);

        if (messagePart != null) {
            String contentType = messagePart.getContentType();

            // Only these five image types map to typeMMS 1 with the part URI as link; text/plain
            // maps to 0 with the text loaded by a separate query, any type containing "audio" maps
            // to 2, and every other type leaves typeMMS and the link untouched.
            if ("image/jpeg".equals(contentType) || "image/bmp".equals(contentType) ||
                    "image/gif".equals(contentType) || "image/jpg".equals(contentType) || "image/png".equals(contentType)) { // type image

                messageMMS.setTypeMMS(1);
                messageMMS.setLinkMMS(messagePart.getUri());
            } else if ("text/plain".equals(contentType)) { // type text

                messageMMS.setTypeMMS(0);
                messageMMS.setBody(getMmsText(context, mmsId));
            } else if (contentType.contains("audio")) {
                messageMMS.setTypeMMS(2);
                messageMMS.setLinkMMS(messagePart.getUri());
            }

            // The part's content type, not an address, is what is stored through setSender, for
            // every part kind.
            messageMMS.setSender(contentType);
        }

        return messageMMS;
    }

    /**
     * Reads the current SMS row into a Message and closes the cursor before returning, so callers
     * must not touch the cursor afterwards; an exception while reading the columns makes the
     * method return null.
     */
    private static Message readSms(Cursor cursor, List<SubscriptionInfo> subscriptions) {
        try {
            long thread = cursor.getLong(cursor.getColumnIndex("thread_id"));
            long smsId = cursor.getLong(cursor.getColumnIndex("_id"));
            String body = cursor.getString(cursor.getColumnIndex("body"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            long date = cursor.getLong(
                    cursor.getColumnIndex("date"));

            // The inner try means a failure while resolving sub_id only leaves subscriptionIndex
            // at -1, and the message is still built and returned.
            int subscriptionIndex = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    int subIdIndex = cursor.getColumnIndex("sub_id");
                    if (subIdIndex != -1) {
                        long subId = cursor.getLong(subIdIndex);
                        if (subscriptions != null && subscriptions.size() > 1) {
                            for (int i = 0; i < subscriptions.size(); i++) {
                                long subscriptionId = subscriptions.get(i).getSubscriptionId();
                                if (subId == subscriptionId) {
                                    subscriptionIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Closing here, after every column has been read, is what lets getLatestSms and
            // getSmsById return the result without closing the cursor themselves.
            cursor.close();

            Message messageSMS = new Message();
            messageSMS.setTypeMMS(0); // text
            messageSMS.setType(type);
            messageSMS.setBody(body);
            messageSMS.setDate(date);
            messageSMS.setSubId(subscriptionIndex + 1);
            messageSMS.setId(smsId);
            messageSMS.setThreadId(thread);

            return messageSMS;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void deleteMessage(final long messageId, Context context) {
        try {
            String sms = "content://sms/" + messageId;
            int rowsDelete = context.getContentResolver().delete(Uri.parse(sms), null, null);
            if (rowsDelete == 0) {
                String mms = "content://mms/" + messageId;
                context.getContentResolver().delete(Uri.parse(mms), null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Message getLatestMms(Context context, String path) {

        String[] mmsProjection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                ? new String[]{"msg_box", "_id", "date", "st", "thread_id", "sub_id"}
                : new String[]{"msg_box", "_id", "date", "st", "thread_id"};

        List<SubscriptionInfo> subscriptions = SubscriptionCache.getInstance().getSubscriptions();

        Uri messageUri = Uri.parse("content://mms/" + path);

        Cursor cursor = context.getContentResolver().query(messageUri, mmsProjection, null, null,
                "date DESC");

        if (cursor != null && cursor.moveToFirst()) {
            Message message = readMms(cursor, context, subscriptions);
            cursor.close();
            return message;
        }
        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * Reads only the newest thread from the simple conversations view. When there is no cursor or
     * no row, a new, unfilled Conversation is returned rather than null.
     * ContactUtils.init(context) runs before the getRecipients call below.
     */
    public static Conversation getLatestConversation(Context context) {
        ContactUtils.init(context);
        Conversation conversationModel = new Conversation();
        Uri messageUri = Uri.parse("content://mms-sms/conversations?simple=true");

        String[] projection = new String[]{"_id", "recipient_ids", "snippet", "date", "read", "has_attachment"};

        Cursor cursor = context.getApplicationContext().getContentResolver().query(messageUri, projection, null, null, "date DESC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Columns are read by position in the projection: 0 _id, 1 recipient_ids, 2
                // snippet, 3 date, 4 read, 5 has_attachment; a null snippet becomes an empty body.
                String snippet = cursor.getString(2);
                if (snippet == null) {
                    snippet = "";
                }

                conversationModel.setId(cursor.getLong(1));
                
                // Recipient numbers are joined with ", " in the order getRecipients returns them,
                // so recipients 111 and 222 give "111, 222", and no recipients give an empty
                // string.
                StringBuilder joinedNumbers = new StringBuilder();
                List<ContactUtils.Recipient> numbers = ContactUtils.getRecipients(cursor.getString(1));
                for (int i = 0; i < numbers.size(); i++) {
                    if (joinedNumbers.length() == 0) {
                        joinedNumbers = new StringBuilder(numbers.get(i).number);
                    } else {
                        joinedNumbers.append(", ").append(numbers.get(i).number);
                    }
                }
                conversationModel.setNumberPhone(joinedNumbers.toString());
                conversationModel.setThreadId(cursor.getLong(0));
                conversationModel.setDate(cursor.getLong(3));
                conversationModel.setBody(snippet);
                conversationModel.setRead(cursor.getInt(4));
                conversationModel.setHasAttach(cursor.getInt(5));
                // The whole joined string, commas included for group threads, is passed as one
                // lookup number; getContactNameAndPhoto turns an empty string or a failed lookup
                // into two empty strings.
                String[] contactInfo = getContactNameAndPhoto(context, joinedNumbers.toString());
                conversationModel.setName(contactInfo[0]);
                conversationModel.setUriPhoto(contactInfo[1]);

            }
            cursor.close();
        }
        return conversationModel;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. After one second the handler starts a separate thread that runs markRead, which
     * keeps the provider updates off the caller's thread.
     */
    public static void scheduleMarkRead(Context context, final long threadId) {

        Handler handler = new Handler();
        handler.postDelayed(() -> markReadAsync(context, threadId), 1000);

    }

    /**
     * Unlike getLatestMms, this queries the whole MMS table instead of a path, so it returns the
     * newest MMS across all threads, or null when there is none.
     */
    public static Message getLastMms(Context context) {
        String[] projection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                ? new String[]{"msg_box", "_id", "date", "st", "thread_id", "sub_id"}
                : new String[]{"msg_box", "_id", "date", "st", "thread_id"};

        Uri messageUri = Uri.parse("content://mms");

        List<SubscriptionInfo> subscriptions = SubscriptionCache.getInstance().getSubscriptions();

        // Sort by date in descending order and limit the result to 1
        String sortOrder = "date desc limit 1";

        Cursor cursor = context.getContentResolver().query(messageUri, projection, null, null, sortOrder);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Process the cursor and return relevant data
                Message message = readMms(cursor, context, subscriptions);
                cursor.close();
                return message;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Queries only the text/plain parts of message id and returns the first non-null text column.
     * No matching part, or only parts with null text, gives an empty string rather than null.
     */
    private static String getMmsText(Context context, long id) {
        String selectionPart = "mid=" + id + " AND ct='text/plain'";

        Uri uri = Uri.parse("content://mms/part");
        Cursor cursor = context.getContentResolver().query(uri, null,
                selectionPart, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    if (text != null) {
                        cursor.close();
                        return text;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Returns a two-element array of display name and photo URI, and neither entry is null on
     * return. A lookup with no row, no cursor, an empty number or any exception, including a null
     * number failing at isEmpty, yields empty strings.
     */
    public static String[] getContactNameAndPhoto(Context context, String numberPhone) {
        String[] contact = new String[2];
        try {
            if (!numberPhone.isEmpty()) {
                // The number is URI-encoded so characters such as + or spaces stay inside one path
                // segment of the phone lookup URI.
                Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(numberPhone));
                String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_URI,};

                Cursor cursor = context.getContentResolver().query(lookupUri, projection, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        contact[0] = cursor.getString(0);
                        contact[1] = cursor.getString(1);
                    } else {
                        contact[0] = "";
                        contact[1] = "";
                    }
                    cursor.close();
                } else {
                    contact[0] = "";
                    contact[1] = "";
                }
            }
        } catch (Exception e) {
            contact[0] = "";
            contact[1] = "";
            return contact;
        }

        if (contact[0] == null) {
            contact[0] = "";
        }
        if (contact[1] == null) {
            contact[1] = "";
        }

        return contact;
    }

    /**
     * Walks every part row of message id and overwrites mmsPart each time, so the last row the
     * cursor yields is returned; for rows A then B, B wins. Null means no cursor or no parts.
     */
    private static MmsPart getMmsPart(Context context, long id) {
        String selectionPart = "mid=" + id;
        Uri uri = Uri.parse("content://mms/part/");
        Cursor cursor = context.getContentResolver()
                .query(uri, null, selectionPart, null, null);

        MmsPart mmsPart = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String partId = cursor.getString(cursor.getColumnIndex("_id"));
                String contentType = cursor.getString(cursor.getColumnIndex("ct"));

                String partUri = "content://mms/part/" + partId;

                mmsPart = new MmsPart(partId, partUri, contentType);
            }
            cursor.close();
        }

        return mmsPart;
    }

    /**
     * Each call starts a new plain thread that nothing joins or tracks, so the caller gets no
     * signal when the updates finish.
     */
    private static void markReadAsync(Context context, final long threadId) {
        new Thread(() -> markRead(context, threadId)).start();
    }

    /**
     * Marks unread rows of the thread read one row at a time by _id, first in the SMS inbox and
     * then in the MMS inbox; rows outside the inbox, such as sent messages, are not touched.
     */
    private static void markRead(Context context, long threadId) {
        Uri uri = Uri.parse("content://sms/inbox");
        Cursor cursor = context.getContentResolver().query(uri, null,
                "thread_id=" + threadId + " AND read=0", null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                ContentValues values = new ContentValues();
                values.put("read", 1);
                context.getContentResolver().update(Uri.parse("content://sms/inbox"),
                        values, "_id=" + id, null);

            }
            cursor.close();
        }

        uri = Uri.parse("content://mms/inbox");
        cursor = context.getContentResolver().query(uri, null,
                "thread_id=" + threadId + " AND read=0", null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                ContentValues values = new ContentValues();
                values.put("read", 1);
                context.getContentResolver().update(Uri.parse("content://mms/inbox"),
                        values, "_id=" + id, null);
            }
            cursor.close();
        }
    }

    /**
     * Builds one Conversation per thread from the simple conversations view, newest first, and
     * skips threads whose message_count (column 6) is 0. Columns 0 to 5 are read by position, as
     * in getLatestConversation.
     */
    ArrayList<Conversation> getConversations(Context context) {

        ContactUtils.init(context);

        ArrayList<Conversation> conversations = new ArrayList<>();
        Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");

        String[] projection = new String[]{"_id", "recipient_ids", "snippet", "date", "read", "has_attachment",
                "message_count"};

        Cursor cursor = context.getApplicationContext().getContentResolver().query(uri, projection, null, null, "date DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String snippet = cursor.getString(2);
                if (snippet == null) {
                    snippet = "";
                }
                
                Conversation conversationModel;
                if (cursor.getInt(6) > 0) {
                    conversationModel = new Conversation();
                    conversationModel.setId(cursor.getLong(1));
                    StringBuilder numbersBuilder = new StringBuilder();
                    List<ContactUtils.Recipient> numbers = ContactUtils.getRecipients(cursor.getString(1));
                    for (int i = 0; i < numbers.size(); i++) {
                        if (numbersBuilder.length() == 0) {
                            numbersBuilder = new StringBuilder(numbers.get(i).number);
                        } else {
                            numbersBuilder.append(", ").append(numbers.get(i).number);
                        }
                    }

                    String joinedNumbers = numbersBuilder.toString();
                    conversationModel.setNumberPhone(joinedNumbers);
                    conversationModel.setThreadId(cursor.getLong(0));
                    conversationModel.setDate(cursor.getLong(3));
                    conversationModel.setBody(snippet);
                    conversationModel.setRead(cursor.getInt(4));
                    conversationModel.setHasAttach(cursor.getInt(5));
                    // Name and photo come from ContactUtils here, while getLatestConversation
                    // queries the contacts provider directly through getContactNameAndPhoto.
                    String[] contactInfo = ContactUtils.getNameAndPhoto(joinedNumbers);
                    conversationModel.setName(contactInfo[0]);
                    conversationModel.setUriPhoto(contactInfo[1]);
                    conversations.add(conversationModel);
                }

            }
            cursor.close();
        }
        return conversations;
    }

    /**
     * A threadId of 0 selects SMS and MMS from every thread; any other keeps both to that thread.
     */
    ArrayList<Message> getMessages(Context context, long threadId) {
        // All SMS rows are added first, then all MMS rows. Each block is newest first, but the two
        // are not merged, so the whole list is not sorted by date.
        ArrayList<Message> messages = new ArrayList<>();
        List<SubscriptionInfo> subscriptions = SubscriptionCache.getInstance().getSubscriptions();
        Uri uri = Uri.parse("content://sms");

        String[] smsProjection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                ? new String[]{"body", "_id", "date", "type", "thread_id", "sub_id"}
                : new String[]{"body", "_id", "date", "type", "thread_id"};

        String selection = threadId != 0 ? "thread_id=" + threadId : null;

        Cursor cursor = threadId != 0 ?
                context.getContentResolver().query(uri, smsProjection, selection,
                        null, "date DESC")
                : context.getContentResolver().query(uri, smsProjection, null, null, "date DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                long thread = cursor.getLong(cursor.getColumnIndex("thread_id"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));

                // Same sub_id to 1-based subscription mapping as in readMms: 0 when there is a
                // single subscription or no match.
                int subscriptionIndex = -1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int subIdIndex = cursor.getColumnIndex("sub_id");
                    if (subIdIndex != -1) {
                        long subId = cursor.getLong(subIdIndex);
                        if (subscriptions != null && subscriptions.size() > 1) {
                            for (int i = 0; i < subscriptions.size(); i++) {
                                long subscriptionId = subscriptions.get(i).getSubscriptionId();
                                if (subId == subscriptionId) {
                                    subscriptionIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                }
                Message messageModelSMS = new Message();
                messageModelSMS.setBody(body);
                messageModelSMS.setSubId(subscriptionIndex + 1);
                messageModelSMS.setTypeMMS(0);
                messageModelSMS.setDate(date);
                messageModelSMS.setId(id);
                messageModelSMS.setThreadId(thread);
                messageModelSMS.setType(type);
                // Drafts are left out of the result list.
                if (type != Telephony.Sms.MESSAGE_TYPE_DRAFT) {
                    messages.add(messageModelSMS);
                }
            }
            cursor.close();
        }

        String[] mmsProjection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                ? new String[]{"msg_box", "_id", "date", "st", "thread_id", "sub_id"}
                : new String[]{"msg_box", "_id", "date", "st", "thread_id"};

        // Unlike the SMS loop, MMS rows are not checked for drafts. Each MMS row also triggers a
        // part query inside readMms, and a second text query for text/plain parts.
        String mmsSelection = selection;
        String mmSortOrder = "date DESC";

        Uri mmsUri = Uri.parse("content://mms");
        Cursor cursorMms = context.getContentResolver().query(mmsUri, mmsProjection, mmsSelection, null, mmSortOrder);

        if (cursorMms != null) {
            while (cursorMms.moveToNext()) {
                Message message = readMms(cursorMms, context, subscriptions);
                if (message != null) {
                    messages.add(message);
                }
            }
            cursorMms.close();
        }

        return messages;
    }

    /**
     * File.listFiles returns null for a path that is not a readable directory; the
     * NullPointerException from the loop is caught, so such a path yields an empty list.
     */
    public ArrayList<String> listFilePaths(String directoryPath) {
        ArrayList<String> pathList = new ArrayList<>();
        try {
            File[] files = new File(directoryPath).listFiles();
            for (File file : files) {
                pathList.add(file.getAbsolutePath());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pathList;
    }

    public List<StickerOnline> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerOnline> stickers) {
        this.stickers = stickers;
    }

    /**
     * Built once per instance and then returned as the same list. "Default" carries 0 instead of a
     * raw resource id, and the list order is the insertion order below.
     */
    ArrayList<SoundItem> getRingtones() {

        if (ringtones == null) {
            ringtones = new ArrayList<>();

            ringtones.add(new SoundItem("Default", 0));

            ringtones.add(new SoundItem("Ringtone iPhone", R.raw.ringtone_iphone));

            ringtones.add(new SoundItem("Plucky", R.raw.plucky));

            ringtones.add(new SoundItem("Not Bad", R.raw.not_bad));

            ringtones.add(new SoundItem("Confident", R.raw.confident));

            ringtones.add(new SoundItem("Filling Your Inbox", R.raw.filling_your_inbox));

            ringtones.add(new SoundItem("Are You Kidding", R.raw.are_you_kidding));

            ringtones.add(new SoundItem("Martian Gun", R.raw.martian_gun));

            ringtones.add(new SoundItem("Bullfrog", R.raw.bullfrog));

            ringtones.add(new SoundItem("Horse Whinnies", R.raw.horse_whinnies));

            ringtones.add(new SoundItem("Relentless", R.raw.relentless));

            ringtones.add(new SoundItem("Quite Impressed", R.raw.quite_impressed));

            ringtones.add(new SoundItem("Stairs", R.raw.stairs));

            ringtones.add(new SoundItem("Chin Up", R.raw.chin_up));

            ringtones.add(new SoundItem("Hide And Seek", R.raw.hide_and_seek));

            ringtones.add(new SoundItem("Appointed", R.raw.appointed));

            ringtones.add(new SoundItem("Capisci", R.raw.capisci));
        }
        return ringtones;
    }

    /**
     * The cache is refilled whenever it is empty, so a device with no contacts queries the
     * provider on every call. Rows come from the phone data table, one per number, so a contact
     * with two numbers appears twice, sorted by display name.
     */
    public ArrayList<Contact> getContacts(Context context) {

        if (contacts == null || contacts.size() == 0) {
            contacts = new ArrayList<>();

            String[] projection = {
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
            };

            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    null,
                    null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Only dashes and spaces are removed, so "555-123 4567" becomes "5551234567",
                    // while characters such as parentheses or + stay.
                    String number = cursor.getString(2).replace("-", "").replace(" ", "");
                    // Contact arguments are, in order, display name, cleaned number, photo URI and
                    // false.
                    contacts.add(new Contact(
                            cursor.getString(0),
                            number,
                            cursor.getString(1),
                            false));
                }
                cursor.close();
            }
        }

        return contacts;
    }

    /**
     * Images are read in newest-modified order. Because a null is always inserted at position 0
     * after a fill, the list is never empty afterwards, so the cache is reused on later calls even
     * when no images were found.
     */
    public ArrayList<GalleryItem> getImages(Context context) {

        if (images == null || images.size() == 0) {
            images = new ArrayList<>();

            String[] projection = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.MediaColumns.DATE_MODIFIED
            };

            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");

            if (cursor != null) {
                // For an empty cursor moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and the list ends up holding only the null.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String path = cursor.getString(0);
                    // images are paired: the second path of each pair fills the previous item
                    if (images.size() > 0) {
                        if (images.get(images.size() - 1).thumbnailPath == null) {
                            images.get(images.size() - 1).thumbnailPath = path;
                        } else {
                            GalleryItem model = new GalleryItem();
                            model.path = path;
                            images.add(model);
                        }
                    } else {
                        GalleryItem model = new GalleryItem();
                        model.path = path; // set the path
                        images.add(model);
                    }
                    cursor.moveToNext();
                }

                cursor.close();
            }
            // Every real item is shifted up by one, so callers see a null first element and real
            // items start at index 1.
            images.add(0, null);
        }

        return images;
    }
}

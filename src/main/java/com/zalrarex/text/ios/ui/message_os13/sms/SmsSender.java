/*
 * Sends SMS and MMS and keeps incoming and outgoing messages in the local repository. sendSms
 * writes the text to the platform SMS provider, saves it locally, builds sent and delivered
 * broadcasts, and queues the SmsManager calls on one background thread. sendViaSim hands media
 * messages to the send_message Transaction and then copies the resulting outbox MMS back.
 * resendMessage and retryMessage rebuild a stored message, remove the old copy and route it to one
 * of those two senders by its typeMMS. receiveMessage stores messages from the app's own channel,
 * downloading photo and audio bodies from S3 first.
 */
package com.zalrarex.text.ios.ui.message_os13.sms;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.aws.AwsHelper;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.utils.AlertManager;
import com.zalrarex.text.ios.utils.ImageUtils;
import com.zalrarex.text.ios.utils.notification.NotificationHelper;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.klinker.android.send_message.BroadcastUtils;
import com.klinker.android.send_message.SmsManagerFactory;
import com.klinker.android.send_message.StripAccents;
import com.klinker.android.send_message.Transaction;
import com.klinker.android.send_message.Utils;
import com.wiser.up.smartsms.R;

import io.realm.Realm;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmsSender {

    private Intent sendIntent;
    private Intent deliveredIntent;

    private static SmsSender instance;

    /**
     * One worker thread runs the queued sends one at a time, off the caller's thread. A delay
     * passed to sendDelayed sleeps this worker and holds back every later send.
     */
    private static final ExecutorService SEND_QUEUE = Executors.newSingleThreadExecutor();

    public static SmsSender getInstance() {
        if (instance == null) {
            instance = new SmsSender();
        }

        return instance;
    }

    // Waits for the given delay, then sends the parts
    private static void sendDelayed(final int delay, final SmsManager smsManager,
                                    final String address, final ArrayList<PendingIntent> sentPI,
                                    final ArrayList<PendingIntent> deliveredPI, final ArrayList<String> parts) {

        // An interrupted sleep is only logged, and the send still goes ahead.
        try {
            Thread.sleep(delay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The pending-intent lists go to the platform as given. A failure here is only logged,
            // and nothing reports it back to the code that queued the send.
            smsManager.sendMultipartTextMessage(address, null, parts, sentPI, deliveredPI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the newest outbox MMS from the provider into the local repository and refreshes the
     * newest conversation. It does nothing when the provider has no outbox MMS.
     */
    private void clearOutbox(final Context context) {
        final Message outbox = MessageQueries.getLatestMms(context, "outbox");
        if (outbox != null) {
            MessageRepository.saveMmsMessage(outbox);
            MessageRepository.upsertConversation(MessageQueries.getLatestConversation(context));
        }
    }

    // Method to send the parts in the background
    private void sendInBackground(final SmsManager smsManager, final String address,
                                  final ArrayList<String> parts, final ArrayList<PendingIntent> sPI,
                                  final ArrayList<PendingIntent> dPI, final int delay,
                                  final Uri messageUri, final Context context) {
        // All calls share one background thread, so parts and messages go out in call order.
        SEND_QUEUE.execute(() -> sendDelayed(delay, smsManager, address, sPI, dPI, parts));
    }

    // Method that splits a message into an array of the given size
    private String[] splitMessage(final String message, final int size, boolean addCounter) {
        // The fragment count rounds up. A 10-character message with size 4 gives 2.5, so 3
        // fragments: "abcd", "efgh" and "ij". The last one is taken by substring(i) because fewer
        // than size characters remain. An empty message gives an empty array.
        final double fragmentCount = (double) message.length() / (double) size;
        final String[] fragments = new String[(int) Math.ceil(fragmentCount)];

        int pos = 0;
        for (int i = 0; i < message.length(); i += size) {
            if ((message.length() - i) < size) {
                fragments[pos++] = message.substring(i);
            } else {
                fragments[pos++] = message.substring(i, i + size);
            }
        }

        // Counters are prefixed after splitting, so each fragment grows by the counter's length.
        // With 3 fragments, the first becomes "(1/3) abcd".
        if (addCounter && fragments.length > 1) {
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = "(" + (i + 1) + "/" + fragments.length + ") " + fragments[i];
            }
        }

        return fragments;
    }

    /**
     * Resends a stored message according to its old typeMMS. 4 goes out as plain SMS with the same
     * body. 8 reads the file named in the body, 5 and 6 the file in linkMMS; 8 and 5 are sent as
     * typeMMS 1. Any other value is sent as typeMMS 2.
     */
    public void resendMessage(long id, Context context) {
        // The old row is read before its delete is queued. The new message copies date, thread and
        // type but not the id.
        Message message = MessageRepository.findMmsById(id);
        Message messageNew = new Message();

        String recipient;

        SmsSender smsSender = getInstance();
        recipient = MessageRepository.getNumberByThread(message.getThreadId());

        // we will now resend the message
        int type = message.getTypeMMS();

        messageNew.setDate(message.getDate());
        messageNew.setThreadId(message.getThreadId());
        messageNew.setType(message.getType());

        // deleting old message
        MessageRepository.deleteMmsMessageAsync(id);

        // default sms
        if (type == 4) {
            // sendSms inserts a fresh provider row, so the resent SMS gets a new id.
            messageNew.setBody(message.getBody());
            messageNew.setTypeMMS(0);

            smsSender.sendSms(messageNew, recipient, context);
        } else {
            // checking if is mms type in order to send via android api

            if (type == 8 || type == 5 || type == 6) {
                try {
                    // Type 6 becomes typeMMS 2, which sendViaSim sends as audio. Types 8 and 5
                    // become 1, which it sends as an image.
                    messageNew.setTypeMMS(type == 6 ? 2 : 1);

                    String body = type == 8 ? message.getBody() : message.getLinkMMS();
                    if (body != null && !body.isEmpty()) {
                        // For a type-8 body, only the first space-separated token is the path. A
                        // body "/x/s.png hi" reads /x/s.png.
                        String file = type == 8 ? body.split(" ")[0] : body;
                        File mediaFile = new File(file);

                        // A missing or unreadable file leaves dataMMS unset, and the message still
                        // goes to sendViaSim.
                        if (mediaFile.exists()) {
                            int size = (int) mediaFile.length();
                            byte[] bytes = new byte[size];
                            try {
                                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(mediaFile));
                                buf.read(bytes, 0, bytes.length);
                                buf.close();
                                messageNew.setDataMMS(bytes);
                                messageNew.setLinkMMS(file);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No media is loaded for these types before sendViaSim.
                messageNew.setTypeMMS(2);
            }

            // will send the message and save it
            sendViaSim(messageNew, recipient, context);
        }
    }

    /**
     * Saves message, then marks as read whichever conversation the provider reports as newest, not
     * one looked up by message's thread. A null message is ignored.
     */
    public void markRead(Message message, Context context) {
        if (message != null) {
            MessageRepository.saveMmsMessage(message);

            Conversation lastConv = MessageQueries.getLatestConversation(context);
            lastConv.setRead(1);
            MessageRepository.upsertConversation(lastConv);
        }
    }

    /**
     * Writes the message to the SMS provider as type 4 (outbox) and saves it locally under the new
     * provider id. It then hands the text to the platform SmsManager on the shared send thread,
     * split by the app's split settings or only by the platform. The sent and delivered broadcasts
     * carry the provider URI and id. Any exception is logged and ends this send.
     */
    public void sendSms(Message message, String address, Context context) {

        try {
            // Transaction.settings is static and shared with sendViaSim. It is loaded from the
            // defaults once and reused after that.
            if (Transaction.settings == null) {
                // load the default send settings
                Transaction.settings = Utils.getDefaultSendSettings(context);
            }

            List<SubscriptionInfo> subscriptions = SubscriptionCache.getInstance().getSubscriptions();

            long threadId = message.getThreadId();
            final ContentValues values = new ContentValues();
            values.put("address", address);
            // The stored body follows the same strip-accents setting as the text that is sent, so
            // the provider row matches what goes out.
            values.put("body", Transaction.settings.getStripUnicode() ?
                    StripAccents.stripAccents(message.getBody()) : message.getBody());
            values.put("date", "" + message.getDate());
            values.put("read", 1);
            values.put("type", 4);
            int subId = -1;
            SimInfo simInfo = SimInfo.getInstance(context);
            // A subscription is chosen only when both slots report ready on API 22+. Otherwise
            // subId stays -1 and the default SmsManager sends.
            if (simInfo.getSimReady1() && simInfo.getSimReady2()  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    int selectedSim = SharedPrefs.getInstance(context).getInt(AppConstants.KEY_SELECTED_SIM, 0);

                    // The saved preference is an index into the cached subscription list. A null
                    // list or an out-of-range index is caught here and leaves subId at -1.
                    // setSubId stores the index 1-based, so index 0 becomes 1.
                    subId = subscriptions.get(selectedSim)
                            .getSubscriptionId();
                    values.put("sub_id", subId);
                    message.setSubId(selectedSim + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // in case we have not select a threadId
            if (threadId == 0 || address.length() > 1)
                threadId = Utils.getOrCreateThreadId(context, address);

            // Because of the condition above, the passed-in thread is kept only when it is nonzero
            // and the address is at most one character long. Otherwise the platform thread for the
            // address is looked up or created.
            values.put("thread_id", threadId);

            // The insert returns the new row's URI. Its _id is read back and becomes both the
            // local message id and the PendingIntent request code.
            Uri uri = context.getContentResolver().insert(Uri.parse("content://sms/"), values);

            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, null, null, null);

            // Stays 0 when the query yields no row, and the message is then saved with id 0.
            int smsID = 0;
            if (cursor != null && cursor.moveToFirst()) {
                smsID = cursor.getInt(0);
                cursor.close();
            }

            message.setId(smsID);

            // Saves the message and marks the latest conversation as read
            markRead(message, context);

            NotificationHelper.loadAlarmSound(context, R.raw.swoosh_imessage);

            Intent sentIntent;
            // When sendIntent is null, a new explicit broadcast is built carrying this message's
            // URI. A preset intent is reused as is, and only its id extra is refreshed below.
            if (sendIntent == null) {
                sentIntent = new Intent("com.zalrarex.text.ios.SMS_SENT");
                sentIntent.putExtra("message_uri", uri.toString());

                BroadcastUtils.addClassName(context, sentIntent, "com.zalrarex.text.ios.SMS_SENT");
            } else {
                sentIntent = sendIntent;
            }

            sentIntent.putExtra("KEY_SMS_ID", smsID);

            Intent deliveryIntent;
            if (deliveredIntent == null) {
                deliveryIntent = new Intent("com.zalrarex.text.ios.SMS_DELIVERED");
                deliveryIntent.putExtra("message_uri", uri.toString());

                BroadcastUtils.addClassName(context, deliveryIntent, "com.zalrarex.text.ios.SMS_DELIVERED");
            } else {
                deliveryIntent = deliveredIntent;
            }

            deliveryIntent.putExtra("KEY_SMS_ID", smsID);

            // The provider id is the request code, so each message gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code and
            // action.
            PendingIntent sentPI = PendingIntent.getBroadcast(context, smsID, sentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            PendingIntent deliveredPI = PendingIntent.getBroadcast(context, smsID, deliveryIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Stripped again here because the values above held only the stored copy.
            String fixedBody = message.getBody();

            if (Transaction.settings.getStripUnicode()) {
                fixedBody = StripAccents.stripAccents(fixedBody);
            }

            try {
                SmsManager smsManager;

                // use the selected SIM's subscription if one was chosen
                if (subId != -1) {
                    // SmsManagerFactory binds the manager to the chosen subscription, so the text
                    // leaves from the selected SIM.
                    smsManager = SmsManagerFactory.createSmsManager(subId);
                } else {
                    smsManager = SmsManager.getDefault();
                }

                ArrayList<String> parts;
                final ArrayList<PendingIntent> sPI = new ArrayList<PendingIntent>();
                final ArrayList<PendingIntent> dPI = new ArrayList<PendingIntent>();

                if (Transaction.settings.getSplit()) {
                    // splitting by the current size
                    final int[] splitData = SmsMessage.calculateLength(fixedBody, false);
                    // calculateLength returns the number of SMS needed in [0] and the code units
                    // left in the last one in [2], so this gives the capacity of each SMS. A
                    // 200-character 7-bit body needs 2 parts of 153 with 106 left, giving (200 +
                    // 106) / 2 = 153.
                    final int splitSize = (fixedBody.length() + splitData[2]) / splitData[0];
                    // The counter is used only when the setting is on and the body is longer than
                    // one chunk.
                    final boolean addCounter = Transaction.settings.getSplitCounter() && fixedBody.length() > splitSize;
                    // leaves room for the "(n/m) " counter
                    final String[] splitMessages = splitMessage(
                            fixedBody,
                            addCounter ? splitSize - 6 : splitSize,
                            addCounter);

                    // going through each of the split messages and adding them to the manager
                    for (String splitMessage : splitMessages) {
                        // The platform may still divide a chunk. One sent intent and one delivered
                        // intent are queued per part, in lists of this chunk's own.
                        parts = smsManager.divideMessage(splitMessage);
                        final ArrayList<PendingIntent> chunkSPI = new ArrayList<PendingIntent>();
                        final ArrayList<PendingIntent> chunkDPI = new ArrayList<PendingIntent>();
                        for (int j = 0; j < parts.size(); j++) {
                            chunkSPI.add(sentPI);
                            chunkDPI.add(deliveredPI);
                        }

                        // Chunks are queued in order on the shared send thread.
                        sendInBackground(smsManager, address, parts, chunkSPI, chunkDPI, 0, uri, context);
                    }
                } else {
                    // Here sPI and dPI each hold one entry, however many parts divideMessage
                    // returns.
                    parts = smsManager.divideMessage(fixedBody);

                    sPI.add(sentPI);
                    dPI.add(deliveredPI);

                    sendInBackground(smsManager, address, parts, sPI, dPI, 0, uri, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores an incoming message from the app's own channel and notifies. Text and sticker types
     * are saved at once. Photo (5) and audio (6) bodies name an object that is downloaded into the
     * receiver folder first and saved only when the transfer completes. The timestamp serves as
     * both message id and date, and an existing conversation for the address supplies the thread
     * and contact name.
     */
    public void receiveMessage(String address, String body, int typeMMS, long timestamp) {
        long threadId = 0;
        String contactName;
        Message messageMMS = new Message();
        messageMMS.setId(timestamp);
        messageMMS.setDate(timestamp);
        messageMMS.setTypeMMS(typeMMS);
        messageMMS.setType(1);
        messageMMS.setBody(body);

        Conversation conv = MessageRepository.findConversationByNumber(address);

        // Unknown senders get an empty name and thread 0, which later leads to a platform thread
        // lookup.
        if (conv == null) {
            contactName = "";
        } else {
            threadId = conv.getThreadId();
            contactName = conv.getName();
        }

        if (typeMMS == 5 || typeMMS == 6) { // photo or audio, downloaded from storage first

            File receiverFolder = new File(AppConstants.PATH_IMESSAGE_RECEIVER);

            if (!receiverFolder.exists()) {
                receiverFolder.mkdirs();
            }
            // The body is used as a file name under the receiver folder. The containment check
            // rejects names such as "../x" that resolve outside it, and such a message is dropped
            // without being saved or notified.
            File savedFile = new File(AppConstants.PATH_IMESSAGE_RECEIVER + "/" + body);

            if (!isInsideFolder(receiverFolder, savedFile)) {
                return;
            }

            final Message finalMessage = messageMMS;
            final long finalThreadId = threadId;
            final String finalContactName = contactName;

            AwsHelper.getInstance().getTransferUtility(AppController.getInstance()).download(body, savedFile).setTransferListener(new TransferListener() {
                // Removes the downloaded file from the bucket
                private void deleteFromS3(String key) {
                    AwsHelper.getInstance().getS3Client(AppController.getInstance())
                            .deleteObject(new DeleteObjectRequest("s3storagemms", key));
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED does anything. Failed or cancelled transfers save nothing and
                    // leave the object in the bucket.
                    if (state == TransferState.COMPLETED) {

                        Conversation conversation = new Conversation();
                        conversation.setNumberPhone(address);
                        conversation.setRead(0);
                        conversation.setDate(timestamp);
                        conversation.setName(finalContactName);
                        conversation.setHasAttach(1);
                        if (typeMMS == 5) {
                            conversation.setBody(AppController.getInstance().getString(R.string.you_receiver_photo));
                        } else {
                            conversation.setBody(AppController.getInstance().getString(R.string.you_receiver_sound));
                        }

                        if (finalThreadId == 0) {
                            finalMessage.setThreadId(Utils.getOrCreateThreadId(AppController.getInstance(), address));// no thread created yet
                        } else {
                            finalMessage.setThreadId(finalThreadId);
                        }

                        // messageMMS is the same object as finalMessage, so this reads the thread
                        // set just above.
                        conversation.setThreadId(messageMMS.getThreadId());

                        finalMessage.setType(1);
                        finalMessage.setLinkMMS(savedFile.getAbsolutePath());
                        MessageRepository.saveMmsMessage(finalMessage);

                        NotificationHelper.wakeAndNotify(
                                MessageRepository.upsertConversation(conversation),
                                AppController.getInstance(),
                                conversation,
                                typeMMS
                        );

                        // The bucket delete runs on its own thread because the S3 client call
                        // blocks on the network.
                        new Thread(() -> deleteFromS3(body)).start();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                }

                @Override
                public void onError(int id, Exception ex) {
                }
            });
        } else { // text or sticker

            Conversation conversation = new Conversation();
            conversation.setNumberPhone(address);
            conversation.setRead(0);
            conversation.setDate(timestamp);
            conversation.setHasAttach(1);
            conversation.setName(contactName);

            // The two branches differ only in where the thread comes from. A sticker (8) shows a
            // fixed label in the conversation instead of its body.
            if (threadId == 0) {
                messageMMS.setThreadId(Utils.getOrCreateThreadId(AppController.getInstance(), address));// no thread created yet

                if (typeMMS != 8) {
                    conversation.setBody(body);
                } else {
                    conversation.setBody(AppController.getInstance().getString(R.string.sticker));
                }

            } else {
                messageMMS.setThreadId(threadId);

                if (typeMMS != 8) {
                    conversation.setBody(body);
                } else {
                    conversation.setBody(AppController.getInstance().getString(R.string.sticker));
                }
            }

            conversation.setThreadId(messageMMS.getThreadId());

            NotificationHelper.wakeAndNotify(
                    MessageRepository.upsertConversation(conversation),
                    AppController.getInstance(),
                    conversation,
                    typeMMS
            );

            // Unlike the media branch, the message is saved after the conversation upsert and the
            // notification.
            MessageRepository.saveMmsMessage(messageMMS);
        }
    }

    // Checks that the file resolves to a location within the given folder
    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before the comparison. The separator
            // is appended so that a sibling such as /recv2 does not count as inside /recv. Any
            // IOException counts as outside.
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends a failed message again as a new one. SMS (typeMMS 0) goes through sendSms, and
     * anything else goes through sendViaSim as an image (1) or audio. The local row is removed
     * first, and for SMS the user is asked whether to delete the provider row by id as well.
     */
    public void retryMessage(Message message, Context context) {
        // The id, type and every copied field are read before deleteFromRealm, because a deleted
        // Realm object can no longer be read.
        long id = message.getId();
        Message messageNew = new Message();

        String recipient;

        SmsSender smsSender = getInstance();

        recipient = MessageRepository.getNumberByThread(message.getThreadId());
        final int type = message.getTypeMMS();

        messageNew.setBody(message.getBody());
        messageNew.setType(4);
        messageNew.setDate(message.getDate());
        messageNew.setThreadId(message.getThreadId());
        messageNew.setDataMMS(message.getDataMMS());
        messageNew.setLinkMMS(message.getLinkMMS());
        // Paths starting with "/" are opened as files, and anything else is parsed as a content
        // URI. A failed read keeps the copied data.
        try {
            // A message read from the provider holds only its part's URI: the media is read from it.
            if (message.getDataMMS() == null && message.getLinkMMS() != null)
                messageNew.setDataMMS(ImageUtils.readBytes(context.getContentResolver().openInputStream(message.getLinkMMS().startsWith("/") ? Uri.fromFile(new File(message.getLinkMMS())) : Uri.parse(message.getLinkMMS()))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tapped row itself: an SMS and an MMS may share the same provider id.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        message.deleteFromRealm();
        realm.commitTransaction();

        if (type == 0) {
            // The prompt does not block. The resend below starts at once, and a later confirmation
            // deletes only the old provider row.
            AlertManager.show(context, new AlertManager.Callback() {
                @Override
                public void onConfirm() {
                    MessageQueries.deleteMessage(id, context);
                }

                @Override
                public void onCancel() {
                }
            });
        }

        // checking if is mms type in order to send via android api
        if (type == 0) {
            messageNew.setTypeMMS(0);

            smsSender.sendSms(messageNew, recipient, context);
        } else {
            // Type 1 stays an image, and every other non-SMS type is sent as audio.
            messageNew.setTypeMMS(type == 1 ? 1 : 2);

            // will send the message and save it
            sendViaSim(messageNew, recipient, context);
        }
    }

    // Method that sends the message via SIM
    public void sendViaSim(Message message, String number, Context context) {
        try {
            if (Transaction.settings == null) {
                Transaction.settings = Utils.getDefaultSendSettings(context);
            }

            SimInfo simInfo = SimInfo.getInstance(context);

            // On dual-SIM API 22+ devices the chosen subscription is written into the shared
            // static settings, so it also applies to later Transaction sends.
            if (simInfo.getSimReady1() && simInfo.getSimReady2() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SharedPrefs sharedPrefs = SharedPrefs.getInstance(context);
                int selectedSim = sharedPrefs.getInt(AppConstants.KEY_SELECTED_SIM, 0);

                int subId = SubscriptionCache.getInstance().getSubscriptions().get(selectedSim)
                        .getSubscriptionId();

                // set the global one too, just in case
                Transaction.settings.setSubscriptionId(subId);
            }

            final Transaction transaction = new Transaction(context, Transaction.settings);

            com.klinker.android.send_message.Message outgoing =
                    new com.klinker.android.send_message.Message(message.getBody(), number);
            // typeMMS 1 sends dataMMS decoded as an image. Any other value attaches the raw bytes
            // as audio.
            if (message.getTypeMMS() == 1) {
                outgoing.setImage(ImageUtils.decodeBytes(message.getDataMMS()));
            } else {
                outgoing.setAudio(message.getDataMMS());
            }

            // After this call, clearOutbox copies whatever MMS the provider lists newest in the
            // outbox.
            transaction.sendNewMessage(outgoing, message.getThreadId());

            // After sending, store the outbox message and its conversation
            clearOutbox(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

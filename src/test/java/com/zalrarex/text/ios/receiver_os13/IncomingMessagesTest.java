/*
 * Tests the app's receiving side in Robolectric by raising the same broadcasts and pending intents
 * Android would: incoming SMS and MMS, MMS send results and notification inline replies. Each test
 * stages the phone through TestPhone, which builds the PDUs, sends the broadcasts and idles the
 * loopers, then checks the host telephony provider, the app's repository, shared preferences and
 * posted notifications. Notifications are looked up by thread id, so most tests first deliver a
 * message and then resolve its thread from the provider's canonical addresses.
 */
package com.zalrarex.text.ios.receiver_os13;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.host.HostTelephonyProvider;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.utils.AlertManager;
import com.wiser.up.smartsms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Incoming SMS/MMS, send results and notification replies, each started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class IncomingMessagesTest {

    private Application app;
    private HostTelephonyProvider provider;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The returned provider is the one every row count and thread lookup below reads from.
        provider = AppTestHost.providers(true);
        AppTestHost.grantAll();
        // Sets up subscriptions 11 and 12; deliverSms always names 12 and replies are read back
        // from 11's SmsManager.
        TestPhone.dualSim(app);
    }

    @Test
    public void incomingSmsIsStoredCountedAndNotified() {
        // The activity is started, then paused and stopped before the text arrives, so no thread
        // screen is in front when it comes.
        AppTestHost.startMain(null).pause().stop();
        deliverSms("+15550101", "See you at six");

        long thread = threadOf("+15550101");
        // Exactly one inbox row must exist, and its sub_id must be 12, the subscription that
        // TestPhone.deliverSms puts in the broadcast.
        assertEquals(1, count("sms", "type=1 AND body=? AND address=? AND sub_id=12", "See you at six", "+15550101"));
        List<Message> stored = MessageRepository.getMessagesByThread(thread);
        assertEquals("See you at six", stored.get(stored.size() - 1).getBody());
        Conversation top = MessageRepository.getAllConversations().get(0);
        assertEquals(thread, top.getThreadId());
        assertEquals("See you at six", top.getBody());
        assertEquals(3, SharedPrefs.getInstance(app).getInt("count_not_read", 0));
        // The notification's id is the thread id cast to int, which is how notification() finds
        // it.
        Notification n = notification(thread);
        assertEquals("Anna Berg", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See you at six", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void vibrationFollowsTheSettingWhereTheNotificationCarriesIt() {
        // Below Android O the notification itself vibrates (from O on the app's channel does): the settings toggle
        // must decide it there.
        AppTestHost.startMain(null).pause().stop();
        long thread = threadOf("+15550101");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to N_MR1 for the whole try block and restored in finally, so later
        // tests in the same JVM see the real level again.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            deliverSms("+15550101", "Buzz");
            Notification on = notification(thread);
            // Vibration is turned off only after the first notification, so the same thread's
            // notification is compared with the setting on and then off.
            SharedPrefs.getInstance(app).putBoolean(AppConstants.KEY_VIBRATION, false);
            deliverSms("+15550101", "Quiet please");
            Notification off = notification(thread);

            // With the setting on, the vibration comes only from this explicit pattern;
            // DEFAULT_VIBRATE is clear in both cases, so only the pattern can make the device
            // vibrate.
            assertArrayEquals(new long[]{0, 500, 0, 500, 500}, on.vibrate);
            assertEquals(0, on.defaults & Notification.DEFAULT_VIBRATE);
            assertNull(off.vibrate);
            assertEquals(0, off.defaults & Notification.DEFAULT_VIBRATE);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aVoiceMessageBeingPlayedGoesOnWhenATextArrives() throws Exception {
        AppTestHost.startMain(null).pause().stop();
        File voice = new File(app.getFilesDir(), "voice.amr");
        assertTrue(voice.createNewFile());
        // ShadowMediaPlayer can only prepare a data source it has media info for; this registers
        // the empty file as 60000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(voice.getPath())),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // What the thread screen does when the user taps a voice message.
        MediaPlayer player = AlertManager.createLinkPlayer(app, voice.getPath());

        deliverSms("+15550102", "Quick question");

        assertNotNull(notification(threadOf("+15550102")));
        // The player started before the SMS must still be playing after the notification is
        // posted.
        assertTrue(player.isPlaying());
    }

    @Test
    public void withoutTheRoleNothingIsWritten() {
        AppTestHost.startMain(null).pause().stop();
        // Two cases are checked: no default SMS app at all, and a different package holding the
        // default.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(null);
        deliverSms("+15550101", "Not ours to store");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.other.sms");
        deliverSms("+15550101", "Not ours either");
        // Neither text may reach the sms table, whatever the role state.
        assertEquals(0, count("sms", "body LIKE 'Not ours%'"));
        // Nor is an older inbox message passed off as the one that came.
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    @Test
    public void smsToTheOpenThreadIsMarkedReadInsteadOfNotified() {
        AppTestHost.startMain(null).pause().stop();
        deliverSms("+15550102", "Are you home?");
        long thread = threadOf("+15550102");
        // Opens MainActivity with the exact intent saved in the first notification's content
        // PendingIntent, as a tap would.
        AppTestHost.startMain(shadowOf(notification(thread).contentIntent).getSavedIntent());
        // Advancing the main looper by two seconds lets delayed posts run before the second text
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppTestHost.idle();

        deliverSms("+15550102", "Are you reading this?");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Polls until no unread row is left in the thread, because marking read may finish on a
        // background thread after the broadcast.
        TestPhone.waitFor(() -> count("sms", "thread_id=? AND read=0", String.valueOf(thread)) == 0);

        assertNull(shadowOf(notifications()).getNotification((int) thread));
        assertEquals(1, MessageRepository.findConversation(thread).getRead());
    }

    @Test
    public void incomingMmsIsStoredAndNotified() throws Exception {
        provider.addContact("Mia Park", "+15550123");
        File pdu = new File(app.getCacheDir(), "retrieved.pdu");
        try (FileOutputStream out = new FileOutputStream(pdu)) {
            // The JPEG bytes only need to be non-empty; their length is written as a single byte
            // in the PDU, so the payload must stay under 256 bytes.
            out.write(retrieveConfPdu("+15550123", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}));
        }
        // MMS_RECEIVED carries the path of the retrieved PDU file and the MMSC location URL as
        // extras, and is limited to this app's package.
        app.sendBroadcast(new Intent("com.klinker.android.messaging.MMS_RECEIVED").setPackage(app.getPackageName())
                .putExtra("file_path", pdu.getPath()).putExtra("location_url", "http://mmsc.test/1"));
        // Waits for both the thread row and a notification, since storing and notifying may finish
        // at different times.
        TestPhone.waitFor(() -> threadOf("+15550123") > 0 && notifications().getActiveNotifications().length > 0);

        long thread = threadOf("+15550123");
        // Index 0 is the only message in a thread that exists only because of this MMS.
        Message stored = MessageRepository.getMessagesByThread(thread).get(0);
        assertEquals(1, stored.getTypeMMS());
        assertEquals("image/jpeg", stored.getSender());
        // The stored link points at the provider's part row, not at the PDU file in the cache
        // directory.
        assertTrue(stored.getLinkMMS().startsWith("content://mms/part/"));
        Notification n = notification(thread);
        assertEquals("Mia Park", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void replyFromANotificationGoesToItsOwnThreadAndTapOpensIt() throws Exception {
        AppTestHost.startMain(null).pause().stop();
        deliverSms("+15550101", "Lunch?");
        deliverSms("+15550102", "Parcel at the door");
        long anna = threadOf("+15550101");
        long tom = threadOf("+15550102");

        // Replies through the first action's RemoteInput, as the inline reply field does.
        TestPhone.reply(app, notification(anna), "Yes, at noon");
        // Returns only once the reply has been handed to subscription 11's SmsManager; a send on
        // another subscription would leave the params null and the wait would time out.
        TestPhone.waitFor(() -> sms().getLastSentMultipartTextMessageParams() != null);

        assertEquals("+15550101", sms().getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("Yes, at noon", sms().getLastSentMultipartTextMessageParams().getParts().get(0));
        // The sent text must be written as a type 4 row in the thread it answered.
        assertEquals(1, count("sms", "type=4 AND thread_id=? AND body='Yes, at noon'", String.valueOf(anna)));
        // After the reply, that thread's notification must be gone.
        assertNull(shadowOf(notifications()).getNotification((int) anna));

        Intent tap = shadowOf(notification(tom).contentIntent).getSavedIntent();
        MainActivity opened = AppTestHost.startMain(tap).get();
        // The thread screen is found by its fragment tag, and its title shows the contact name of
        // the tapped notification's thread.
        View thread = opened.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTENT_MESSAGE").getView();
        assertEquals("Tom Lee", ((TextView) thread.findViewById(R.id.tvTabContent)).getText().toString());
    }

    @Test
    public void mmsSentResultUpdatesTheMmsThatWasSent() throws Exception {
        // Both MMS start in the outbox; the second gets a later date (now + 200 s against now +
        // 100 s).
        long first = outboxMms(100);
        long second = outboxMms(200);
        File file = new File(app.getCacheDir(), "send.pdu");
        assertTrue(file.createNewFile());

        // sendOrderedBroadcast is used so the receiver sees RESULT_OK as the initial result code,
        // as after a real send.
        app.sendOrderedBroadcast(new Intent("com.klinker.android.messaging.MMS_SENT").setPackage(app.getPackageName())
                        .putExtra("content_uri", "content://mms/" + first).putExtra("file_path", file.getPath()),
                null, null, null, Activity.RESULT_OK, null, null);
        // Waits until the first MMS is moved to msg_box 2.
        TestPhone.waitFor(() -> count("pdu", "_id=? AND msg_box=2", String.valueOf(first)) == 1);

        assertEquals(2, MessageRepository.findMmsById(first).getType());
        // The second MMS, not named in the broadcast's content_uri, must keep type 4 in the app's
        // copy and msg_box 4 in the provider.
        assertEquals(4, MessageRepository.findMmsById(second).getType());
        assertEquals(1, count("pdu", "_id=? AND msg_box=4", String.valueOf(second)));
    }

    // ---- what the radio and the MMS library hand the app ----

    /** An m-retrieve-conf PDU (OMA MMS encapsulation) from the sender, with one image/jpeg part. */
    private static byte[] retrieveConfPdu(String from, byte[] jpeg) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The sender is written as an address with a /TYPE=PLMN suffix, in US-ASCII.
        byte[] address = (from + "/TYPE=PLMN").getBytes(StandardCharsets.US_ASCII);
        long seconds = System.currentTimeMillis() / 1000;
        // The four bytes after the fixed header hold the current time in seconds, most significant
        // byte first; each cast keeps only the low eight bits of its shift.
        out.write(new byte[]{(byte) 0x8C, (byte) 0x84, (byte) 0x8D, (byte) 0x92, (byte) 0x85, 4,
                (byte) (seconds >> 24), (byte) (seconds >> 16), (byte) (seconds >> 8), (byte) seconds,
                (byte) 0x89, (byte) (address.length + 2), (byte) 0x80}, 0, 13);
        out.write(address, 0, address.length);
        out.write(new byte[]{0, (byte) 0x84, (byte) 0xA3, 1, 1, (byte) jpeg.length, (byte) 0x9E}, 0, 7);
        out.write(jpeg, 0, jpeg.length);
        return out.toByteArray();
    }

    /** An MMS the library has put in the outbox, and the app's copy of it (as SmsSender keeps it). */
    private long outboxMms(long seconds) {
        ContentValues v = new ContentValues();
        v.put("thread_id", threadOf("+15550102"));
        v.put("date", System.currentTimeMillis() / 1000 + seconds);
        // The insert's returned URI ends with the new MMS id, which is parsed and returned at the
        // end.
        Uri uri = app.getContentResolver().insert(Uri.parse("content://mms/outbox"), v);
        ContentValues part = new ContentValues();
        part.put("ct", "image/png");
        // The part is inserted under the MMS's own URI, so it belongs to that message.
        app.getContentResolver().insert(Uri.parse(uri + "/part"), part);
        // Saves the app's copy right after the provider rows, so the later date of a second call's
        // row is already in place when that copy is made.
        MessageRepository.saveMmsMessage(MessageQueries.getLatestMms(app, "outbox"));
        return Long.parseLong(uri.getLastPathSegment());
    }

    private ShadowSmsManager sms() {
        // Subscription 11 is the SIM in slot 0 set up by TestPhone.dualSim.
        return shadowOf(SmsManager.getSmsManagerForSubscriptionId(11));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification(long thread) {
        Notification n = shadowOf(notifications()).getNotification((int) thread);
        // Fails with the thread id in the message, rather than a later NullPointerException, when
        // nothing was posted for that thread.
        assertNotNull("no notification for thread " + thread, n);
        return n;
    }

    private void deliverSms(String from, String body) {
        TestPhone.deliverSms(app, from, body);
    }

    private long threadOf(String address) {
        // Returns -1 when the address has no canonical row or no thread yet, so tests can poll
        // with > 0.
        return TestPhone.threadOf(provider, address);
    }

    private int count(String table, String where, String... args) {
        return TestPhone.count(provider, table, where, args);
    }
}

/*
 * Robolectric tests that act on the conversation screen inside MainActivity and check the outcome
 * in three places: the host telephony provider's tables, MessageRepository and the rows of the
 * message list. Most tests open a thread by tapping its home row; the last one starts the activity
 * with a thread-id intent instead. Outgoing SMS and MMS are captured by ShadowSmsManager, and
 * delivery results are driven by firing the captured PendingIntents with chosen result codes. Work
 * that finishes later is awaited with waitUntil, which calls AppTestHost.settle repeatedly.
 * Helpers such as rows(), type() and tap() read the screen field, so it must be set before they
 * are used.
 */
package com.zalrarex.text.ios.ui.message_os13;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.dialog_os13.RecorderDialog;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.host.HostTelephonyProvider;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.receiver_os13.TestPhone;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.ui.message_os13.adapter_os13.viewholder.MessageViewHolderOS13;
import com.zalrarex.text.ios.ui.showimage_os13.ShowImageActivityOS13;
import com.wiser.up.smartsms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation screen's jobs, opened from a home row (or a notification's reply intent) inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreenTest {
    /**
     * ANNA is the address of the thread that openFromHome opens in most tests; the provider's
     * address column and the SMS destination are both checked against it.
     */
    private static final String ANNA = "+15550101", TOM = "+15550102";
    /**
     * Subscription ids for the two SIMs. SUB1 is registered with the SMS service in setUp.
     */
    private static final int SUB1 = 11, SUB2 = 12;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The provider that count() and lastRow() query to check stored rows.
     */
    private HostTelephonyProvider provider;
    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        provider = AppTestHost.providers(true);
        AppTestHost.grantAll();
        AppTestHost.smsService(SUB1);
    }

    /** The device's wallpaper (none set): Robolectric 4.18.1's own stand-in needs an API 36 class at sdk 35. */
    @Implements(WallpaperManager.class)
    public static class NoWallpaper {
        @Implementation
        protected Drawable getDrawable() {
            return null;
        }
    }

    private static void waitUntil(BooleanSupplier condition) {
        // The condition is checked before each settle, so a condition that is already true costs
        // no settle. The loop stops after at most 100 rounds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppTestHost.settle();
        }
        // If the condition still fails after the rounds run out, the test fails here instead of
        // hanging.
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the app and taps the home row with that name. */
    private void openFromHome(String name) {
        activity = AppTestHost.startMain(null).get();
        // The returned thread view becomes screen, which every view helper below searches.
        screen = AppTestHost.openThread(activity, name);
    }

    private Fragment fragment(String tag) {
        // Returns null when no fragment carries the tag.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private List<View> rows() {
        return AppTestHost.rows(screen.findViewById(R.id.recycler_view_message));
    }

    /**
     * Assumes at least one row; an empty list throws.
     */
    private View last() {
        List<View> rows = rows();
        return rows.get(rows.size() - 1);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean shown(View view, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both return false.
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * setText fires the composer's text watchers right away, so the composer's state can be
     * checked without a settle.
     */
    private void type(String text) {
        ((EditText) screen.findViewById(R.id.edtTabText)).setText(text);
    }

    private void tap(int id) {
        // The settle after the click lets posted work, such as dialogs and list updates, finish
        // before the next check.
        screen.findViewById(id).performClick();
        AppTestHost.settle();
    }

    /** Long-presses a message bubble and returns the menu that opens. */
    private Dialog menuOn(View row) {
        // The long press goes to the bubble's text view, not the row. If no dialog opens,
        // getLatestDialog can return an older one.
        row.findViewById(R.id.tv_item_message_sms).performLongClick();
        AppTestHost.settle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the positive button of the most recent dialog; this throws if that dialog is not an
     * AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestHost.settle();
    }

    private int count(String table, String selection, String... args) {
        // Selection args are bound to the placeholders, and the cursor is closed when the count is
        // read.
        try (Cursor c = provider.rows(table, selection, args)) {
            return c.getCount();
        }
    }

    private ContentValues lastRow(String table) {
        // Reads the table's last row in the provider's order. The table must not be empty.
        try (Cursor c = provider.rows(table, null)) {
            c.moveToLast();
            ContentValues v = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, v);
            return v;
        }
    }

    private static ShadowSmsManager.TextMultipartParams sentSms(SmsManager via) {
        // Null until a multipart text send has gone through that manager.
        return shadowOf(via).getLastSentMultipartTextMessageParams();
    }

    private static ShadowSmsManager.TextMultipartParams sentSms() {
        return sentSms(SmsManager.getDefault());
    }

    /** Types and sends; the radio gets the parts on a background thread. */
    private ShadowSmsManager.TextMultipartParams sendText(String text, SmsManager via) {
        // The previous params are compared by identity, so even a resend of the same text is seen
        // as new.
        ShadowSmsManager.TextMultipartParams before = sentSms(via);
        type(text);
        tap(R.id.im_sent);
        // Waiting on the given manager means a send made through a different SIM's manager never
        // satisfies the wait.
        waitUntil(() -> sentSms(via) != before);
        return sentSms(via);
    }

    // Job 1 (and the header): messages in order with day headers, times and SIM badge; opening marks the
    // thread read in the store and the provider and lowers the unread count; the header opens the contact.
    @Test
    public void readsAThreadAndMarksItRead() {
        // Two SIMs are set up so the list shows a SIM badge.
        TestPhone.dualSim(app);
        // Dated two days back (2 × 24 × 3600 × 1000 = 172,800,000 ms), so it gets its own day
        // header apart from the message already held for this contact.
        AppTestHost.addSms(TOM, 1, "Old news", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L, 0, SUB2);
        // The unread counter starts at 1, so the later check of 0 shows that opening the thread
        // lowered it.
        SharedPrefs.getInstance(app).putInt("count_not_read", 1);

        openFromHome("Tom Lee");
        assertEquals("Tom Lee", text(screen, R.id.tvTabContent));
        List<View> rows = rows();
        // Two rows: the added message first and the one already held for this contact second.
        assertEquals(2, rows.size());
        assertEquals("Old news", text(rows.get(0), R.id.tv_item_message_sms));
        assertEquals("Your parcel arrives tomorrow.", text(rows.get(1), R.id.tv_item_message_sms));
        assertTrue(shown(rows.get(0), R.id.linear_date) && shown(rows.get(1), R.id.linear_date));
        assertNotEquals(text(rows.get(0), R.id.tv_item_message_date), text(rows.get(1), R.id.tv_item_message_date));
        assertFalse(text(rows.get(1), R.id.tv_item_message_time).isEmpty());
        assertTrue(shown(rows.get(0), R.id.img_sim));

        long thread = TestPhone.threadOf(provider, TOM);
        // The repository is marked read at once, but the provider's read flag is updated later, so
        // that check polls.
        assertTrue(MessageRepository.isThreadRead(thread));
        waitUntil(() -> count("sms", "thread_id=? AND read=0", String.valueOf(thread)) == 0);
        assertEquals(0, SharedPrefs.getInstance(app).getInt("count_not_read", -1));

        // Tapping the header image opens the contact detail fragment.
        tap(R.id.imTabContent);
        assertNotNull(fragment("TAG_FRAGMENT_DETAIL_CONTACT"));
    }

    // Job 2: the SMS goes out on the SIM chosen in the SIM dialog: provider outbox then sent, store and list.
    @Test
    public void sendsAnSmsOnTheChosenSim() throws Exception {
        TestPhone.dualSim(app);
        openFromHome("Anna Berg");
        tap(R.id.im_sim);
        // Picking the second SIM in the dialog should route the send through SUB2's SmsManager.
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_sim_2).performClick();
        ShadowSmsManager.TextMultipartParams sent = sendText("See you there", SmsManager.getSmsManagerForSubscriptionId(SUB2));

        ContentValues row = lastRow("sms");
        assertEquals("See you there", row.getAsString("body"));
        assertEquals(ANNA, row.getAsString("address"));
        // Type 4 is Telephony's outbox: the row is stored before any sent result arrives.
        assertEquals(4, (int) row.getAsInteger("type"));
        assertEquals(SUB2, (int) row.getAsInteger("sub_id"));
        assertEquals(ANNA, sent.getDestinationAddress());
        assertEquals("See you there", String.join("", sent.getParts()));
        // The repository records the SIM as 2, while the provider row holds the subscription id
        // 12.
        assertEquals(2, MessageRepository.findMmsById(row.getAsLong("_id")).getSubId());
        assertEquals("See you there", text(last(), R.id.tv_item_message_sms));
        assertEquals(app.getString(R.string.sending), text(last(), R.id.tv_sending));

        // Firing the first part's sent intent with RESULT_OK moves the row to type 2 (sent) and
        // the label to "delivered".
        sent.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
        AppTestHost.settle();
        assertEquals(2, (int) lastRow("sms").getAsInteger("type"));
        assertEquals(app.getString(R.string.delivered), text(last(), R.id.tv_sending));
    }

    // Error paths: an empty composer offers no send (the mic instead) and nothing goes out; a refused send is
    // marked failed; tapping the failed row (job 8) sends the same text again and, confirmed, drops the old row.
    @Test
    public void failedSmsIsMarkedAndRetried() throws Exception {
        openFromHome("Anna Berg");
        // Typing and then clearing exercises the watcher's switch back to the mic, not just the
        // composer's initial state.
        type("x");
        type("");
        assertFalse(shown(screen, R.id.im_sent));
        assertTrue(shown(screen, R.id.im_sent_void));
        assertNull(sentSms());

        sendText("Running late", SmsManager.getDefault());
        long failedId = lastRow("sms").getAsLong("_id");
        // A generic failure result moves the row to type 5 (failed) and shows the failure strip on
        // its row.
        sentSms().getSentIntents().get(0).send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        AppTestHost.settle();
        assertEquals(5, (int) lastRow("sms").getAsInteger("type"));
        assertTrue(shown(last(), R.id.linear_fail));

        // Clearing the captured send lets the wait below detect the retry as a new, non-null send.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        last().findViewById(R.id.linear_fail).performClick();
        waitUntil(() -> sentSms() != null);
        assertEquals("Running late", String.join("", sentSms().getParts()));
        // The resend has already gone out when this confirmation dialog shows; confirming it
        // removes the failed row.
        confirm();
        assertEquals(0, count("sms", "_id=?", String.valueOf(failedId)));
        assertEquals("Running late", lastRow("sms").getAsString("body"));
        assertEquals("Running late", text(last(), R.id.tv_item_message_sms));
        assertFalse(shown(last(), R.id.linear_fail));
        // Three rows: the two messages already held for this contact plus the retried one, with
        // the failed row removed.
        assertEquals(3, rows().size());
    }

    // Jobs 3, 7 and 8 for MMS: a picked photo previews, goes out as an MMS through klinker and SmsManager and
    // shows in the thread; tapping it opens the viewer; a failed MMS is retried with its image.
    @Test
    public void sendsAPickedPhotoAsMmsAndRetriesIt() throws Exception {
        openFromHome("Anna Berg");
        // A small 40×30 PNG is written to the cache to be returned as the picked photo.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(R.id.im_tab_camera);
        RecyclerView strip = screen.findViewById(R.id.recycler_view_gallery);
        // The strip gets an explicit 480×300 measure and layout. Without a layout pass the
        // RecyclerView has no child views, and getChildAt(0) would be null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 480, 300);
        strip.getChildAt(0).findViewById(R.id.rl_header_gallery).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker's result hands back the photo's file Uri, as a gallery app would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageView preview = screen.findViewById(R.id.imTabTextMms);
        // The preview is loaded later, so the test polls for its drawable.
        waitUntil(() -> preview.getDrawable() != null);
        assertTrue(shown(screen, R.id.rl_mms_image));
        tap(R.id.im_sent);

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.SendMultimediaMessageParams mms = sms.getLastSentMultimediaMessageParams();
        assertNotNull(mms);
        ContentValues pdu = lastRow("pdu");
        // msg_box 4 is Telephony's MMS outbox.
        assertEquals(4, (int) pdu.getAsInteger("msg_box"));
        assertEquals(TestPhone.threadOf(provider, ANNA), (long) pdu.getAsLong("thread_id"));
        // The photo was a PNG, but exactly one image/jpeg part with a file is stored, so the image
        // is re-encoded before sending.
        assertEquals(1, count("part", "mid=? AND ct='image/jpeg' AND _data IS NOT NULL", pdu.getAsString("_id")));
        assertTrue(shown(last(), R.id.im_item_message_mms));
        waitUntil(() -> ((ImageView) last().findViewById(R.id.im_item_message_mms)).getDrawable() != null);

        last().findViewById(R.id.im_item_message_mms).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImageActivityOS13.class.getName(), viewer.getComponent().getClassName());
        // Building the viewer with the captured intent and finding it not finishing shows that it
        // accepts the extras it was given.
        assertFalse(Robolectric.buildActivity(ShowImageActivityOS13.class, viewer).setup().get().isFinishing());

        // The MMS failure code marks the message failed; the failure strip then appears on its
        // row.
        mms.getSentIntent().send(app, SmsManager.MMS_ERROR_UNSPECIFIED, null);
        waitUntil(() -> shown(last(), R.id.linear_fail));
        last().findViewById(R.id.linear_fail).performClick();
        AppTestHost.settle();
        // A new content Uri and a new pdu id show that the retry builds a fresh MMS and does not
        // resend the old one.
        assertNotEquals(mms.getContentUri(), sms.getLastSentMultimediaMessageParams().getContentUri());
        ContentValues retried = lastRow("pdu");
        assertNotEquals(pdu.getAsLong("_id"), retried.getAsLong("_id"));
        try (Cursor part = provider.rows("part", "mid=? AND ct='image/jpeg'", retried.getAsString("_id"))) {
            assertTrue(part.moveToFirst());
            // The retried image part points to a non-empty file.
            assertTrue(new File(part.getString(part.getColumnIndex("_data"))).length() > 0);
        }
    }

    // Job 4: the mic records through RecorderDialog, the sound strip previews it, it goes out as an audio MMS;
    // tapping the audio message plays it, tapping again stops it.
    @Test
    public void recordsAndSendsAudioThenPlaysIt() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source reports a 5000 ms duration, and each created player is collected so
        // the test can check its playing state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        openFromHome("Anna Berg");
        tap(R.id.im_sent_void);
        Dialog recorder = ShadowDialog.getLatestDialog();
        assertTrue(recorder instanceof RecorderDialog);
        // The first tap starts recording. The file is written before the second tap stops it, so
        // there is data at the recorder's output path.
        recorder.findViewById(R.id.centerImage).performClick();
        File recording = new File(Environment.getExternalStorageDirectory(), "Android/data/recorder/iMessage.mp3");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3, 4});
        }
        recorder.findViewById(R.id.centerImage).performClick();
        AppTestHost.settle();
        assertTrue(shown(screen, R.id.rl_mms_image));
        tap(R.id.im_sent);

        assertNotNull(shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams());
        ContentValues pdu = lastRow("pdu");
        assertEquals(1, count("part", "mid=? AND ct LIKE 'audio/%'", pdu.getAsString("_id")));
        List<Message> stored = MessageRepository.getMessagesByThread(TestPhone.threadOf(provider, ANNA));
        assertEquals(2, stored.get(stored.size() - 1).getTypeMMS());

        View bubble = last().findViewById(R.id.tv_item_message_sms);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        bubble.performClick();
        AppTestHost.settle();
        // The most recently created player is taken as the one used for playback.
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        // The view is looked up again because the row may have been rebound after the first tap.
        last().findViewById(R.id.tv_item_message_sms).performClick();
        AppTestHost.settle();
        assertFalse(player.isPlaying());
    }

    // Error path: with the microphone refused, the mic asks for the permission and no recorder opens.
    @Test
    public void recorderNeedsTheMicrophonePermission() {
        // Only RECORD_AUDIO is refused.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        openFromHome("Anna Berg");
        tap(R.id.im_sent_void);
        assertEquals(353, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Any other dialog, or none at all, passes this check.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RecorderDialog);
    }

    // Job 5: the long-press menu: a reaction is saved and shown, copy, share, delete after confirmation, other.
    @Test
    public void messageMenuActions() {
        openFromHome("Anna Berg");
        menuOn(rows().get(0)).findViewById(R.id.img_love).performClick();
        AppTestHost.settle();
        assertTrue(shown(rows().get(0), R.id.img_like));
        // The reaction is stored on the first message of the thread as the string "love".
        assertEquals("love", MessageRepository.getMessagesByThread(TestPhone.threadOf(provider, ANNA)).get(0).getIsLike());

        menuOn(rows().get(0)).findViewById(R.id.relative_copy).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("Are we still on for lunch today?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menuOn(rows().get(0)).findViewById(R.id.relative_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share action wraps a text intent in a chooser, so the body is read from the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Are we still on for lunch today?",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // Deleting happens only after the confirmation dialog; the second message is removed from
        // both the list and the provider.
        menuOn(rows().get(1)).findViewById(R.id.relative_delete).performClick();
        AppTestHost.settle();
        confirm();
        assertEquals(1, rows().size());
        assertEquals(0, count("sms", "body=?", "Yes, 12:30 at the usual place."));

        // "Other" enters selection mode: the delete bar replaces the composer.
        menuOn(rows().get(0)).findViewById(R.id.relative_other).performClick();
        AppTestHost.settle();
        assertTrue(shown(screen, R.id.relative_delete));
        assertFalse(shown(screen, R.id.llTabText));
    }

    // Job 6: selection mode: a row's tick fades in with the fraction it has slid open; several messages are deleted
    // from the store and the provider; back leaves the mode.
    @Test
    public void selectsSeveralMessagesAndDeletesThem() {
        // Added a second ago, so it sorts after the two messages already held for this contact and
        // ends up as the third row.
        AppTestHost.addSms(ANNA, 1, "Bring the map", System.currentTimeMillis() - 1000, 1, -1);
        openFromHome("Anna Berg");
        menuOn(rows().get(0)).findViewById(R.id.relative_other).performClick();
        AppTestHost.settle();
        RecyclerView list = screen.findViewById(R.id.recycler_view_message);
        ((MessageViewHolderOS13) list.getChildViewHolder(rows().get(0))).a(-20, 0.5f);
        assertEquals(0.5f, rows().get(0).findViewById(R.id.img_remove_message).getAlpha(), 0.01f);
        // In selection mode a tap selects the row; it does not open anything.
        rows().get(0).performClick();
        rows().get(1).performClick();
        assertTrue(shown(rows().get(0), R.id.img_remove_message));
        // Deleting removes the two selected messages from the list and the provider and leaves
        // selection mode, so the composer returns.
        tap(R.id.img_delete);
        List<View> rows = rows();
        assertEquals(1, rows.size());
        assertEquals("Bring the map", text(rows.get(0), R.id.tv_item_message_sms));
        assertEquals(1, count("sms", "address=?", ANNA));
        assertTrue(shown(screen, R.id.llTabText));

        menuOn(rows().get(0)).findViewById(R.id.relative_other).performClick();
        AppTestHost.settle();
        // Back is used up by leaving selection mode, so the conversation fragment stays visible.
        activity.onBackPressed();
        AppTestHost.settle();
        assertFalse(shown(screen, R.id.relative_delete));
        assertTrue(shown(screen, R.id.llTabText));
        assertTrue(fragment("TAG_FRAGMENT_CONTENT_MESSAGE").isVisible());
    }

    // Job 9: the counter shows from 80 characters; the camera and sticker panels open, focus and back close them.
    @Test
    public void composerCounterAndMediaPanel() {
        openFromHome("Anna Berg");
        // 79 characters, built from a char array of '\0' with each one replaced by 'a', stay below
        // the 80 at which the counter appears.
        type(new String(new char[79]).replace('\0', 'a'));
        assertFalse(shown(screen, R.id.tvCountText));
        type(new String(new char[80]).replace('\0', 'a'));
        assertEquals("80", text(screen, R.id.tvCountText));

        tap(R.id.im_tab_camera);
        assertTrue(shown(screen, R.id.relative_show_media) && shown(screen, R.id.recycler_view_gallery));
        // Switching to stickers hides the gallery strip inside the same media panel.
        tap(R.id.im_tab_emoji);
        assertTrue(shown(screen, R.id.linear_emoji));
        assertFalse(shown(screen, R.id.recycler_view_gallery));
        // Focusing the composer closes the media panel.
        screen.findViewById(R.id.edtTabText).requestFocus();
        assertFalse(shown(screen, R.id.relative_show_media));

        tap(R.id.im_tab_camera);
        // Back closes the open panel first, without leaving the conversation.
        activity.onBackPressed();
        AppTestHost.settle();
        assertFalse(shown(screen, R.id.relative_show_media));
        assertTrue(fragment("TAG_FRAGMENT_CONTENT_MESSAGE").isVisible());
    }

    // The reply screen from a notification's intent: it shows the thread and sends a reply as an SMS.
    @Test
    @Config(shadows = NoWallpaper.class)
    public void replyScreenReadsAndSends() {
        AppTestHost.startMain(null);
        // The first start loads the conversations. The test waits until the thread is in the
        // repository before starting again with the thread intent.
        waitUntil(() -> MessageRepository.findConversation(TestPhone.threadOf(provider, ANNA)) != null);
        // The intent carries the thread id and sets KEY_FROM_NOTIFICATION to false.
        Intent reply = new Intent().putExtra("KEY_THREAD_ID", TestPhone.threadOf(provider, ANNA)).putExtra("KEY_FROM_NOTIFICATION", false);
        activity = AppTestHost.startMain(reply).get();
        AppTestHost.settle();
        // The reply fragment's view becomes screen, so rows(), type() and tap() work on it through
        // the same view ids.
        screen = fragment("TAG_FRAGMENT_REPLY_MESSAGE").getView();
        assertEquals("Anna Berg", text(screen, R.id.txt_name_number));
        assertEquals("Yes, 12:30 at the usual place.", text(last(), R.id.tv_item_message_sms));

        sendText("On my way", SmsManager.getDefault());
        // The reply goes out through the default manager to the thread's address.
        assertEquals(ANNA, sentSms().getDestinationAddress());
        assertEquals("On my way", String.join("", sentSms().getParts()));
        assertEquals("On my way", lastRow("sms").getAsString("body"));
        assertEquals("On my way", text(last(), R.id.tv_item_message_sms));
    }
}

/*
 * Robolectric tests that drive the conversation screen, its presenter and the avatar popup against
 * the host telephony provider, checking results in the view, the message repository, the provider
 * tables and the shadowed SmsManager. setUp builds the provider, grants permissions and starts the
 * SMS service. open then starts MainActivity and opens a thread by its contact name, filling the
 * shared activity and screen fields that the tests read afterwards. Because sending and dialogs
 * finish on later looper turns, the tests settle between steps and poll with waitUntil.
 */
package com.zalrarex.text.ios.ui.message_os13;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.klinker.android.send_message.Transaction;
import com.klinker.android.send_message.Utils;
import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.dialog_os13.AvatarDialogBlurOS13;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.host.HostTelephonyProvider;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.receiver_os13.TestPhone;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the conversation's presenter and sender: delete confirmation, media upload failure, split SMS; the avatar popup. */
@RunWith(RobolectricTestRunner.class)
public class MessagePresenterRulesTest {
    /**
     * Number of the contact whose thread open() shows by name; the tests use it to look up that
     * thread's id in the provider.
     */
    private static final String ANNA = "+15550101";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp for each test; the assertions query its tables directly rather than going
     * through the app.
     */
    private HostTelephonyProvider provider;
    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        // The returned provider backs every count and rows lookup below, so it must be set before
        // any test reads it.
        provider = AppTestHost.providers(true);
        AppTestHost.grantAll();
        AppTestHost.smsService(0);
    }

    private void open(String name) {
        activity = AppTestHost.startMain(null).get();
        screen = AppTestHost.openThread(activity, name);
    }

    /**
     * Settles once for each failed check, at most 100 times, then asserts, so a condition that
     * never holds fails the test instead of looping forever.
     */
    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppTestHost.settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private int count(String table, String selection, String... args) {
        // The cursor is closed by try-with-resources once its count has been read.
        try (Cursor c = provider.rows(table, selection, args)) {
            return c.getCount();
        }
    }

    // Cancelling the delete confirmation of a text keeps it in the thread, the store and the provider.
    @Test
    public void cancelledDeleteKeepsTheMessage() {
        open("Anna Berg");
        // Row 1 is the second of the two rows the thread shows, and the count asserted below is
        // that same two.
        View row = AppTestHost.rows(screen.findViewById(R.id.recycler_view_message)).get(1);
        row.findViewById(R.id.tv_item_message_sms).performLongClick();
        AppTestHost.settle();
        // The long click opens a menu dialog and its delete row opens an AlertDialog, so each step
        // needs a settle before the next latest dialog exists.
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_delete).performClick();
        AppTestHost.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestHost.settle();

        // The message has to survive in all three places: the shown rows, the repository's thread
        // and the provider's sms table.
        assertEquals(2, AppTestHost.rows(screen.findViewById(R.id.recycler_view_message)).size());
        assertEquals(2, MessageRepository.getMessagesByThread(TestPhone.threadOf(provider, ANNA)).size());
        assertEquals(1, count("sms", "body=?", "Yes, 12:30 at the usual place."));
    }

    // A photo whose upload to the media bucket fails (no server answers) is sent again through the SIM as an MMS.
    @Test
    public void photoWhoseUploadFailsGoesThroughTheSim() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket right away leaves it with no
        // listener, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Points the media endpoint at that closed port, so the upload fails and the fallback path
        // runs.
        System.setProperty("sms.aws.endpoint", "http://127.0.0.1:" + closedPort);
        open("Anna Berg");
        long thread = TestPhone.threadOf(provider, ANNA);
        MessagePresenter presenter = new MessagePresenter(AppController.getInstance().getMessageQueries());
        // Recipients are passed as a map from number to thread id; the bitmap is a 40 by 30 test
        // image.
        presenter.sendMediaToRecipients(true, Collections.singletonMap(ANNA, thread), activity,
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), null, true, true);
        // The presenter hands the work to started services, which run only when the host runs
        // them.
        AppTestHost.runStartedServices();

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitUntil(() -> sms.getLastSentMultimediaMessageParams() != null);
        // moveToLast takes the newest pdu of the thread, and its _id is matched against the mid of
        // exactly one image/jpeg part.
        try (Cursor pdu = provider.rows("pdu", "thread_id=?", String.valueOf(thread))) {
            assertTrue(pdu.moveToLast());
            assertEquals(1, count("part", "mid=? AND ct='image/jpeg'", pdu.getString(pdu.getColumnIndex("_id"))));
        }
    }

    // With splitting on, a long text goes out in its chunks in order, each with one sent and one delivered intent
    // per part.
    @Test
    public void splitTextGoesOutChunkByChunkInOrder() {
        open("Anna Berg");
        // Transaction.settings is static, so the test resets it to defaults before turning on
        // splitting.
        Transaction.settings = Utils.getDefaultSendSettings(app);
        Transaction.settings.setSplit(true);
        // 350 'a' characters plus "END" make 353, more than one 160-character GSM SMS, so the text
        // has to split.
        String text = new String(new char[350]).replace('\0', 'a') + "END";
        ((EditText) screen.findViewById(R.id.edtTabText)).setText(text);
        screen.findViewById(R.id.im_sent).performClick();

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Joined parts ending in "END" means the last chunk has gone out, since earlier chunks
        // carry only the leading text.
        waitUntil(() -> sms.getLastSentMultipartTextMessageParams() != null
                && String.join("", sms.getLastSentMultipartTextMessageParams().getParts()).endsWith("END"));
        // One more settle lets any send still queued run, so the params read next are the final
        // ones.
        AppTestHost.settle();
        ShadowSmsManager.TextMultipartParams last = sms.getLastSentMultipartTextMessageParams();
        assertTrue(String.join("", last.getParts()).endsWith("END"));
        // One sent and one delivery intent per part: for example, three parts need three of each.
        assertEquals(last.getParts().size(), last.getSentIntents().size());
        assertEquals(last.getParts().size(), last.getDeliveryIntents().size());
    }

    // The avatar popup of a thread with no name (an unknown number) shows the number as its title and its rows act.
    @Test
    public void avatarPopupOfANamelessThreadShowsTheNumberAndActs() {
        // No thread is opened here; the popup is shown straight onto the activity.
        activity = AppTestHost.startMain(null).get();
        // Only a number is set, so the popup has no name and falls back to the number for its
        // title.
        Conversation unknown = new Conversation();
        unknown.setNumberPhone("+15550199");
        AvatarDialogBlurOS13 popup = AvatarDialogBlurOS13.newInstance(unknown);
        popup.show(activity.getSupportFragmentManager(), "blur_fragment");
        // The fragment transaction and the dialog creation run on the looper, so getDialog is read
        // only after idling.
        AppTestHost.idle();
        Dialog dialog = popup.getDialog();

        assertEquals("+15550199", ((TextView) dialog.findViewById(R.id.txt_name)).getText().toString());
        // performClick returns true only when a click listener handled it.
        assertTrue(dialog.findViewById(R.id.relative_call).performClick());
        // getNextStartedActivity takes the call intent, whose tel: URI is built from the
        // conversation's number.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertNotNull(call);
        assertEquals("tel:+15550199", call.getData().toString());
    }
}

package com.zalrarex.text.ios.ui.message_os13.newmessage_os13;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.host.HostTelephonyProvider;
import com.zalrarex.text.ios.model.Contact;
import com.zalrarex.text.ios.receiver_os13.TestPhone;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.ContactAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-message screen's jobs, opened from the home screen's new-message button inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageScreenTest {
    private static final String ANNA = "+15550101", TOM = "+15550102", NEW = "+15550177";

    private HostTelephonyProvider provider;
    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        provider = AppTestHost.providers(true);
        AppTestHost.grantAll();
        AppTestHost.smsService(0);
        activity = AppTestHost.startMain(null).get();
        // The contact list's layout animation is drawn only by the home screen's blur capture.
        AppTestHost.endViewAnimations(activity);
        RecyclerView home = activity.findViewById(R.id.recycler_view_home);
        waitUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 3);
        assertTrue(activity.findViewById(R.id.imTabNewSmsColor).performClick());
        AppTestHost.settle();
        screen = activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NEW_MESSAGE").getView();
        waitUntil(() -> !texts(R.id.listViewContact, R.id.tvItemContact).isEmpty());
    }

    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            AppTestHost.settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<View> rows(int listId) {
        return AppTestHost.rows(screen.findViewById(listId));
    }

    private List<String> texts(int listId, int textId) {
        List<String> out = new ArrayList<>();
        for (View row : rows(listId)) {
            if (row.findViewById(textId) != null) out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }

    private List<String> contacts() {
        return texts(R.id.listViewContact, R.id.tvItemContact);
    }

    private List<String> chips() {
        return texts(R.id.recycler_view_add_contact, R.id.txt_name_contact);
    }

    private EditText search() {
        List<View> row = rows(R.id.recycler_view_add_contact);
        return row.get(row.size() - 1).findViewById(R.id.edtTabNewContact);
    }

    private void typeTo(String text) {
        search().setText(text);
        AppTestHost.settle();
    }

    /** Types into the search field and taps the first contact offered. */
    private void pick(String text) {
        typeTo(text);
        rows(R.id.listViewContact).get(0).performClick();
        AppTestHost.settle();
    }

    /** One press of the keyboard's delete key on the search field (down, then up). */
    private void backspace() {
        EditText field = search();
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        AppTestHost.settle();
    }

    private void send(String text) {
        ((EditText) screen.findViewById(R.id.edtTabText)).setText(text);
        screen.findViewById(R.id.im_sent).performClick();
        AppTestHost.settle();
    }

    private int messagesVisibility() {
        return screen.findViewById(R.id.recycler_view_message).getVisibility();
    }

    private List<String> shownMessages() {
        return texts(R.id.recycler_view_message, R.id.tv_item_message_sms);
    }

    /** How many texts with that body the thread holds. */
    private int inThread(long thread, String body) {
        return TestPhone.count(provider, "sms", "thread_id=? AND body=?", String.valueOf(thread), body);
    }

    private int count(String table) {
        try (Cursor c = provider.rows(table, null)) {
            return c.getCount();
        }
    }

    // Job 1: contacts from the contacts provider, filtered by name or number; a typed number is offered, a
    // typed text that is not a number is not.
    @Test
    public void contactsAreFilteredByNameOrNumberAndATypedNumberIsOffered() {
        assertEquals(Arrays.asList("Anna Berg", "Tom Lee"), contacts());
        typeTo("tom");
        assertEquals(Collections.singletonList("Tom Lee"), contacts());
        typeTo("0101");
        assertEquals(Collections.singletonList("Anna Berg"), contacts());
        typeTo(NEW);
        assertEquals(Collections.singletonList(NEW), texts(R.id.listViewContact, R.id.tvItemNumber));
        typeTo("zed");
        assertEquals(Collections.emptyList(), contacts());
    }

    // Job 1 with a contact saved without a name (sorted first): the search still looks through the others.
    @Test
    public void searchSkipsNothingAfterAContactWithoutAName() {
        ContactAdapter adapter = new ContactAdapter();
        adapter.setContacts(new ArrayList<>(Arrays.asList(new Contact(null, "+15550123", "", false),
                new Contact("Tom Lee", TOM, "", false))));
        adapter.filter("tom");
        assertEquals(1, adapter.getItemCount());
        adapter.filter("0123");
        assertEquals(1, adapter.getItemCount());
    }

    // Job 2: with the first letter deleted and other text left, delete at the field's start removes no chip.
    @Test
    public void deleteAtTheStartOfAFieldWithTextKeepsTheChips() {
        pick("anna");
        typeTo("to");
        search().getText().delete(0, 1);
        search().setSelection(0);
        backspace();
        backspace();
        assertEquals(Collections.singletonList("Anna Berg"), chips());
        assertEquals("o", search().getText().toString());
    }

    // Job 2: tapping a contact adds a chip once; delete on the empty field marks, then removes, the last chip;
    // typing in between clears the mark.
    @Test
    public void contactsBecomeChipsOnceAndBackspaceMarksThenRemovesTheLast() {
        pick("anna");
        assertEquals("", search().getText().toString());
        pick("anna");
        pick("tom");
        assertEquals(Arrays.asList("Anna Berg", "Tom Lee"), chips());

        backspace();
        View tom = rows(R.id.recycler_view_add_contact).get(1);
        assertEquals(View.VISIBLE, tom.findViewById(R.id.img_circle_1).getVisibility());
        assertEquals(View.GONE, tom.findViewById(R.id.txt_comma).getVisibility());
        typeTo("x");
        typeTo("");
        backspace();
        assertEquals(Arrays.asList("Anna Berg", "Tom Lee"), chips());
        backspace();
        assertEquals(Collections.singletonList("Anna Berg"), chips());
    }

    // Job 3: one recipient with a thread shows its messages; the list follows when that recipient changes.
    @Test
    public void oneRecipientWithAThreadShowsItsMessages() {
        pick("anna");
        assertEquals(View.VISIBLE, messagesVisibility());
        assertEquals(Arrays.asList("Are we still on for lunch today?", "Yes, 12:30 at the usual place."), shownMessages());

        backspace();
        backspace();
        assertEquals(Collections.emptyList(), chips());
        pick("tom");
        assertEquals(Collections.singletonList("Your parcel arrives tomorrow."), shownMessages());
    }

    // Job 4: each recipient gets the text in its own thread, a new one created for a new number.
    @Test
    public void sendGoesToEachRecipientInItsOwnThread() {
        long annaThread = TestPhone.threadOf(provider, ANNA);
        int threads = count("threads");
        pick("anna");
        pick(NEW);
        send("Party at eight");

        waitUntil(() -> count("sms") == 6);
        assertEquals(1, inThread(annaThread, "Party at eight"));
        long newThread = TestPhone.threadOf(provider, NEW);
        assertEquals(1, inThread(newThread, "Party at eight"));
        assertNotEquals(annaThread, newThread);
        assertEquals(threads + 1, count("threads"));
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("Party at eight", String.join("", sent.getParts()));
    }

    // Job 4: a single new recipient gets a new thread, which then shows.
    @Test
    public void sendToOneNewNumberCreatesItsThreadAndShowsIt() {
        pick(NEW);
        assertNotEquals(View.VISIBLE, messagesVisibility());
        send("Hello there");

        waitUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
        assertEquals(NEW, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(1, inThread(TestPhone.threadOf(provider, NEW), "Hello there"));
        waitUntil(() -> shownMessages().contains("Hello there"));
        assertEquals(View.VISIBLE, messagesVisibility());
    }

    // Job 5
    @Test
    public void cancelClosesTheScreen() {
        screen.findViewById(R.id.tvTabNewCancel).performClick();
        AppTestHost.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NEW_MESSAGE"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_view_home).getVisibility());
    }
}

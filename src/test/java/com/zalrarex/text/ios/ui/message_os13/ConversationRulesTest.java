/*
 * Robolectric tests that seed SMS rows through AppTestHost, start MainActivity, open one
 * conversation from its home list and then check the message rows, the upstream Firebase messages
 * or the screen's slide position. setUp prepares the providers and permissions before each test.
 * open() must run before rows() or content(), because both read the activity and screen it stores.
 * Each test adds its own messages on top of whatever the host already holds for that contact.
 */
package com.zalrarex.text.ios.ui.message_os13;

import android.app.Application;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the conversation's jobs rest on: day headers, the number the online check sends, swipe-back. */
@RunWith(RobolectricTestRunner.class)
public class ConversationRulesTest {
    /**
     * Robolectric's application, used here for the telephony system service and the shared
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        // The manifest providers and the host providers are set up before any test starts the
        // activity, so the first query on launch finds them.
        AppTestHost.createManifestProviders();
        AppTestHost.providers(true);
        AppTestHost.grantAll();
    }

    /** Starts the app and taps the home row with that name. */
    private void open(String name) {
        // A null launch intent gives a plain start; get() hands back the created activity.
        activity = AppTestHost.startMain(null).get();
        // Running view animations are ended before the row tap, so later checks such as the slide
        // position read final values.
        AppTestHost.endViewAnimations(activity);
        screen = AppTestHost.openThread(activity, name);
    }

    private Fragment content() {
        // Returns null once the conversation fragment has been removed, which the swipe test
        // allows for.
        return activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTENT_MESSAGE");
    }

    private List<View> rows() {
        return AppTestHost.rows(screen.findViewById(R.id.recycler_view_message));
    }

    private static String text(View view, int id) {
        // Throws if the id is missing or the view is not a TextView, which fails the test at that
        // row.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // DateUtils: a message on the same day as the one before it goes under that day's header; a later day (the
    // sample's text of today) has its own.
    @Test
    public void messagesOfOneDayShareTheirDayHeader() {
        // The date is two days back at 12:00. Seconds are left as they are, which does not change
        // an hour-and-minute label.
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_YEAR, -2);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        AppTestHost.addSms("+15550102", 1, "Lunch at noon?", noon.getTimeInMillis(), 1, -1);
        // The second message is 5 × 60,000 = 300,000 ms later, so its time label reads 12:05.
        AppTestHost.addSms("+15550102", 1, "Or at one?", noon.getTimeInMillis() + 5 * 60_000, 1, -1);
        open("Tom Lee");
        List<View> rows = rows();
        // Three rows: the two added messages plus the one the host already holds for this contact.
        assertEquals(3, rows.size());
        assertEquals("Or at one?", text(rows.get(1), R.id.tv_item_message_sms));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.linear_date).getVisibility());
        // Row 1 falls on the same day as row 0, so its header is hidden. Row 2 is on a later day,
        // so its header shows.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.linear_date).getVisibility());
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.linear_date).getVisibility());
        // contains() allows extra text around the time in the label.
        assertTrue(text(rows.get(1), R.id.tv_item_message_time).contains("12:05"));
    }

    // PhoneNumberFormatter: a thread saved under a national number is asked about in international form (SIM country).
    @Test
    public void onlineCheckSendsTheNumberInInternationalForm() {
        // With the SIM country set to NL, the national number 0612345678 loses its leading 0 and
        // gains +31, which gives +31612345678.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("nl");
        SharedPrefs.getInstance(app).putString("KEY_MY_PHONE_NUMBER", "+15550100");
        List<RemoteMessage> upstream = new ArrayList<>();
        // Upstream messages are collected in the list instead of being sent, so the test can read
        // what the screen asked for.
        FirebaseMessaging.setTransport(upstream::add);
        AppTestHost.addSms("0612345678", 1, "Hoi!", System.currentTimeMillis(), 1, -1);
        open("0612345678");
        List<String> asked = new ArrayList<>();
        for (RemoteMessage m : upstream) {
            // Only messages with the check_user_online id count; any other upstream traffic is
            // ignored.
            if ("check_user_online".equals(m.getMessageId())) asked.add(m.getData().get("phone_number"));
        }
        // Comparing the list's string form proves there was exactly one check, carrying that one
        // number.
        assertEquals("[+31612345678]", asked.toString());
    }

    /**
     * The drag presses at x = 5 (the left edge) halfway down the screen. Ten moves follow, 10 ms
     * apart, each a tenth of the distance further, and the release comes at 5 + distance. For a
     * distance of 60 the moves go to x = 11, 17, … 65.
     */
    private void drag(float distance) {
        long t = SystemClock.uptimeMillis();
        float y = screen.getHeight() / 2f;
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 5 + distance * i / 10, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 5 + distance, y, 0));
        // settle lets the slide-back or close animation finish before the assertions.
        AppTestHost.settle();
    }

    // WxSwipeBackLayout: a short drag from the left edge slides the conversation back; a long one closes it.
    @Test
    public void dragFromTheLeftEdgeClosesTheConversation() {
        open("Anna Berg");
        drag(screen.getWidth() / 6f);
        // A sixth of the width is too short to close the screen, so it slides back to 0 within 0.5
        // px.
        assertEquals(0f, screen.getTranslationX(), 0.5f);
        assertTrue(content().isVisible());
        drag(screen.getWidth() * 0.8f);
        // After a drag of 0.8 of the width, the conversation fragment may be gone or merely
        // hidden. Either counts as closed.
        assertTrue(content() == null || !content().isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_HOME").isVisible());
    }
}

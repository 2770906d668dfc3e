/*
 * Tests message queries, the theme manager's tinting and the theme repository against the test
 * host's telephony provider. Each test starts from reset app statics, with one provider subclass
 * serving the sms, mms and mms-sms authorities, and with permissions and the default-SMS role
 * granted; the subclass records every cursor its query returns, so a test can check that all were
 * closed.
 */
package com.zalrarex.text.ios.data_os13;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.host.HostTelephonyProvider;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.preferences.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The data layer's reads of the phone's messages and the theme it applies. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recreated in setUp for each test, so its cursor list holds only that test's queries.
     */
    private Phone phone;

    /** The host's message provider, keeping every cursor it hands out. */
    private static class Phone extends HostTelephonyProvider {
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor c = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(c);
            return c;
        }
    }

    @Before
    public void setUp() {
        // Resets the app's statics first, so singletons such as the theme manager carry nothing
        // over from an earlier test.
        AppTestHost.newProcess();
        phone = Robolectric.setupContentProvider(Phone.class, "sms");
        // The same instance serves the mms and mms-sms authorities, so MMS rows and their cursors
        // go through it as well.
        ShadowContentResolver.registerProviderInternal("mms", phone);
        ShadowContentResolver.registerProviderInternal("mms-sms", phone);
        AppTestHost.grantAll();
    }

    /**
     * Reads the thread id the provider gave the first SMS from an address; the caller must have
     * added one, as moveToFirst's result is not checked.
     */
    private long threadOf(String address) {
        Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), new String[]{"thread_id"},
                "address=?", new String[]{address}, null);
        c.moveToFirst();
        long thread = c.getLong(0);
        c.close();
        return thread;
    }

    private void addMms(long thread, int box) {
        ContentValues v = new ContentValues();
        v.put("thread_id", thread);
        // MMS dates are stored in seconds, hence the division of milliseconds by 1000.
        v.put("date", System.currentTimeMillis() / 1000);
        v.put("msg_box", box);
        app.getContentResolver().insert(Uri.parse("content://mms"), v);
    }

    // A conversation's messages are its SMS and its MMS, none of another thread's.
    @Test
    public void messagesOfAThreadHoldOnlyItsOwnMms() {
        // Two addresses give two threads with one SMS each; adding one MMS to each means a query
        // that leaked the other thread's MMS would return three messages, not two.
        AppTestHost.addSms("+15550101", 1, "Lunch?", System.currentTimeMillis(), 1, -1);
        AppTestHost.addSms("+15550102", 1, "Parcel", System.currentTimeMillis(), 1, -1);
        long anna = threadOf("+15550101");
        addMms(anna, 1);
        addMms(threadOf("+15550102"), 1);
        ArrayList<Message> messages = new MessageQueries().getMessages(app, anna);
        assertEquals(2, messages.size());
        for (Message m : messages) {
            assertEquals(anna, m.getThreadId());
        }
    }

    // The latest SMS/MMS reads give back every cursor they open, whether a row is found or not.
    @Test
    public void latestMessageReadsCloseTheirCursors() {
        // Run first on an empty provider, so the not-found paths that return null are covered as
        // well as the found ones.
        assertNull(MessageQueries.getLatestSms(app, "inbox"));
        assertNull(MessageQueries.getSmsById(app, "outbox", 7));
        assertNull(MessageQueries.getLatestMms(app, "outbox"));
        AppTestHost.addSms("+15550101", 1, "Lunch?", System.currentTimeMillis(), 1, -1);
        // Box 4 is the outbox, so the outbox MMS query finds this row.
        addMms(threadOf("+15550101"), 4);
        assertNotNull(MessageQueries.getLatestSms(app, "inbox"));
        assertNotNull(MessageQueries.getLatestMms(app, "outbox"));
        assertNotNull(MessageQueries.getLastMms(app));
        for (Cursor c : phone.cursors) {
            assertTrue(c.isClosed());
        }
    }

    // Views tinted together each get their own background, sized to them and redrawn for them, tint kept.
    @Test
    public void tintedViewsEachGetTheirOwnBackground() {
        View small = new View(app);
        View wide = new View(app);
        ThemeManager.getInstance().setTintedBackground(R.drawable.custom_background_white_os13, Color.RED, small, wide);
        // Layout sizes each view, and drawing sizes each background to its view, so a drawable
        // shared by both would end with the 300 width instead of 100.
        small.layout(0, 0, 100, 40);
        wide.layout(0, 0, 300, 40);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888));
        small.draw(canvas);
        wide.draw(canvas);
        assertNotSame(small.getBackground(), wide.getBackground());
        assertEquals(100, small.getBackground().getBounds().width());
        // The callback is the view a drawable invalidates; each must point at its own view.
        assertSame(small, small.getBackground().getCallback());
        assertSame(wide, wide.getBackground().getCallback());
        assertNotNull(small.getBackground().getColorFilter());
        assertNotNull(wide.getBackground().getColorFilter());
    }

    // A chosen theme whose style file is gone gives no theme model, as an unreadable one does.
    @Test
    public void aMissingStyleFileGivesNoThemeModel() {
        // The stored key names a theme that has no style file; loading must then return null
        // rather than throw.
        SharedPrefs.getInstance(app).putString("KEY_THEME_MESSAGE_OS_12", "009$removed_theme");
        assertNull(new ThemeRepository(new MessageQueries()).loadThemeModel(app));
    }
}

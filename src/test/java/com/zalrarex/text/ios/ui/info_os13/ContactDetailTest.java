package com.zalrarex.text.ios.ui.info_os13;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.host.ForwardingProvider;
import com.zalrarex.text.ios.host.HostTelephonyProvider;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact details screen, opened from a conversation's avatar. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {
    /** Once set, the contacts provider finds no contact for a number looked up on screen, and keeps those cursors. */
    private static List<Cursor> lookups;

    /** Anna's conversation and its contact details screen, as a user opens them. */
    private static Fragment openDetails(MainActivity main) {
        AppTestHost.openThread(main, "Anna Berg").findViewById(R.id.relative_avatar).performClick();
        AppTestHost.settle();
        return main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_CONTACT");
    }

    // After a rotation the system rebuilds the screen: it still shows Anna's number, and Call dials it.
    @Test
    public void rebuiltScreenKeepsTheContact() throws Exception {
        AppTestHost.providers(true);
        AppTestHost.grantAll();
        ActivityController<MainActivity> main = AppTestHost.startMain(null);
        openDetails(main.get());

        main.recreate();
        AppTestHost.settle();
        Fragment details = main.get().getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_CONTACT");
        assertEquals("+15550101", ((TextView) details.getView().findViewById(R.id.tvFragmentContactNumber)).getText().toString());
        details.getView().findViewById(R.id.imFragmentContentCall).performClick();
        Intent dial = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+15550101"), dial.getData());
    }

    // Info for a named conversation whose contact has gone meanwhile: the lookup finds no row and is closed.
    // A screen whose view is destroyed (detached) gives no view.
    @Test
    public void infoClosesTheLookupAndADetachedScreenHasNoView() throws Exception {
        HostTelephonyProvider host = AppTestHost.providers(true);
        lookups = null;
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Recording(host));
        AppTestHost.grantAll();
        MainActivity main = AppTestHost.startMain(null).get();
        Fragment details = openDetails(main);

        lookups = new ArrayList<>();
        details.getView().findViewById(R.id.imFragmentContentInfo).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, lookups.size());
        assertTrue(lookups.get(0).isClosed());

        main.getSupportFragmentManager().beginTransaction().detach(details).commitNow();
        assertNull(details.getView());
    }

    /** The contacts provider, which can lose the contacts' numbers. */
    private static class Recording extends ForwardingProvider {
        Recording(HostTelephonyProvider phone) {
            super(phone);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.getPath().startsWith("/phone_lookup") && lookups != null && Looper.myLooper() == Looper.getMainLooper()) {
                // The contact has gone: the screen's lookup of its number finds nothing.
                Cursor c = phone.query(uri, projection, "0", null, sortOrder);
                lookups.add(c);
                return c;
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }
}

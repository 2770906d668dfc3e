/*
 * Starts MainActivity the way the system starts it and checks its startup jobs against the host
 * telephony provider. Those jobs are the first-run overlay that asks for the default SMS role and
 * then the permissions, the import of threads and messages into Realm and the home list, and the
 * saved theme. They also cover the exit dialog on back, thread names following contact changes,
 * and opening a thread from an sms: URI. Permission answers and activity results are delivered
 * through Robolectric shadows. One test wraps the provider so that its thread query throws.
 * Outcomes are read from the Realm store, SharedPrefs, fragments found by tag and views.
 */
package com.zalrarex.text.ios.ui.main_os13;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.host.ForwardingProvider;
import com.zalrarex.text.ios.host.HostTelephonyProvider;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.widget.dialog.ExitDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Arrays;
import java.util.Collections;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity started as the system starts it, with its first-run, sync, theme, back and contact jobs (the lock: LockFragmentOS13Test). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    /**
     * The host provider from setUp, kept so that a test can wrap it or rename a contact in it.
     */
    private HostTelephonyProvider provider;
    private SharedPrefs prefs;

    /**
     * No permissions are granted here. Tests that need a normal start call grantAll themselves,
     * while the first-run tests start without it so that the overlay appears.
     */
    @Before
    public void setUp() throws Exception {
        provider = AppTestHost.providers(true);
        prefs = SharedPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    // J1: the overlay asks for the role (125), then the permissions (124); once both are held it goes.
    @Test
    public void firstRunAsksForTheRoleThenThePermissionsThenTheOverlayGoes() {
        ActivityController<MainActivity> controller = AppTestHost.startMain(null);
        MainActivity activity = controller.get();
        FrameLayout overlay = activity.findViewById(R.id.frame_layout);
        assertEquals(activity.getString(R.string.use_default_app), text(top(overlay), R.id.txt_title));

        // top() returns the overlay's last child, the page currently showing.
        top(overlay).findViewById(R.id.txt_start_message).performClick();
        ShadowActivity.IntentForResult role = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(125, role.requestCode);
        // The activity is paused, the app made the default SMS package, and only then is the
        // result delivered and the activity resumed, so the role is already held when the result
        // is handled.
        controller.pause();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(activity.getPackageName());
        shadowOf(activity).receiveResult(role.intent, Activity.RESULT_OK, null);
        controller.resume();
        AppTestHost.idle();
        assertEquals(activity.getString(R.string.almost_done), text(top(overlay), R.id.txt_title));
        // After the role is granted only one page is left, the permissions page.
        assertEquals(1, overlay.getChildCount());

        top(overlay).findViewById(R.id.txt_start_message).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_SMS));
        controller.pause();
        // The permissions are granted in the shadow application before answer() delivers the
        // result, so checks made while handling it see them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        answer(activity, request, PackageManager.PERMISSION_GRANTED);
        controller.resume();
        AppTestHost.idle();

        // With the role and permissions held, the third tap empties the overlay and stores 1 under
        // KEY_GET_THREAD_MESSAGE_FIRST.
        top(overlay).findViewById(R.id.txt_start_message).performClick();
        assertEquals(0, overlay.getChildCount());
        assertEquals(1, prefs.getInt("KEY_GET_THREAD_MESSAGE_FIRST", -1));
    }

    // J1 error path: refused permissions, or a request cut off (which answers with no results), bring the
    // rationale, whose OK asks again.
    @Test
    public void refusedPermissionsShowTheRationaleWhichAsksAgain() {
        // The app is the default SMS package before it starts, so the overlay opens straight on
        // the permissions page.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = AppTestHost.startMain(null).get();
        FrameLayout overlay = activity.findViewById(R.id.frame_layout);
        assertEquals(activity.getString(R.string.almost_done), text(top(overlay), R.id.txt_title));
        top(overlay).findViewById(R.id.txt_start_message).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        // A cut-off request: dispatched as RESULT_CANCELED with no data, so no result arrays
        // arrive. The dialog that shows is then dismissed so that the next getLatestDialog returns
        // the rationale.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_CANCELED, null);
        AppTestHost.idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.img_progress).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        answer(activity, request, PackageManager.PERMISSION_DENIED);
        AppTestHost.idle();
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertEquals(activity.getString(R.string.no_request_permissions), text(rationale.getWindow().getDecorView(), android.R.id.message));
        ((android.support.v7.app.AlertDialog) rationale).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppTestHost.idle();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(request, again);
        assertEquals(124, again.requestCode);
        // Permissions were never granted, so nothing was imported.
        assertEquals(0, Realm.getDefaultInstance().where(Conversation.class).findAll().size());
    }

    // J2: threads and recent messages go from the provider into the local store and the home list.
    @Test
    public void firstSyncImportsThreadsAndMessagesIntoTheStoreAndTheHomeList() {
        AppTestHost.grantAll();
        MainActivity activity = AppTestHost.startMain(null).get();

        // These counts match the host provider's threads and messages: 3 conversations and 4
        // messages.
        assertEquals(3, Realm.getDefaultInstance().where(Conversation.class).findAll().size());
        assertEquals(4, Realm.getDefaultInstance().where(Message.class).findAll().size());
        assertTrue(prefs.getBoolean("KEY_CHECK_OLD_VERSION", false));
        assertEquals(View.GONE, activity.findViewById(R.id.img_progress).getVisibility());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.frame_layout)).getChildCount());

        RecyclerView list = home(activity).getView().findViewById(R.id.recycler_view_home);
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 0 holds the newest thread, which here is +15550199.
        Conversation newest = (Conversation) ((io.realm.RealmRecyclerViewAdapter) list.getAdapter()).getItem(0);
        assertEquals("+15550199", newest.getNumberPhone());
        Conversation anna = MessageRepository.findConversationByNumber("+15550101");
        assertEquals("Anna Berg", anna.getName());
        assertEquals("Yes, 12:30 at the usual place.", anna.getBody());
    }

    // J2 error path: when the threads cannot be read (here the provider refuses the query), the progress bar
    // still goes away.
    @Test
    public void firstSyncThatCannotReadTheThreadsStillEndsItsProgress() {
        AppTestHost.grantAll();
        // Registered under the mms-sms authority, so the app's thread query reaches
        // RefusingThreads and throws.
        ShadowContentResolver.registerProviderInternal("mms-sms", new RefusingThreads(provider));
        MainActivity activity = AppTestHost.startMain(null).get();

        assertEquals(0, Realm.getDefaultInstance().where(Conversation.class).findAll().size());
        assertEquals(View.GONE, activity.findViewById(R.id.img_progress).getVisibility());
    }

    /** The phone's provider, refusing the thread list as it does to an app without the right to read it. */
    private static class RefusingThreads extends ForwardingProvider {
        RefusingThreads(HostTelephonyProvider phone) {
            super(phone);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only a path of exactly the one segment "conversations" is refused; every other URI,
            // including longer conversation paths, goes to the host provider.
            if (uri.getPathSegments().equals(Collections.singletonList("conversations"))) {
                throw new SecurityException("Permission Denial: reading " + uri);
            }
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }


    // J3: the saved theme is applied at launch and its background picture loaded.
    @Test
    public void savedThemeIsAppliedWithItsBackground() {
        AppTestHost.grantAll();
        // The theme is saved before the start so that launch reads it.
        prefs.putString("KEY_THEME_MESSAGE_OS_12", "005$iOS 12_dark_bubble");
        MainActivity activity = AppTestHost.startMain(null).get();

        assertEquals("005$iOS 12_dark_bubble", ThemeManager.getInstance().getThemeId());
        assertEquals(0xff0a84ff, ThemeManager.getInstance().getAccentColor());
        // A BitmapDrawable in image_bg shows that a background picture was decoded and set.
        assertTrue(((ImageView) activity.findViewById(R.id.image_bg)).getDrawable() instanceof BitmapDrawable);
        assertNotNull(home(activity));
    }

    // J3 error path: a theme that cannot be read still leads to the home screen, on the default theme.
    @Test
    public void themeThatFailsToLoadStillShowsHome() {
        AppTestHost.grantAll();
        // An unreadable theme id leaves ThemeManager on 001$default_theme.
        prefs.putString("KEY_THEME_MESSAGE_OS_12", "009$removed_theme");
        MainActivity activity = AppTestHost.startMain(null).get();

        assertTrue(home(activity).isVisible());
        assertEquals("001$default_theme", ThemeManager.getInstance().getThemeId());
    }

    // J5: back on home shows the exit dialog; back again leaves.
    @Test
    public void backOnHomeShowsTheExitDialogAndBackAgainLeaves() {
        AppTestHost.grantAll();
        MainActivity activity = AppTestHost.startMain(null).get();

        // The first back press only shows the dialog; the second, made while the dialog is open,
        // finishes the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // J6: a contact renamed in the contacts provider renames its thread.
    @Test
    public void renamedContactRenamesItsThread() {
        AppTestHost.grantAll();
        AppTestHost.startMain(null);

        // Only +15550102 is renamed, and the idle lets the app react to the change; Anna's thread
        // keeps its name.
        provider.renameContact("+15550102", "Tom Lee-Park");
        AppTestHost.idle();
        assertEquals("Tom Lee-Park", MessageRepository.findConversationByNumber("+15550102").getName());
        assertEquals("Anna Berg", MessageRepository.findConversationByNumber("+15550101").getName());
    }

    // J7: an sms: URI opens that number's thread over home when it is known, else plain home.
    @Test
    public void smsUriOpensThatNumbersThreadElseHome() {
        AppTestHost.grantAll();
        // A first start runs the initial import and is then destroyed, so the later starts find
        // the threads already in the store.
        AppTestHost.startMain(null).pause().stop().destroy();

        // %2B is the encoded plus sign, so the URI carries +15550101, a known number.
        MainActivity known = AppTestHost.startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:%2B15550101"))).get();
        Fragment content = known.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTENT_MESSAGE");
        assertNotNull(findText(content.getView(), "Anna Berg"));
        assertNotNull(home(known));

        // +15550177 matches no thread, so no content fragment is added and home shows instead.
        MainActivity unknown = AppTestHost.startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:+15550177"))).get();
        assertNull(unknown.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTENT_MESSAGE"));
        assertTrue(home(unknown).isVisible());
    }

    private static Fragment home(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_HOME");
    }

    private static View top(ViewGroup overlay) {
        // Returns null on an empty overlay, since getChildAt(-1) is out of range.
        return overlay.getChildAt(overlay.getChildCount() - 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The user's answer to the permission dialog, delivered as the system delivers it. */
    private static void answer(Activity activity, ShadowActivity.PermissionsRequest request, int result) {
        // Gives every requested permission the same result and sends the names and results under
        // the platform's permission-result extras with RESULT_OK, through the same dispatch path
        // the system uses.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, data);
    }

    /**
     * Depth-first: the first TextView whose text, as a String, equals the given text, or null when
     * none does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

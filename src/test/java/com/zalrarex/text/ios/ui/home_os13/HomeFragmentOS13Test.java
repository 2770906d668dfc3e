/*
 * Robolectric tests of the home conversation list inside MainActivity. They cover thread order,
 * opening a thread, search, multi-select and swipe deletion, muting, the avatar popup, contact
 * details and the remove-ads purchase result. start() seeds the host provider, grants permissions,
 * launches MainActivity and fetches HomeFragmentOS13 by its tag; every view helper then reads
 * through that fragment's root view. A row is found by mapping its display name to an adapter
 * position through names(), so only rows the RecyclerView has laid out can be reached. Most
 * actions end with AppTestHost.idle(), so the list reflects each change before the next assertion.
 */
package com.zalrarex.text.ios.ui.home_os13;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.host.HostTelephonyProvider;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.receiver_os13.TestPhone;
import com.zalrarex.text.ios.ui.home_os13.adapter_os13.viewholder.HomeMessageViewHolder;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.widget.view.AvatarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, from MainActivity's start as the launcher or a notification opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentOS13Test {
    /**
     * Expected unfiltered order of the seeded threads, newest first: the unknown number, then Tom,
     * then Anna. Tests compare against it to show the list came back whole.
     */
    private static final List<String> ALL = Arrays.asList("+15550199", "Tom Lee", "Anna Berg");

    private HostTelephonyProvider provider;
    /**
     * Kept so that a test can pause, stop and destroy the first activity before starting a new
     * one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private HomeFragmentOS13 home;

    @Before
    public void start() throws Exception {
        provider = AppTestHost.providers(true);
        AppTestHost.grantAll();
        controller = AppTestHost.startMain(null);
        activity = controller.get();
        // The fragment is found by tag; if it is absent, home is null and the first find() fails.
        home = (HomeFragmentOS13) fragment("TAG_FRAGMENT_HOME");
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View find(int id) {
        return home.getView().findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) find(R.id.recycler_view_home);
    }

    /**
     * Fails with the current names in the message when the name is missing.
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, which would
     * surface as a NullPointerException.
     */
    private View row(String name) {
        int i = names().indexOf(name);
        assertTrue(name + " in " + names(), i >= 0);
        return list().findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Reads every adapter position through its bound holder, so it relies on all rows being laid
     * out at once; with the seeded data they are.
     */
    private List<String> texts(int id) {
        RecyclerView list = list();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            out.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    private List<String> names() {
        return texts(R.id.tvHomeName);
    }

    /**
     * performClick returns true only when a click listener is set, so the assertion also checks
     * that the view reacts.
     */
    private void click(View view) {
        assertTrue(view.performClick());
        AppTestHost.idle();
    }

    private void type(String text) {
        ((EditText) find(R.id.edt_search_thread_message)).setText(text);
        AppTestHost.idle();
    }

    /**
     * Counts the raw SMS rows of one thread in the provider and closes the cursor before
     * returning.
     */
    private int smsIn(long thread) {
        Cursor c = provider.rows("sms", "thread_id=?", String.valueOf(thread));
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Swipes the row left as a finger does, which shows its menu. */
    private void swipe(View row) {
        View menu = row.findViewById(R.id.swipe_menu);
        long t = SystemClock.uptimeMillis();
        float y = menu.getHeight() / 2f;
        float x = menu.getWidth() - 10;
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            menu.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
        // Lets the settle scroll run to its end; a positive scrollX means the menu is revealed.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertTrue(menu.getScrollX() > 0);
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // Job 1
    @Test
    public void listShowsThreadsNewestFirstAndANewMessageMovesItsThreadToTheTop() throws Exception {
        assertEquals(ALL, names());
        assertEquals(Arrays.asList("Code 4821 is your verification code.", "Your parcel arrives tomorrow.",
                "Yes, 12:30 at the usual place."), texts(R.id.tvHomeContent));
        // An unread thread shows the dot; a read one keeps it INVISIBLE, not GONE, so row layout
        // does not shift.
        assertEquals(View.VISIBLE, row("Tom Lee").findViewById(R.id.imHomeNewMessage).getVisibility());
        assertEquals(View.INVISIBLE, row("Anna Berg").findViewById(R.id.imHomeNewMessage).getVisibility());
        assertEquals(View.GONE, row("Anna Berg").findViewById(R.id.image_notification).getVisibility());
        assertEquals(View.INVISIBLE, row("Anna Berg").findViewById(R.id.imHomeAttach).getVisibility());
        // A known contact gets the drawn AvatarView, while the unknown number shows the
        // ic_contact_dark resource in its photo view.
        assertTrue(((AvatarView) row("Anna Berg").findViewById(R.id.avatar_view)).isDrawAvatar());
        assertEquals(R.drawable.ic_contact_dark, shadowOf(((android.widget.ImageView) row("+15550199")
                .findViewById(R.id.imHomeMessage)).getDrawable()).getCreatedFromResId());
        assertFalse(texts(R.id.tvHomeDate).get(0).isEmpty());

        TestPhone.deliverSms(activity.getApplication(), "+15550101", "Running late, 10 minutes");
        // The new SMS lifts Anna's thread from last to first, and the other two keep their
        // relative order.
        assertEquals(Arrays.asList("Anna Berg", "+15550199", "Tom Lee"), names());
        assertEquals("Running late, 10 minutes", texts(R.id.tvHomeContent).get(0));
        assertEquals(View.VISIBLE, row("Anna Berg").findViewById(R.id.imHomeNewMessage).getVisibility());
    }

    // Job 2
    @Test
    public void tappingARowOrTheNotificationOpensThatConversation() throws Exception {
        click(row("Tom Lee").findViewById(R.id.relative_item));
        Fragment content = fragment("TAG_FRAGMENT_CONTENT_MESSAGE");
        assertTrue(content.isVisible());
        assertEquals("Tom Lee", ((TextView) content.getView().findViewById(R.id.tvTabContent)).getText().toString());

        activity.onBackPressed();
        AppTestHost.idle();
        TestPhone.deliverSms(activity.getApplication(), "+15550101", "See you at 12:30");
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the intent saved inside the first notification's PendingIntent, which is what
        // tapping it would launch.
        Intent tapped = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The first activity is torn down so the tapped intent starts a fresh MainActivity.
        controller.pause().stop().destroy();
        activity = AppTestHost.startMain(tapped).get();
        content = fragment("TAG_FRAGMENT_CONTENT_MESSAGE");
        assertEquals("Anna Berg", ((TextView) content.getView().findViewById(R.id.tvTabContent)).getText().toString());
        // The home fragment still exists beneath the opened conversation, so going back returns to
        // the list.
        assertNotNull(fragment("TAG_FRAGMENT_HOME"));
    }

    // Job 3
    @Test
    public void searchFiltersByNameNumberOrBodyAndCancelClosesTheBar() throws Exception {
        click(find(R.id.layout_edit));
        assertEquals(View.VISIBLE, find(R.id.relative_search).getVisibility());
        // Upper-case LEE still finds Tom Lee, so the match ignores case.
        type("LEE");
        assertEquals(Collections.singletonList("Tom Lee"), names());
        // A part of the number matches the unknown-number thread.
        type("0199");
        assertEquals(Collections.singletonList("+15550199"), names());
        // The spaces and capitals are dropped and the words match Anna's last body, which contains
        // "the usual place".
        type(" USUAL ");
        assertEquals(Collections.singletonList("Anna Berg"), names());
        click(find(R.id.img_cancel));
        assertEquals(ALL, names());
        type("anna");
        // Closing the bar with text still typed hides it and restores every thread.
        click(find(R.id.tvTabCancel));
        assertEquals(View.GONE, find(R.id.relative_search).getVisibility());
        assertEquals(ALL, names());
    }

    /**
     * Deletion takes two steps: the bottom dialog's delete row, then an AlertDialog whose positive
     * button confirms and negative button cancels.
     */
    private void confirmDelete(boolean yes) {
        Dialog bottom = ShadowDialog.getLatestDialog();
        assertTrue(bottom.isShowing());
        click(bottom.findViewById(R.id.relative_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        click(confirm.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
    }

    // Job 4
    @Test
    public void selectedThreadsOrAllAreDeletedFromProviderAndStoreAfterBothConfirmations() throws Exception {
        long tom = TestPhone.threadOf(provider, "+15550102");
        long unknown = TestPhone.threadOf(provider, "+15550199");
        click(find(R.id.tvTabEdit));
        assertEquals(View.VISIBLE, find(R.id.rlHomeCancel).getVisibility());
        // In edit mode the delete button stays hidden until a row is selected.
        assertEquals(View.GONE, find(R.id.tvHomeDel).getVisibility());
        click(row("Tom Lee").findViewById(R.id.relative_item));
        click(row("+15550199").findViewById(R.id.relative_item));
        click(find(R.id.tvHomeDel));
        confirmDelete(true);
        // Both selected threads lose every SMS row in the provider; Tom's conversation is also
        // gone from the repository.
        assertEquals(0, smsIn(tom) + smsIn(unknown));
        assertNull(MessageRepository.findConversation(tom));
        assertEquals(Collections.singletonList("Anna Berg"), names());
        // A confirmed delete leaves edit mode.
        assertEquals(View.GONE, find(R.id.rlHomeCancel).getVisibility());

        TestPhone.deliverSms(activity.getApplication(), "+15550102", "Parcel delivered.");
        // A long press enters selection mode directly, without the edit button.
        row("Anna Berg").findViewById(R.id.relative_item).performLongClick();
        AppTestHost.idle();
        click(find(R.id.tvHomeAll));
        click(find(R.id.tvHomeDel));
        confirmDelete(true);
        // After select-all and confirm, the provider holds no SMS at all, including the one just
        // delivered to Tom.
        assertEquals(0, provider.rows("sms", null).getCount());
        assertEquals(Collections.emptyList(), names());
    }

    @Test
    public void cancelledDeleteKeepsEveryThread() throws Exception {
        click(find(R.id.tvTabEdit));
        click(row("Tom Lee").findViewById(R.id.relative_item));
        click(find(R.id.tvHomeDel));
        confirmDelete(false);
        click(find(R.id.tvHomeDel));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel_dialog));
        // Four is the seeded SMS count. Neither cancel path, the alert's negative button or the
        // bottom dialog's cancel, removed anything.
        assertEquals(4, provider.rows("sms", null).getCount());
        assertEquals(ALL, names());
    }

    // Each change to the threads scrolls the list to the top, but for the one a confirmed delete makes: a delete
    // cancelled in its dialog leaves the next change scrolling.
    @Test
    public void aDeleteCancelledInItsDialogLeavesTheNextMessageScrollingTheListToTheTop() throws Exception {
        ArrayList<Conversation> more = new ArrayList<>();
        // Fifteen extra conversations with thread ids 1000 to 1014 make the list longer than the
        // screen, so it can scroll.
        for (int i = 0; i < 15; i++) {
            Conversation c = conversation("Friend " + i, null, "Hi");
            c.setThreadId(1000 + i);
            more.add(c);
        }
        MessageRepository.insertConversations(more);
        AppTestHost.idle();
        RecyclerView list = list();
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestHost.idle();
        click(find(R.id.tvTabEdit));
        // After scrolling to the end, child 0 is the first laid-out row, not adapter position 0.
        click(list.getChildAt(0).findViewById(R.id.relative_item));
        click(find(R.id.tvHomeDel));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel_dialog));
        // The cancelled delete left the list scrolled away from the top.
        assertTrue(layout.findFirstVisibleItemPosition() > 0);

        TestPhone.deliverSms(activity.getApplication(), "+15550101", "Running late, 10 minutes");
        // The next change to the threads scrolls the list back to position 0.
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    /**
     * Every helper conversation shares one number, is marked read and is dated 1 ms after the
     * epoch, which makes it older than any seeded thread.
     */
    private static Conversation conversation(String name, String photo, String body) {
        Conversation c = new Conversation();
        c.setName(name);
        c.setNumberPhone("+15550177");
        c.setUriPhoto(photo);
        c.setBody(body);
        c.setRead(1);
        c.setDate(1);
        return c;
    }

    // A row the list reuses for another conversation shows that one alone: not the text of the one before, nor
    // its photo when that lands after the reuse.
    @Test
    public void aReusedRowShowsNeitherTheTextNorTheLatePhotoOfItsFormerConversation() throws Exception {
        // nanoTime keeps the file name fresh on each run.
        File file = new File(activity.getCacheDir(), "anna-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x30 bitmap, so its width of 40 identifies it once it is loaded into a view.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String photo = Uri.fromFile(file).toString();
        RecyclerView list = list();
        HomeMessageViewHolder reused = (HomeMessageViewHolder) list.getAdapter().createViewHolder(list, 0);
        HomeMessageViewHolder other = (HomeMessageViewHolder) list.getAdapter().createViewHolder(list, 0);
        // Same view type 0 and position 0: the first bind sets Anna's photo and body, then the
        // second rebinds the holder to Tom, who has neither.
        reused.bind(conversation("Anna Berg", photo, "Hello"), 0, false, new HashMap<>(), false, false);
        reused.bind(conversation("Tom Lee", null, null), 0, false, new HashMap<>(), false, false);
        // The same photo in another row: its load is the one the reused row started, so it lands for both.
        other.bind(conversation("Anna Berg", photo, "Hello"), 1, false, new HashMap<>(), false, false);
        ImageView otherPhoto = other.itemView.findViewById(R.id.imHomeMessage);
        // Waits until the 40-px bitmap reaches the other row, which shows the photo load has
        // finished before the reused row is checked.
        TestPhone.waitFor(() -> {
            Drawable d = otherPhoto.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
        });

        // The reused row hides its photo view, draws the avatar for Tom and shows an empty body.
        assertEquals(View.INVISIBLE, reused.itemView.findViewById(R.id.imHomeMessage).getVisibility());
        assertTrue(((AvatarView) reused.itemView.findViewById(R.id.avatar_view)).isDrawAvatar());
        assertEquals("", ((TextView) reused.itemView.findViewById(R.id.tvHomeContent)).getText().toString());
    }

    // Job 5
    @Test
    public void swipeMenuDeletesOneThreadAndMutesOrUnmutesItsAlerts() throws Exception {
        long tom = TestPhone.threadOf(provider, "+15550102");
        swipe(row("Tom Lee"));
        click(row("Tom Lee").findViewById(R.id.relative_delete));
        assertEquals(0, smsIn(tom));
        // Deleting through the swipe menu removes only Tom's thread; the other two keep their
        // order.
        assertEquals(Arrays.asList("+15550199", "Anna Berg"), names());

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        swipe(row("Anna Berg"));
        click(row("Anna Berg").findViewById(R.id.relative_hide_thread));
        assertEquals(View.VISIBLE, row("Anna Berg").findViewById(R.id.image_notification).getVisibility());
        // Once muted, the row shows the mute icon and the menu label switches to the
        // enable-notification text.
        assertEquals(activity.getString(R.string.enable_noti),
                ((TextView) row("Anna Berg").findViewById(R.id.txt_hide_thread)).getText().toString());
        TestPhone.deliverSms(activity.getApplication(), "+15550101", "Muted?");
        // A new SMS to a muted thread posts no notification.
        assertEquals(0, shadowOf(nm).size());

        swipe(row("Anna Berg"));
        click(row("Anna Berg").findViewById(R.id.relative_hide_thread));
        assertEquals(View.GONE, row("Anna Berg").findViewById(R.id.image_notification).getVisibility());
        TestPhone.deliverSms(activity.getApplication(), "+15550101", "Not muted");
        // After unmuting, the same kind of SMS posts exactly one notification.
        assertEquals(1, shadowOf(nm).size());
    }

    /**
     * Long-presses whichever of the row's two image views is showing: the AvatarView when it is
     * visible and drawing, otherwise the photo view. It then returns the dialog of the
     * DialogFragment tagged blur_fragment.
     */
    private Dialog longPressAvatar(String name) {
        View r = row(name);
        View avatar = r.findViewById(R.id.avatar_view).getVisibility() == View.VISIBLE
                && ((AvatarView) r.findViewById(R.id.avatar_view)).isDrawAvatar()
                ? r.findViewById(R.id.avatar_view) : r.findViewById(R.id.imHomeMessage);
        avatar.performLongClick();
        AppTestHost.idle();
        android.support.v4.app.DialogFragment popup = (android.support.v4.app.DialogFragment) fragment("blur_fragment");
        assertTrue(popup.getDialog().isShowing());
        return popup.getDialog();
    }

    // Job 6
    @Test
    public void avatarPopupCallsOpensTheThreadOrOpensContactDetails() throws Exception {
        Dialog popup = longPressAvatar("Anna Berg");
        assertEquals("Anna Berg", ((TextView) popup.findViewById(R.id.txt_name)).getText().toString());
        click(popup.findViewById(R.id.relative_call));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent carries the thread's number as a tel: URI, and the popup closes after
        // the call action.
        assertEquals("tel:+15550101", call.getData().toString());
        assertFalse(popup.isShowing());

        click(longPressAvatar("Tom Lee").findViewById(R.id.relative_message));
        assertEquals("Tom Lee", ((TextView) fragment("TAG_FRAGMENT_CONTENT_MESSAGE").getView()
                .findViewById(R.id.tvTabContent)).getText().toString());
        activity.onBackPressed();
        AppTestHost.idle();

        // For a number with no contact, the edit action still opens the contact-detail fragment.
        click(longPressAvatar("+15550199").findViewById(R.id.relative_edit));
        assertTrue(fragment("TAG_FRAGMENT_DETAIL_CONTACT").isVisible());
    }

    private View openDetails(String name) {
        click(longPressAvatar(name).findViewById(R.id.relative_edit));
        return fragment("TAG_FRAGMENT_DETAIL_CONTACT").getView();
    }

    // Job 7
    @Test
    public void contactDetailsShowTheContactAndTheirActionsWork() throws Exception {
        View details = openDetails("Anna Berg");
        assertEquals("Anna Berg", ((TextView) details.findViewById(R.id.tvFragmentContactName)).getText().toString());
        assertEquals("+15550101", ((TextView) details.findViewById(R.id.tvFragmentContactNumber)).getText().toString());
        click(details.findViewById(R.id.imFragmentContentCall));
        assertEquals("tel:+15550101", nextStarted().getData().toString());
        click(details.findViewById(R.id.imFragmentContentInfo));
        Intent edit = nextStarted();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The lookup URI may hold the plus sign raw or percent-encoded as %2B, so both forms are
        // accepted.
        assertTrue(edit.getData().toString(), edit.getData().toString().contains("lookup-+15550101")
                || edit.getData().toString().contains("lookup-%2B15550101"));

        click(details.findViewById(R.id.avatar_view_select));
        // Tapping the avatar selector stores theme 2 and moves the tick to it; the default avatar
        // sets 1 again, which is also the fallback when the key is unset.
        assertEquals(2, SharedPrefs.getInstance(activity).getInt("KEY_THEME_AVATAR_SELECTED", 1));
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_tick_2).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.img_tick_1).getVisibility());
        click(details.findViewById(R.id.img_avatar_default));
        assertEquals(1, SharedPrefs.getInstance(activity).getInt("KEY_THEME_AVATAR_SELECTED", 1));

        activity.onBackPressed();
        AppTestHost.idle();
        View unnamed = openDetails("+15550199");
        click(unnamed.findViewById(R.id.imFragmentContentInfo));
        Intent create = nextStarted();
        // With no saved contact, the info button asks to show or create one for the tel: number,
        // instead of editing.
        assertEquals("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", create.getAction());
        assertEquals("tel:+15550199", create.getData().toString());
    }

    // Job 9
    @Test
    public void removeAdsGoesThroughBillingWhichAnswersUnpaidSoAdsStay() throws Exception {
        assertEquals(View.VISIBLE, find(R.id.img_remove_ads).getVisibility());
        click(find(R.id.img_remove_ads));
        // The result carries RESPONSE_CODE 0, purchase data naming the app's own product id, and a
        // signature string.
        Intent forged = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + activity.getString(R.string.productID)
                        + "\",\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // The result is delivered to the activity under the request code 32459.
        shadowOf(activity).callOnActivityResult(32459, Activity.RESULT_OK, forged);
        AppTestHost.idle();
        // Even so, the remove-ads flag stays false and the button stays visible.
        assertFalse(SharedPrefs.getInstance(activity).getBoolean("key_remove_ads_app", false));
        assertEquals(View.VISIBLE, find(R.id.img_remove_ads).getVisibility());
    }
}

/*
 * Drives the real main activity through its settings screen and checks each change where the app
 * reads it back. Each test starts the app, taps the settings tab, taps a row found by its item id
 * and works the screen that opens. It then checks shared preferences, the ThemeManager after the
 * activity restarts itself, notifications and their channel, the activities started, or the sound
 * pools. After every click the helpers idle the main looper, so fragment transactions, dialogs and
 * posted work have run before anything is checked. Two shadows apply to the whole class: one
 * records every SoundPool that loads a sound, the other lists asset folders by their top-level
 * names.
 */
package com.zalrarex.text.ios.ui.settings_os13;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantouzi.wheelview.WheelView;
import com.wiser.up.smartsms.R;
import com.yalantis.ucrop.UCrop;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.receiver_os13.TestPhone;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.ui.settings_os13.adapter_os13.SettingAdapterOS13;
import com.zalrarex.text.ios.widget.view.MessageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings jobs from the home screen's settings button, each read back where the app reads the setting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingFragmentOS13Test.Pools.class, SettingFragmentOS13Test.FolderAssets.class})
public class SettingFragmentOS13Test {

    /** The device's SoundPool; keeps the pools the app makes so a test can finish their loading. */
    @Implements(SoundPool.class)
    public static class Pools extends ShadowSoundPool {
        /**
         * Static, so it outlives a test; setUp clears it. Every load call appends its pool, so a
         * pool that loads twice appears twice, and index 0 is the first pool that loaded anything.
         * An empty list means no sound was loaded at all.
         */
        static final List<ShadowSoundPool> MADE = new ArrayList<>();

        @Implementation
        protected int load(Context context, int resId, int priority) {
            MADE.add(this);
            // It records the pool first and then defers to ShadowSoundPool, so that shadow's
            // bookkeeping still works: sound ids, notifyResourceLoaded and wasResourcePlayed.
            return super.load(context, resId, priority);
        }
    }

    /** Asset folders listed as a device lists them ("a"); Robolectric lists the files below by path ("a/b.png"). */
    @Implements(AssetManager.class)
    public static class FolderAssets extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws java.io.IOException {
            // A LinkedHashSet drops repeated folder names and keeps them in the order first seen.
            LinkedHashSet<String> names = new LinkedHashSet<>();
            // Only the text before the first slash is kept: "a/b.png", "a/c.png" and "d.txt"
            // become "a" and "d.txt". A name with no slash passes through unchanged.
            for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) names.add(name.split("/")[0]);
            return names.toArray(new String[0]);
        }
    }

    // Both fields are replaced every time start runs, including after a restart, so the helpers
    // always act on the current activity.
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // MADE is cleared first. Content providers and permissions are then set up before any
        // activity starts.
        Pools.MADE.clear();
        AppTestHost.createManifestProviders();
        AppTestHost.providers(true);
        AppTestHost.grantAll();
    }

    // A null intent is a plain launch. Passing the intent from restarted instead replays what the
    // app asked for.
    private void start(Intent intent) {
        controller = AppTestHost.startMain(intent);
        main = controller.get();
        // View animations are ended at once, so the views are in their final state when tests read
        // them.
        AppTestHost.endViewAnimations(main);
    }

    // Idling after the click lets the fragment transaction commit, so screen can find the settings
    // fragment by its tag.
    private void openSettings() {
        main.findViewById(R.id.imTabSettingColor).performClick();
        AppTestHost.idle();
    }

    private View screen(String tag) {
        // It fails with the tag as the message when no fragment with that tag is attached.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f.getView();
    }

    private View row(String id) {
        RecyclerView list = screen("TAG_FRAGMENT_SETTING").findViewById(R.id.recycler_view_settings);
        // Rows are matched by the item id in the adapter's list, not by their visible order. The
        // holder is then taken from the adapter position of that item.
        List<com.zalrarex.text.ios.model.SettingItem> items = ((SettingAdapterOS13) list.getAdapter()).items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) return list.findViewHolderForAdapterPosition(i).itemView;
        }
        // An id that no item has fails with the id as the message.
        throw new AssertionError(id);
    }

    private static void tap(View view) {
        // performClick returns true only when a click listener handled the tap, so a view with no
        // listener fails here.
        assertTrue(view.performClick());
        // Runs the work the listener posted, such as fragment changes, dialogs or restarts, before
        // the caller reads anything.
        AppTestHost.idle();
    }

    /** Starts the app, opens Settings and taps the row. */
    private void openRow(String id) {
        start(null);
        openSettings();
        tap(row(id));
    }

    private static View child(View list, int position) {
        // The layout manager knows only views that are laid out, so a position off screen gives
        // null and fails the assert.
        View view = ((RecyclerView) list).getLayoutManager().findViewByPosition(position);
        assertNotNull("position " + position, view);
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int image(View view, int id) {
        // Gives the resource id the drawable was created from, so tests can compare it with
        // R.drawable ids such as switch_on.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Yes in the app's bottom confirmation sheet. */
    private static void confirm() {
        // The latest dialog is the bottom sheet just opened; its relative_delete view is the yes
        // button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.relative_delete));
    }

    /** The app restarts itself to apply a setting; the system starts the activity it asked for. */
    private void restarted() {
        // The old activity must be finishing, and the next activity it started must be
        // MainActivity.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Starting with the intent the app asked for replaces controller and main, so later checks
        // read the restarted app.
        start(next);
    }

    private static SharedPreferences prefs() {
        // The application's default preferences: the settings screens write to these and the tests
        // read them back.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private int color(int index) {
        // The colour at this index of list_color. The tests use carousel positions as the index,
        // e.g. pick(…, 3) is checked against color(3).
        return Color.parseColor(main.getResources().getStringArray(R.array.list_color)[index]);
    }

    /** A carousel colour: a tap brings it to the centre. */
    private static void pick(View carousel, int position) {
        tap(child(carousel, position));
    }

    private static void receiveSms() {
        // Delivers an incoming SMS through TestPhone, which should raise the app's notification.
        TestPhone.deliverSms(RuntimeEnvironment.getApplication(), "+31641600986", "How are you?");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is required, so the sound and vibration checks that follow read
        // that one.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void listShowsRowsAndAccount() {
        prefs().edit().putString("KEY_MY_PHONE_NUMBER", "+15550100").commit();
        start(null);
        openSettings();
        View settings = screen("TAG_FRAGMENT_SETTING");
        assertEquals("+15550100", text(settings, R.id.txt_number_phone));
        assertEquals(main.getString(R.string.user), text(settings, R.id.txt_detail));
        assertEquals(13, ((RecyclerView) settings.findViewById(R.id.recycler_view_settings)).getAdapter().getItemCount());
        assertEquals(main.getString(R.string.select_theme), text(row("theme_id"), R.id.txt_name_setting));
        assertEquals(R.drawable.switch_on, image(row("vibration_id"), R.id.img_icon_switch));
        assertEquals("30 minutes", text(row("send_as_sms"), R.id.txt_time_send_sms));
    }

    @Test
    public void themeIsAppliedAfterRestart() {
        openRow("theme_id");
        View grid = screen("TAG_FRAGMENT_SETTING_THEME").findViewById(R.id.ry_default);
        // The tick marks the current theme, which is the first tile before any choice is made.
        assertEquals(View.VISIBLE, child(grid, 0).findViewById(R.id.tick).getVisibility());
        // The second tile, then yes: after the restart, ThemeManager reports that tile's theme id
        // and white text.
        tap(child(grid, 1));
        confirm();
        restarted();
        assertEquals("005$iOS 12_dark_bubble", ThemeManager.getInstance().getThemeId());
        assertEquals(Color.WHITE, ThemeManager.getInstance().getTextColor());
    }

    @Test
    public void bubbleColoursReachTheConversation() {
        openRow("bubble_id");
        tap(screen("TAG_FRAGMENT_SETTING_BUBBLE").findViewById(R.id.relative_bubble_default));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View bubble = dialog.findViewById(R.id.recycler_color_text);
        View text = dialog.findViewById(R.id.recycler_color_background);
        pick(bubble, 3);
        pick(text, 1);
        ((TabLayout) dialog.findViewById(R.id.tab_layout)).getTabAt(1).select();
        pick(bubble, 5);
        pick(text, 4);
        tap(dialog.findViewById(R.id.txt_save_bubble));
        assertEquals(color(3), prefs().getInt("COLOR_BACKGROUND_INBOX", 0));
        assertEquals(color(5), prefs().getInt("COLOR_BACKGROUND_SENT", 0));

        // Anna's conversation holds one received and one sent text.
        main.onBackPressed();
        main.onBackPressed();
        AppTestHost.idle();
        assertAnnasBubbleTextColours();
        // The text colours are saved under the keys the next start reads.
        ThemeManager.setInstance(null); // a new process
        start(null);
        assertAnnasBubbleTextColours();
    }

    private void assertAnnasBubbleTextColours() {
        // Both bubbles must show, and both chosen text colours must be present. Their order is not
        // checked.
        AppTestHost.openThread(main, "Anna Berg");
        List<Integer> textColours = new ArrayList<>();
        bubbles(main.getWindow().getDecorView(), textColours);
        assertEquals(2, textColours.size());
        assertTrue(textColours.contains(color(1)));
        assertTrue(textColours.contains(color(4)));
    }

    private static void bubbles(View view, List<Integer> textColours) {
        // isShown excludes views that are hidden themselves or that have a hidden ancestor. The
        // walk is depth-first over every child.
        if (view instanceof MessageView && view.isShown()) textColours.add(((MessageView) view).getCurrentTextColor());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            bubbles(((ViewGroup) view).getChildAt(i), textColours);
        }
    }

    // A theme folder left in THEME_DIR by a download is listed (THEME_FOLDER) and, chosen, is read from there at the
    // next start.
    @Test
    public void downloadedThemeFolderIsListedAndApplied() throws Exception {
        // The folder is named by the theme id. mkdirs returns true only if it created the folder,
        // so a folder already there fails the test.
        File folder = new File(AppConstants.THEME_DIR + "009$green_glass");
        assertTrue(folder.mkdirs());
        try (FileWriter style = new FileWriter(new File(folder, "style_theme.txt"))) {
            // textColor "#00ff00" parses to the same value as Color.GREEN, which the final assert
            // relies on.
            style.write("{\"themeId\": \"009$green_glass\", \"textColor\": \"#00ff00\", \"secondaryTextColor\": \"#8e8e93\","
                    + " \"subtitleColor\": \"#aeaeb2\", \"backgroundColor\": \"#000000\", \"windowColor\": \"#1c1c1e\","
                    + " \"accentColor\": \"#0a84ff\"}");
        }
        openRow("theme_id");
        RecyclerView grid = screen("TAG_FRAGMENT_SETTING_THEME").findViewById(R.id.ry_default);
        // Two built-in tiles, then the downloaded folder at position 2, which is the one tapped.
        assertEquals(3, grid.getAdapter().getItemCount());
        tap(child(grid, 2));
        confirm();
        restarted();
        assertEquals("009$green_glass", ThemeManager.getInstance().getThemeId());
        assertEquals(Color.GREEN, ThemeManager.getInstance().getTextColor());
    }

    @Test
    public void gradientBackgroundIsShownAfterRestart() {
        openRow("background_id");
        View screen = screen("TAG_FRAGMENT_BACKGROUND");
        // Gallery tile 1 is the first gradient (tile 0 opens the photo picker, as in cropPhoto).
        tap(child(screen.findViewById(R.id.recycler_view_gallery), 1));
        tap(screen.findViewById(R.id.tv_save));
        confirm();
        restarted();
        String[] pairs = main.getResources().getStringArray(R.array.list_color_gradient);
        int[] shown = ((GradientDrawable) main.findViewById(R.id.image_bg).getBackground()).getColors();
        // Tile 1 shows entries 2 and 3 of list_color_gradient as the start and end colours of the
        // background drawable.
        assertEquals(Color.parseColor(pairs[2]), shown[0]);
        assertEquals(Color.parseColor(pairs[3]), shown[1]);
    }

    /** Picks a photo from the gallery's first tile and crops it; returns the cropped picture's uri. */
    private Uri cropPhoto(View screen) throws Exception {
        tap(child(screen.findViewById(R.id.recycler_view_gallery), 0));
        // The app starts a chooser. The intent it wraps must be ACTION_OPEN_DOCUMENT, and the test
        // answers with a media uri as the picked photo.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        AppTestHost.idle();
        // uCrop, started for its result, writes the cropped picture where asked and answers with its uri.
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The test writes a 20x30 PNG to the output path given to uCrop, then answers uCrop's
        // request with that uri. The caller compares the uri with the saved image url.
        try (FileOutputStream png = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        AppTestHost.idle();
        return out;
    }

    @Test
    public void ownPhotoIsPickedCroppedAndSaved() throws Exception {
        openRow("background_id");
        View screen = screen("TAG_FRAGMENT_BACKGROUND");
        Uri out = cropPhoto(screen);
        tap(screen.findViewById(R.id.tv_save));
        confirm();
        restarted();
        // After saving and the restart, ThemeManager's image url is exactly the string form of the
        // crop output uri.
        assertEquals(out.toString(), ThemeManager.getInstance().getImageUrl());
    }

    // Blur and brightness apply to a photo only: shown for the cropped photo, hidden again once a gradient is picked.
    @Test
    public void gradientAfterPhotoHidesPhotoRows() throws Exception {
        openRow("background_id");
        View screen = screen("TAG_FRAGMENT_BACKGROUND");
        cropPhoto(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tr_blur).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tb_brightness).getVisibility());
        tap(child(screen.findViewById(R.id.recycler_view_gallery), 1));
        assertEquals(View.GONE, screen.findViewById(R.id.tr_blur).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tb_brightness).getVisibility());
    }

    @Test
    public void photoNeedsStoragePermission() {
        start(null);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openSettings();
        tap(row("background_id"));
        tap(child(screen("TAG_FRAGMENT_BACKGROUND").findViewById(R.id.recycler_view_gallery), 0));
        // Permissions are denied after start, so they are missing only when the tile is tapped.
        // The app asks with request code 123.
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // The permission request is the only activity started: the chooser never opens while
        // storage access is refused.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void fontColourAndSizeAreAppliedAfterRestart() {
        openRow("font_id");
        View screen = screen("TAG_FRAGMENT_FONT");
        // Large size and colour 3 are chosen. The preview takes the colour at once, and after yes
        // FONT_SIZE is 5, before any restart.
        tap(screen.findViewById(R.id.txt_large));
        pick(screen.findViewById(R.id.recycler_font), 3);
        assertEquals(color(3), ((TextView) screen.findViewById(R.id.txt_test)).getCurrentTextColor());
        tap(screen.findViewById(R.id.tv_save));
        confirm();
        assertEquals(5, prefs().getInt("FONT_SIZE", 0));
        restarted();
        // After the restart, the theme's text colour is the font colour that was chosen.
        assertEquals(color(3), ThemeManager.getInstance().getTextColor());
        // Opened again, the screen starts from the saved colour.
        openSettings();
        tap(row("font_id"));
        assertEquals(color(3), ((TextView) screen("TAG_FRAGMENT_FONT").findViewById(R.id.txt_test)).getCurrentTextColor());
    }

    @Test
    public void fontWithoutProviderShowsNotConnected() {
        openRow("font_id");
        View screen = screen("TAG_FRAGMENT_FONT");
        tap(screen.findViewById(R.id.image_font));
        tap(child(screen.findViewById(R.id.lv_font), 0));
        assertEquals(main.getString(R.string.not_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.img_progress).getVisibility());
    }

    private static int fontThreads() {
        int n = 0;
        // Counts live threads named "fonts" across the whole JVM. The test takes a count before
        // and after, so threads left by earlier tests cancel out.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("fonts")) n++;
        return n;
    }

    // A family tapped, then the default font: Save keeps the default. Each visit's font request runs on one shared thread.
    @Test
    public void defaultFontAfterAFamilyIsSaved() {
        int threads = fontThreads();
        openRow("font_id");
        // Visit 0 picks family 0. Visit 1 goes back to the list, reopens the font screen and picks
        // family 1, so two screen instances each make a request.
        for (int visit = 0; visit < 2; visit++) {
            if (visit > 0) {
                main.onBackPressed();
                AppTestHost.idle();
                tap(row("font_id"));
            }
            View screen = screen("TAG_FRAGMENT_FONT");
            tap(screen.findViewById(R.id.image_font));
            tap(child(screen.findViewById(R.id.lv_font), visit));
        }
        // Two requests may add at most one new "fonts" thread.
        assertTrue(fontThreads() - threads <= 1);
        View screen = screen("TAG_FRAGMENT_FONT");
        tap(screen.findViewById(R.id.txt_font_default));
        tap(screen.findViewById(R.id.tv_save));
        confirm();
        // The default font is stored as an empty string. The read uses null as its default, so a
        // key that was never written fails.
        assertEquals("", prefs().getString("FONT_STYLE", null));
    }

    @Test
    public void chosenSoundPlaysForAnIncomingMessage() {
        // Every media source gets a duration of 100, so players the sound screen creates for
        // previews can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        openRow("notification_id");
        View sounds = screen("TAG_FRAGMENT_SETTING_SOUND").findViewById(R.id.recycler_sound);
        tap(child(sounds, 2));
        // Only the tapped sound is ticked: position 2 shows its tick and position 0 loses it.
        assertEquals(View.VISIBLE, child(sounds, 2).findViewById(R.id.image_tick).getVisibility());
        assertEquals(View.GONE, child(sounds, 0).findViewById(R.id.image_tick).getVisibility());
        receiveSms();
        // The first pool that loaded a sound. The test reports plucky as loaded, and the app's
        // load callback must then play it.
        ShadowSoundPool pool = Pools.MADE.get(0);
        pool.notifyResourceLoaded(R.raw.plucky, true);
        assertTrue(pool.wasResourcePlayed(R.raw.plucky));
    }

    @Test
    public void soundSwitchedOffPlaysNothing() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        openRow("notification_id");
        View screen = screen("TAG_FRAGMENT_SETTING_SOUND");
        tap(child(screen.findViewById(R.id.recycler_sound), 2));
        tap(screen.findViewById(R.id.image_enable_sound));
        // Switching sound off hides the sound list, and the incoming SMS then loads no sound in
        // any pool.
        assertEquals(View.GONE, screen.findViewById(R.id.recycler_sound).getVisibility());
        receiveSms();
        assertTrue(Pools.MADE.isEmpty());
    }

    @Test
    public void vibrationSwitchedOffSilencesNotifications() {
        openRow("vibration_id");
        // A single tap on the row turns it off: the icon becomes switch_off and false is stored.
        // The read defaults to true, so a missing key fails.
        assertEquals(R.drawable.switch_off, image(row("vibration_id"), R.id.img_icon_switch));
        assertFalse(prefs().getBoolean(AppConstants.STATE_VIBRATE, true));
        receiveSms();
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The notification's channel, found by its id, must not vibrate.
        assertFalse(nm.getNotificationChannel(shadowOf(nm).getAllNotifications().get(0).getChannelId()).shouldVibrate());
    }

    @Test
    public void rateFeedbackAndPolicyRowsOpenStoreMailAndPage() {
        openRow("rate_id");
        // The rate row opens the store page for this app's own package.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        tap(row("feed_id"));
        // The feedback row starts a chooser. The intent it wraps is ACTION_SENDTO with a mailto
        // uri.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        tap(row("policy_id"));
        // The policy row opens the policy string resource as its data uri.
        assertEquals(main.getString(R.string.policy), shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** The bubble row without overlay permission: Yes opens the system's overlay screen. */
    private Intent askOverlay() {
        openRow("enable_bubble_id");
        // The permission prompt is a support AlertDialog, and its positive button is yes.
        tap(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        Intent overlay = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay intent is returned so tests can answer it as the system screen would.
        return overlay;
    }

    @Test
    public void bubbleOverlayTurnsOnOnceAllowed() {
        Intent overlay = askOverlay();
        // Overlay permission is granted before the result is delivered. The app turns the setting
        // on here, which shows it reads the permission rather than the result code alone.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(overlay, Activity.RESULT_OK, null);
        AppTestHost.idle();
        assertTrue(prefs().getBoolean("STATE_ENABLE_BUBBLE", false));
        assertEquals(R.drawable.switch_on, image(row("enable_bubble_id"), R.id.img_icon_switch));
    }

    @Test
    public void bubbleOverlayStaysOffWhenRefused() {
        Intent overlay = askOverlay();
        // Permission stays refused. The cancelled result leaves the preference false and the
        // switch off.
        shadowOf(main).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        AppTestHost.idle();
        assertFalse(prefs().getBoolean("STATE_ENABLE_BUBBLE", false));
        assertEquals(R.drawable.switch_off, image(row("enable_bubble_id"), R.id.img_icon_switch));
    }

    // The app is recreated while the system's overlay screen is open; the answer reaches the new settings screen.
    @Test
    public void bubbleOverlayTurnsOnAfterRecreation() {
        askOverlay();
        // The request code comes from the started-for-result record. The recreated activity has no
        // record of the request, so the code is needed to deliver the answer to it.
        int requestCode = shadowOf(main).getNextStartedActivityForResult().requestCode;
        // Rebuilt from its saved state, as after the system ended the app.
        Bundle state = new Bundle();
        // State is saved and the old activity is destroyed. A new one is then built with the same
        // intent and the saved state, passing through the same lifecycle steps as a real restore.
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, main.getIntent()).create(state);
        main = controller.get();
        AppTestHost.endViewAnimations(main);
        controller.start().restoreInstanceState(state).postCreate(state).resume().visible();
        AppTestHost.idle();
        ShadowSettings.setCanDrawOverlays(true);
        // callOnActivityResult delivers by request code alone. receiveResult would need the intent
        // the new activity never started.
        shadowOf(main).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
        AppTestHost.idle();
        assertTrue(prefs().getBoolean("STATE_ENABLE_BUBBLE", false));
        assertEquals(R.drawable.switch_on, image(row("enable_bubble_id"), R.id.img_icon_switch));
    }

    /** Taps the wheel that many items right of the selected one, then Set. */
    private void chooseDelay(int steps) {
        tap(row("send_as_sms"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.wheelPicker);
        // The tap lands steps × 56 dp right of the wheel's centre. With steps = 3 that is 168 dp,
        // converted to pixels by the display density.
        float x = wheel.getWidth() / 2f + steps * 56 * main.getResources().getDisplayMetrics().density;
        // A down followed by an up at the same point is a tap at x. The Set button then saves
        // whatever the wheel has selected.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10, 0));
        tap(dialog.findViewById(R.id.set_button));
    }

    @Test
    public void sendAsSmsDelayAndOff() {
        start(null);
        openSettings();
        chooseDelay(3);
        // Three steps give 15 minutes, which is stored and shown on the row.
        assertEquals(15, prefs().getInt("key_time_send_as_sms", 0));
        assertEquals("15 minutes", text(row("send_as_sms"), R.id.txt_time_send_sms));
        chooseDelay(0);
        // Zero steps store 0 and the row shows OFF. The read defaults to 30, so a key that was not
        // written fails.
        assertEquals(0, prefs().getInt("key_time_send_as_sms", 30));
        assertEquals("OFF", text(row("send_as_sms"), R.id.txt_time_send_sms));
    }
}

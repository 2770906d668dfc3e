/*
 * Drives the app lock through the screens under Robolectric. Each test starts MainActivity, walks
 * from the Settings tab to the lock row, and flips the switch to show the keypad. It then enters
 * PINs by clicking the keypad's TextViews, found by their digit labels. A matching entry and
 * confirmation store the PIN, and a later start of MainActivity shows its own keypad until the
 * right PIN is typed. Shared preferences and the latest toast show what each step saved or
 * reported.
 */
package com.zalrarex.text.ios.ui.lock_os13;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.ui.settings_os13.adapter_os13.SettingAdapterOS13;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app lock: switched on and given a PIN from Settings, asked for at the next start. */
@RunWith(RobolectricTestRunner.class)
public class LockFragmentOS13Test {

    /**
     * The activity from the latest start(); each call to start() replaces it, and switchLockOn and
     * the tests read it from here.
     */
    private MainActivity main;

    /**
     * Runs before each test, so every MainActivity starts with the host providers in place and all
     * permissions granted.
     */
    @Before
    public void setUp() throws Exception {
        AppTestHost.providers(true);
        AppTestHost.grantAll();
    }

    /**
     * Starts a fresh MainActivity and ends its view animations before returning the activity-level
     * keypad, so later visibility checks read settled states.
     */
    private View start() {
        main = AppTestHost.startMain(null).get();
        AppTestHost.endViewAnimations(main);
        return main.findViewById(R.id.blur_lock_view);
    }

    /** Home, Settings, the lock row, then the switch: the keypad shows. */
    private View switchLockOn() {
        start();
        main.findViewById(R.id.imTabSettingColor).performClick();
        AppTestHost.idle();
        // The settings fragment is found by its tag after the tab click and an idle, so its list
        // is already populated.
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SETTING").getView()
                .findViewById(R.id.recycler_view_settings);
        // Clicks every position whose item id is "id_lock". This needs that row laid out, because
        // findViewHolderForAdapterPosition returns null for positions without a bound view.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((SettingAdapterOS13) list.getAdapter()).items.get(i).getId().equals("id_lock")) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        AppTestHost.idle();
        View screen = main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_LOCK").getView();
        View keypad = screen.findViewById(R.id.blur_lock_view);
        // The keypad is hidden until the switch is tapped; the tap shows it, swaps the switch
        // image and stores key_lock_app as true.
        assertEquals(View.GONE, keypad.getVisibility());
        ImageView lockSwitch = screen.findViewById(R.id.image_enable_lock);
        lockSwitch.performClick();
        assertEquals(View.VISIBLE, keypad.getVisibility());
        // A Drawable cannot be compared by resource, so the shadow reports which resource id it
        // was created from.
        assertEquals(R.drawable.switch_on, shadowOf(lockSwitch.getDrawable()).getCreatedFromResId());
        assertTrue(prefs().getBoolean("key_lock_app", false));
        return keypad;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Taps the digits on the keypad. */
    private static void type(View keypad, String pin) {
        // One click per character, each on the first TextView whose text is that digit, and a
        // single idle after the last digit. A character with no matching key gives a null view and
        // a NullPointerException.
        for (char digit : pin.toCharArray()) find(keypad, String.valueOf(digit)).performClick();
        AppTestHost.idle();
    }

    /**
     * Depth-first search: the view itself if it is a TextView with exactly this text, otherwise
     * the first match among its children in order, otherwise null. contentEquals compares the
     * characters of any CharSequence, so styled text still matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The most recent toast since the last ShadowToast.reset, so an older message can still be
     * returned if the step under test shows none.
     */
    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pinSetInSettingsLocksTheNextStart() {
        View keypad = switchLockOn();
        type(keypad, "123456");
        // A prompt reading enter_confirm_password appearing in the keypad shows that the first six
        // digits were taken and the confirmation is due.
        assertTrue(find(keypad, main.getString(R.string.enter_confirm_password)) != null);
        type(keypad, "123456");
        assertEquals(main.getString(R.string.successfully), toast());

        // A second start stands for the next launch, and its keypad is visible before anything is
        // typed.
        View atStart = start();
        assertEquals(View.VISIBLE, atStart.getVisibility());
        type(atStart, "123456");
        // Runs main-looper work posted up to 500 ms ahead, so delayed work after the last digit
        // has run before the keypad and blur are checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, atStart.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.image_blur).getVisibility());
    }

    @Test
    public void wrongPinsAreRefused() {
        View keypad = switchLockOn();
        type(keypad, "123456");
        type(keypad, "654321");
        assertEquals(main.getString(R.string.confirm_password), toast());
        // A refused confirmation stores nothing under PASSWORD_LOCK_APP.
        assertNull(prefs().getString("PASSWORD_LOCK_APP", null));
        type(keypad, "123456");
        // Changing the PIN asks for the old one first.
        type(keypad, "111111");
        assertEquals(main.getString(R.string.pass_incorrect), toast());
        type(keypad, "123456");
        // Only the correct old PIN moves the keypad on to the new_pass prompt.
        assertTrue(find(keypad, main.getString(R.string.new_pass)) != null);

        View atStart = start();
        // Clears the toasts of the setup steps, so the toast read next can only come from this
        // start.
        ShadowToast.reset();
        type(atStart, "999999");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(main.getString(R.string.pass_incorrect), toast());
        // A wrong PIN at start leaves the keypad showing.
        assertEquals(View.VISIBLE, atStart.getVisibility());
    }
}

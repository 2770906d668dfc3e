/*
 * Shows and hides the soft keyboard through InputMethodManager, and layers the app theme onto a
 * given theme.
 */
package com.zalrarex.text.ios.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.wiser.up.smartsms.R;

public class KeyboardUtils {

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token belongs to the whole window, so this works whichever view holds
        // focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showKeyboard(View view, Activity activity) {
        // The input method serves only the focused view, so focus comes first. SHOW_IMPLICIT lets
        // the system decline when the user did not ask for the keyboard.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Fills in the app theme's attributes that the activity's theme does not set.
     */
    public static void applyTheme(Resources.Theme theme) {
        // force false keeps every attribute the theme already defines.
        theme.applyStyle(R.style.AppTheme, false);
    }
}

package com.zalrarex.text.ios.widget.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.wiser.up.smartsms.R;

/**
 * Asks before leaving the app: the app icon and name with the given text; yes finishes the
 * activity, cancel keeps it.
 */
public class ExitDialog extends AlertDialog {

    public ExitDialog(final Activity activity, String message, String appName, int iconRes) {
        super(activity);
        setIcon(iconRes);
        setTitle(appName);
        setMessage(message);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.yes), (dialog, which) -> activity.finish());
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (dialog, which) -> dismiss());
    }

    public boolean isDisplayed() {
        return isShowing();
    }
}

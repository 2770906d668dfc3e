/*
 * Supports the background screen in three ways. It turns a resource array into gradient color
 * pairs for the picker list. It checks and requests storage permission before the fragment opens
 * the image picker. After a confirmation dialog, it saves the chosen background to SharedPrefs and
 * restarts the host activity. It has no fields of its own, and every call receives what it needs
 * as arguments.
 */
package com.zalrarex.text.ios.ui.settings_os13.background_os13;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.dialog_os13.CustomDialogBottomOS13;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.utils.font.FontUtils;
import com.zalrarex.text.ios.ui.BasePresenter;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class BackgroundPresenter extends BasePresenter<BackgroundView> {

    public BackgroundPresenter(MessageQueries dataManager) {
        super(dataManager);
    }

    /**
     * Reads the array two entries at a time, so entries 0 and 1 form the first pair. The array
     * needs an even length, since an odd trailing entry would index past the end. Each entry must
     * be a color string Color.parseColor accepts, such as "#RRGGBB".
     */
    ArrayList<Integer[]> loadGradientColors(Context context) {
        String[] gradientColors = context.getResources().getStringArray(R.array.list_color_gradient);
        ArrayList<Integer[]> list = new ArrayList<>();
        for (int i = 0; i < gradientColors.length; i += 2) {
            list.add(new Integer[]{Color.parseColor(gradientColors[i]), Color.parseColor(gradientColors[i + 1])});
        }
        return list;
    }

    public String[] getStoragePermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private boolean hasStoragePermission(Context context) {
        boolean storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // Before Android 6.0 permissions are granted at install, so the check passes whatever the
        // runtime result.
        return storagePermission || (Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
    }

    public boolean checkStoragePermission(Activity activity) {
        // Requests both permissions under code 123 and returns false, so the caller must not go on
        // during this call.
        if (!hasStoragePermission(activity)) {
            requestPermissions(activity, getStoragePermissions(), 123);
            return false;
        }
        return true;
    }


    public void showThemeDialog(String imagePath, int blurRadius, int brightness, String gradientColors, FragmentActivity activity) {
        // The lambda captures the values passed in now, so slider moves after the dialog is shown
        // do not change what gets saved.
        CustomDialogBottomOS13 customDialog = new CustomDialogBottomOS13(activity,
                () -> applyTheme(imagePath, activity, gradientColors, blurRadius, brightness),
                activity.getString(R.string.would_you_like_to_use_this_theme),
                activity.getString(R.string.reload_applications));
        // The window attributes are changed before show, so the dialog opens at the bottom with
        // the animation_up style.
        customDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        customDialog.getWindow().getAttributes().windowAnimations = R.style.animation_up;
        customDialog.show();
    }


    private static void applyTheme(String imagePath, FragmentActivity activity, String gradientColors, int blurRadius, int brightness) {
        // A gradient keeps its "a/b" color string; any other choice saves an empty string, so an
        // old gradient does not stay next to a new image or the default.
        if (imagePath.equals("true")) {
            SharedPrefs.getInstance(activity).putString("KEY_LIST_COLOR_GRADIENT", gradientColors);
        } else {
            SharedPrefs.getInstance(activity).putString("KEY_LIST_COLOR_GRADIENT", "");
        }
        SharedPrefs.getInstance(activity).putString(AppConstants.KEY_BACKGROUND_IMAGE, imagePath);
        SharedPrefs.getInstance(activity).putInt("lever_blur", blurRadius);
        SharedPrefs.getInstance(activity).putInt("LEVEL_BRIGHTNESS", brightness);
        SharedPrefs.getInstance(activity).putString("KEY_THEME_MESSAGE_OS_12", "005$iOS 12_dark_bubble");
        SharedPrefs.getInstance(activity).putBoolean("KEY_THEME_IS_DOWNLOAD", false);
        FontUtils.clearCache();
        // Clears the font cache and the shared ThemeManager instance so neither is reused across
        // the restart below.
        ThemeManager.setInstance(null);
        // restart the activity so the new theme is applied
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }

}

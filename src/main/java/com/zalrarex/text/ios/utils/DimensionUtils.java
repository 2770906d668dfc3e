/*
 * Gathers system-bar choices in fields and writes them to the activity's window only when apply()
 * runs, so nothing changes before that call. The static status bar height lookup stands apart from
 * the builder. apply() reads the decor view's current system UI flags, ORs in the chosen ones and
 * writes them back, then optionally sets fitsSystemWindows on the content root.
 */
package com.zalrarex.text.ios.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar height, and a builder for the window's system-bar look: with(activity), the setters,
 * then apply().
 */
public class DimensionUtils {
    private final Activity activity;
    private boolean transparentStatusBar;
    private boolean lightStatusBar;
    private boolean lightNavigationBar;
    private boolean fullScreen;
    /**
     * Boxed so that null means apply() leaves the content root's fitsSystemWindows as it is; only
     * a setter call makes it true or false.
     */
    private Boolean fitsSystemWindows;

    private DimensionUtils(Activity activity) {
        this.activity = activity;
    }

    public static int getStatusBarHeight(Context context) {
        // The platform dimension is looked up by name; on a device without it the id is 0 and the
        // returned height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static DimensionUtils with(Activity activity) {
        return new DimensionUtils(activity);
    }

    public DimensionUtils setTransparentStatusBar(boolean transparent) {
        this.transparentStatusBar = transparent;
        return this;
    }

    public DimensionUtils setLightStatusBar(boolean light) {
        this.lightStatusBar = light;
        return this;
    }

    public DimensionUtils setStatusBarLight(boolean light) {
        return setLightStatusBar(light);
    }

    public DimensionUtils setNavigationBarLight(boolean light) {
        this.lightNavigationBar = light;
        return this;
    }

    public DimensionUtils setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public DimensionUtils setFitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public void apply() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Starting from the decor's present flags keeps flags set elsewhere. apply() only adds
        // flags, so a false setter value never clears a flag that is already on.
        int flags = decor.getSystemUiVisibility();
        // These layout flags let content draw under the status bar; fullScreen alone does not hide
        // the bar.
        if (transparentStatusBar || fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (transparentStatusBar) {
            // From Lollipop the window paints the bar transparent; earlier versions only have the
            // translucent flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        // Light icon flags exist from M for the status bar and from O for the navigation bar;
        // below those versions the choice is skipped.
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (lightNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
        if (fitsSystemWindows != null) {
            // The first child of the content frame is the layout given to setContentView, so
            // apply() must come after that call for this child to exist.
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }
}

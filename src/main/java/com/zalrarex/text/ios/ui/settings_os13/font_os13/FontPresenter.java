/*
 * Presenter for the font settings screen: it asks the user to confirm and then stores font, title
 * colour and size before restarting the activity, and it downloads font families through the
 * Google Play services font provider with FontsContractCompat. Download work runs on one shared
 * background Handler thread, and the screen's progress bar is both the busy indicator and the
 * guard that lets only one request run at a time. Results reach the screen through
 * FontView.onFontLoaded, or as a toast on failure.
 */
package com.zalrarex.text.ios.ui.settings_os13.font_os13;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;
import android.support.v4.provider.FontRequest;
import android.support.v4.provider.FontsContractCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.dialog_os13.CustomDialogBottomOS13;
import com.zalrarex.text.ios.utils.font.FontUtils;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.BasePresenter;
import com.wiser.up.smartsms.R;

public class FontPresenter extends BasePresenter<FontView>{
    /**
     * Static, so the one handler is shared by every presenter instance.
     */
    private static Handler handler = null;


    /**
     * The data manager is only handed to the base presenter.
     */
    FontPresenter(MessageQueries dataManager) {
        super(dataManager);
    }

    /**
     * The "fonts" thread is started on first use and then reused for every request any presenter
     * makes.
     */
    private  Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * If the user accepts, the three settings are stored (the font only once one was tapped), the font cache and ThemeManager instance
     * are reset, and the activity is restarted with its own intent so everything reloads.
     */
    public void confirmAndApplyFont(final String fontStyle, final int colorValue, final int fontSize, final FragmentActivity activity) {
        CustomDialogBottomOS13 customDialogBottom = new CustomDialogBottomOS13(activity, new CustomDialogBottomOS13.YesClickListener() {
            @Override
            public void onClickYes() {
                // Writes go through the application context; an empty fontStyle from the default
                // button is written, while null leaves the stored font unchanged.
                if (fontStyle != null) SharedPrefs.getInstance(AppController.getAppContext())
                        .putString("FONT_STYLE", fontStyle);
                SharedPrefs.getInstance(AppController.getAppContext())
                        .putInt("COLOR_TITLE_SMS", colorValue);
                SharedPrefs.getInstance(AppController.getAppContext())
                        .putInt("FONT_SIZE", fontSize);
                // Clearing the font cache and the ThemeManager singleton makes the next reads
                // rebuild from the values just saved.
                FontUtils.clearCache();
                ThemeManager.setInstance(null);
                // The intent is read before finish, and the same intent is then started so the
                // activity reopens with the new settings.
                Intent intent = activity.getIntent();
                activity.finish();
                activity.startActivity(intent);
            }
        }, activity.getString(R.string.would_you_like_to_use_this_theme),
                activity.getString(R.string.reload_applications));
        // Window attributes are set before show so the dialog appears at the bottom with the
        // slide-up animation.
        customDialogBottom.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        customDialogBottom.getWindow().getAttributes().windowAnimations = R.style.animation_up;
        customDialogBottom.show();
    }
    /**
     * A visible progress bar means a download is in progress, so a call made during it returns
     * without a request; any exception from building or sending the request is caught and printed.
     */
    public void loadFont(final String fontFamily, final FragmentActivity activity, final ProgressBar progressBar) {
        try {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
                // The query is the family name as given; the certificate array lets the platform
                // check the provider before using it.
                FontRequest request = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", fontFamily,R.array.com_google_android_gms_fonts_certs);
                FontsContractCompat.requestFont(activity, request, new FontsContractCompat.FontRequestCallback() {
                    @Override
                    public void onTypefaceRequestFailed(int reason) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            getView().showToast(activity.getString(R.string.not_connect));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTypefaceRetrieved(Typeface typeface) {
                        // A typeface is handed to the view before the bar is hidden.
                        if (typeface != null) {
                            try {
                                getView().onFontLoaded(typeface);
                                progressBar.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, getHandler());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

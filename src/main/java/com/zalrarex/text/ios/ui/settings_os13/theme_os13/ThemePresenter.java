/*
 * Loads the theme list for a ThemeView and applies a chosen theme. loadThemes subscribes to the
 * data manager's theme query. On either outcome it hides the given progress bar, then passes the
 * list to showThemes or the error text to showSnackbar. showApplyThemeDialog shows a bottom
 * confirmation dialog. On yes it stores the theme, resets the saved colors and font, clears cached
 * font and theme state, and restarts the activity.
 */
package com.zalrarex.text.ios.ui.settings_os13.theme_os13;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.dialog_os13.CustomDialogBottomOS13;
import com.zalrarex.text.ios.model.ThemeItem;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.BasePresenter;
import com.zalrarex.text.ios.utils.font.FontUtils;
import com.wiser.up.smartsms.R;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class ThemePresenter extends BasePresenter<ThemeView> {
    ThemePresenter(MessageQueries dataManager) {
        super(dataManager);
    }

    public void loadThemes(ProgressBar progressBar) {
        // Both callbacks touch views, so observeThemes must deliver its result on the main thread.
        this.dataManager.observeThemes().subscribe(new SingleObserver<ArrayList<ThemeItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                progressBar.setVisibility(View.GONE);
                // This assumes the view is still attached when the query completes.
                ThemePresenter.this.getView().showSnackbar(e.toString());
            }

            @Override
            public void onSuccess(ArrayList<ThemeItem> themeList) {
                progressBar.setVisibility(View.GONE);
                ThemePresenter.this.getView().showThemes(themeList);
            }
        });
    }

    public void showApplyThemeDialog(String themeMessage, boolean isDownload, FragmentActivity activity) {
        CustomDialogBottomOS13 customDialog = new CustomDialogBottomOS13(activity, new CustomDialogBottomOS13.YesClickListener() {
            @Override
            public void onClickYes() {
                // The theme key and downloaded flag are stored first. The writes that follow
                // replace any background, bubble color, font and title color values saved under
                // these keys with fixed values.
                SharedPrefs.getInstance(activity).put("KEY_THEME_MESSAGE_OS_12",
                        themeMessage);
                SharedPrefs.getInstance(activity).put("KEY_THEME_IS_DOWNLOAD",
                        isDownload);
                SharedPrefs.getInstance(activity).put(AppConstants.KEY_BG_THEME_DOWNLOADED, "");
                SharedPrefs.getInstance(activity)
                        .put(AppConstants.KEY_BG_COLOR_DEFAULT,
                                Color.BLACK);
                SharedPrefs.getInstance(activity)
                        .put(AppConstants.KEY_BG_COLOR_DEFAULT_WHITE,
                                Color.WHITE);
                SharedPrefs.getInstance(activity)
                        .put("COLOR_BACKGROUND_INBOX",
                                ContextCompat.getColor(AppController.getAppContext(),
                                        R.color.colorGrayMessage));
                SharedPrefs.getInstance(activity)
                        .put("COLOR_BACKGROUND_SENT",
                                ContextCompat.getColor(AppController.getAppContext(),
                                        R.color.colorGreen));
                SharedPrefs.getInstance(activity).put("FONT_STYLE", "");
                SharedPrefs.getInstance(activity).put("COLOR_TITLE_SMS",
                        -2);
                // FontUtils.reset and setInstance(null) drop the cached font and theme objects
                // before the restart.
                FontUtils.reset();
                ThemeManager.setInstance(null);
                // The intent is read before finish. The same activity is then started again so its
                // screen is rebuilt after the new settings are saved.
                Intent intent = activity.getIntent();
                activity.finish();
                activity.startActivity(intent);
            }
        }, activity.getString(R.string.would_you_like_to_use_this_theme), activity.getString(R.string.reload_applications));
        // The window attributes are changed after the dialog is built and before show, so the
        // dialog sits at the bottom and uses the slide-up animation.
        customDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        customDialog.getWindow().getAttributes().windowAnimations = R.style.animation_up;
        customDialog.show();
    }
}

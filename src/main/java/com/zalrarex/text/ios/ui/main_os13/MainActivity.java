/*
 * Runs the app's main screen. It starts analytics and ads, loads the theme through MainPresenter,
 * picks a thread from the launching intent, and syncs SMS data when permissions are held.
 * MainPresenter calls back through MainView: applyTheme shows the first fragment (the reply screen
 * or the home list), and hideProgress ends the sync spinner. While permissions or the default SMS
 * role are missing, each resume places a LayoutPolicy overlay in frameLayout, and onSetupComplete
 * clears it. The preference KEY_CHECK_OLD_VERSION records that the first sync has finished, and
 * KEY_MESSAGE_RUNNING is true between onResume and onStop.
 */
package com.zalrarex.text.ios.ui.main_os13;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.hbb20.R;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.ads.AdManager;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.ThemeConfig;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.receiver_os13.SmsContentObserver;
import com.zalrarex.text.ios.ui.BaseActivity;
import com.zalrarex.text.ios.ui.home_os13.HomeFragmentOS13;
import com.zalrarex.text.ios.ui.main_os13.layout.LayoutPolicy;
import com.zalrarex.text.ios.ui.message_os13.reply_os13.FragmentReplyMessageOS13;
import com.zalrarex.text.ios.utils.AlertManager;
import com.zalrarex.text.ios.utils.DimensionUtils;
import com.zalrarex.text.ios.utils.ImageUtils;
import com.zalrarex.text.ios.utils.KeyboardUtils;
import com.zalrarex.text.ios.utils.permission.PermissionHelper;
import com.zalrarex.text.ios.widget.dialog.ExitDialog;
import com.nightonke.blurlockview.BlurLockView;

public class MainActivity extends BaseActivity implements MainView, LayoutPolicy.PolicyListener {

    /**
     * The public fields are bound by MainActivity_ViewBinding and set to null on unbind.
     */
    @BindView(com.wiser.up.smartsms.R.id.layout_main) public RelativeLayout layoutMain;
    @BindView(com.wiser.up.smartsms.R.id.image_bg) ImageView imageBg;
    @BindView(com.wiser.up.smartsms.R.id.image_blur) ImageView imgBlur;
    @BindView(com.wiser.up.smartsms.R.id.blur_lock_view) BlurLockView blurLockView;
    @BindView(com.wiser.up.smartsms.R.id.view_list) public RelativeLayout viewList;
    @BindView(com.wiser.up.smartsms.R.id.img_progress) ProgressBar progressBar;
    @BindView(com.wiser.up.smartsms.R.id.frame_layout) FrameLayout frameLayout;

    private long threadId;
    private int firstLoadState;
    private boolean fromNotification;
    private ExitDialog exitDialog;
    private MainPresenter presenter;
    private LayoutPolicy layoutPolicy;
    private HomeFragmentOS13 homeFragment;
    private SmsContentObserver contactObserver;
    private BackPressListener backPressListener;

    private void initAnalytics() {
        FirebaseAnalytics.getInstance(this);
    }

    /**
     * presenter must already exist (it is created in initViews), or setupBlurLock throws a
     * NullPointerException. exitDialog is created here and used by onBackPressed.
     */
    @Override
    public void initPresenter() {
        boolean isActiveLockBlur = SharedPrefs.getInstance(this)
                .getBoolean("key_lock_app", false);
        exitDialog = new ExitDialog(MainActivity.this, "", getString(R.string.app_name), com.wiser.up.smartsms.R.mipmap.ic_launcher);
        // key_lock_app only makes the lock visible. setupBlurLock hides it again when no password
        // is stored.
        if (isActiveLockBlur) {
            imgBlur.setVisibility(View.VISIBLE);
            blurLockView.setVisibility(View.VISIBLE);
            presenter.setupBlurLock(blurLockView, this, imgBlur);
        } else {
            imgBlur.setVisibility(View.GONE);
            blurLockView.setVisibility(View.GONE);
        }

        try {
            contactObserver = new SmsContentObserver(this);
            // The observer watches the contacts URI and its descendants. releaseResources
            // unregisters it, and a failure is only logged so startup continues.
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyTheme(ThemeConfig themeConfig) {
        ThemeManager.getInstance()
                .setThemeSettings(themeConfig);
        // The first fragment appears only once a theme result, or the error path's null, reaches
        // applyTheme.
        showInitialFragment();
        // Only this theme name gets the transparent, light status bar.
        if (ThemeManager.getInstance().getThemeName().equals("001$default_theme")) {
            DimensionUtils.with(this).setTransparentStatusBar(true)
                    .setLightStatusBar(true)
                    .setFitsSystemWindows(false)
                    .apply();
        }
        ThemeManager.getInstance().loadBackground(imageBg, this);
    }

    public void setBackPressListener(BackPressListener callback) {
        this.backPressListener = callback;
    }

    /*----------------------------------------------------------------------------*/
    /*-----------------------------BASEACTIVITY-----------------------------------*/
    /*----------------------------------------------------------------------------*/

    @Override
    public void initComponents() {
        initAnalytics();
        String appId = getResources().getString(com.wiser.up.smartsms.R.string.app_id);
        AdManager.initAds(this, appId);
        String adUnitId = getString(com.wiser.up.smartsms.R.string.unit_id_full);
        AdManager.loadInterstitial(this, adUnitId);

        presenter.loadTheme(this);
        if (getIntent() != null) {
            threadId = getIntent().getLongExtra("KEY_THREAD_ID", 0);
            // A missing extra counts as true. A thread id sent without this extra therefore opens
            // the home list at that conversation, not the reply screen.
            fromNotification = getIntent().getBooleanExtra("KEY_FROM_NOTIFICATION", true);
            // With no thread id, an sms-scheme URI is used to find the thread. For "sms:12345" the
            // decoded text after the colon, "12345", is looked up. Schemes such as "smsto" also match
            // contains("sms").
            if (threadId == 0) {
                try {
                    Uri data = getIntent().getData();
                    if (data != null && data.getScheme() != null) {
                        String scheme = data.getScheme();
                        if (scheme.contains("sms")) {
                            String uriString = data.getSchemeSpecificPart();
                            String phoneNumber = uriString.substring(uriString.lastIndexOf(":") + 1);
                            threadId = MessageRepository.findThreadIdByNumber(phoneNumber);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!fromNotification) {
                try {
                    // A thread opened directly, rather than from a notification, gets the blurred
                    // wallpaper behind it. If blurring fails, the background becomes transparent.
                    imageBg.setImageBitmap(ImageUtils.blur(this, ImageUtils.getWallpaper(this), 20.0F, 4));
                } catch (Exception e) {
                    imageBg.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Every notification posted by the app is cleared each time the screen starts.
        if (nm != null) nm.cancelAll();
        firstLoadState = SharedPrefs.getInstance(this).getInt("KEY_GET_THREAD_MESSAGE_FIRST", -1);

        if (PermissionHelper.hasPermissionsForDevice(this)) {
            loadDataIfNeeded();
        }
    }

    @Override
    public int getLayoutId() {
        return com.wiser.up.smartsms.R.layout.activity_main;
    }

    @Override
    public void initListeners() {

    }

    /**
     * Runs on every resume. A new policy view replaces the previous one each time permissions or
     * the default SMS role are missing. onSetupComplete removes every child of frameLayout.
     */
    public void refreshLayoutPolicy() {
        if (!PermissionHelper.hasPermissionsForDevice(this) || !AlertManager.isDefaultSmsApp(this)) {
            // Only the latest overlay is kept in layoutPolicy, so the removal drops the one added
            // on the previous resume.
            frameLayout.removeView(layoutPolicy);
            layoutPolicy = new LayoutPolicy(this, this);
            frameLayout.addView(layoutPolicy);
        }
    }

    @Override
    public void onDefaultAppRequired() {
        AlertManager.requestDefaultSmsApp(this);
    }

    @Override
    public void onPermissionRequired() {
        // When permissions are already held, data loads directly. Otherwise request code 124 is
        // used, and onRequestPermissionsResult handles the answer.
        if (PermissionHelper.hasPermissionsForDevice(this)) {
            loadDataIfNeeded();
        } else {
            presenter.requestPermissions(this, presenter.getRequiredPermissions(), 124);
        }
    }

    @Override
    public void initViews() {
        // The presenter is created once. attachView lets its callbacks reach this activity through
        // getView().
        if (presenter == null) presenter = new MainPresenter(AppController.getInstance().getDataManager());
        KeyboardUtils.applyTheme(getTheme());
        presenter.attachView(this);
    }

    @Override
    public void releaseResources() {
        // The observer is unregistered only when a presenter exists, and the failure is logged,
        // not thrown.
        if (presenter != null) {
            try {
                if (contactObserver != null) getContentResolver().unregisterContentObserver(contactObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.detachView();
        }
    }

    @Override
    public void onSetupComplete() {
        // The overlay leaves the screen, but layoutPolicy still refers to it, and onActivityResult
        // may call refresh on it later.
        frameLayout.removeAllViews();
    }

    public void loadDataIfNeeded() {
        boolean isLoaded = SharedPrefs.getInstance(this)
                .getBoolean("KEY_CHECK_OLD_VERSION", false);
        // The sync runs only until MainPresenter writes the flag after messages are saved. Until
        // then, each call shows the spinner and starts another sync.
        if (!isLoaded) {
            progressBar.setVisibility(View.VISIBLE);
            presenter.syncData(this);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
    }

    /*----------------------------------------------------------------------------*/
    /*----------------------------FRAGMENT CALLBACK-------------------------------*/
    /*----------------------------------------------------------------------------*/

    public void showInitialFragment() {
        // With threadId 0 the home list opens with no conversation. A nonzero id from a
        // notification opens the home list at that conversation, and any other nonzero id opens
        // the reply screen.
        Conversation targetConversation = null;
        if (threadId != 0) {
            targetConversation = MessageRepository.findConversation(threadId);
            if (!fromNotification) {
                // On this path homeFragment stays null, so refreshHomeFragment and the forwarding
                // in onActivityResult do nothing.
                addFragment(FragmentReplyMessageOS13.newInstance(targetConversation), "TAG_FRAGMENT_REPLY_MESSAGE");
                return;
            }
        }
        this.homeFragment = HomeFragmentOS13.newInstance(targetConversation);
        showFragment(this.homeFragment, "TAG_FRAGMENT_HOME");
    }

    public void refreshHomeFragment() {
        if (this.homeFragment != null){
            this.homeFragment.refreshAvatarTheme();
        }
    }

    public boolean isFragmentStackEmpty() {
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    /*----------------------------------------------------------------------------*/
    /*----------------------------EVENT ACTIVITY----------------------------------*/
    /*----------------------------------------------------------------------------*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 125, local data is reloaded only if the first sync has finished. The policy
        // view always refreshes. Other results (the purchase flow's) go to the home screen.
        if (homeFragment != null && requestCode != 125) homeFragment.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 125) {
            boolean isUpdated = SharedPrefs.getInstance(this).getBoolean("KEY_CHECK_OLD_VERSION", false);
            if (isUpdated) presenter.loadLocalData(this);
            if (layoutPolicy != null) layoutPolicy.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // A registered listener takes the back key entirely. Otherwise, with no back stack, the
        // first press shows the exit dialog and a press while it is displayed exits.
        if (backPressListener != null) {
            backPressListener.onBackKeyPressed();
        } else {
            if (isFragmentStackEmpty()) {
                if (!exitDialog.isDisplayed()) {
                    exitDialog.show();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 124 must match the code used in onPermissionRequired and onPermissionDialogOk. An empty
        // grantResults array (an interrupted or cancelled request) counts as refused.
        if (requestCode == 124) {
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) allGranted = false;
            }
            if (allGranted) loadDataIfNeeded();
            else presenter.showPermissionRationale(this);
        }
    }

    @Override
    protected void onResume() {
        refreshLayoutPolicy();
        // Set before super.onResume and cleared in onStop, so the flag is true only while the
        // screen is started.
        SharedPrefs.getInstance(this).putBoolean("KEY_MESSAGE_RUNNING", true);
        super.onResume();
    }

    @Override
    protected void onStop() {
        SharedPrefs.getInstance(this).putBoolean("KEY_MESSAGE_RUNNING", false);
        super.onStop();
    }

    public interface BackPressListener {
        void onBackKeyPressed();
    }
}

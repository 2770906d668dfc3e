/*
 * A settings screen built from a RecyclerView of SettingItem rows that SettingPresenterOS13 fills
 * through showItems. A themed header holds an avatar, an account row, the user's number and a
 * title that appears once the app bar collapses. initData creates the adapter and initViews
 * creates the presenter, so both must run before initPresenter and loadData use them. Row taps
 * reach onSettingClick, which branches on the item's id string. Some rows open sub-screens through
 * MainActivity, some flip a boolean preference through toggleSetting, and the rest open dialogs or
 * links. The bubble row's overlay permission request comes back through onActivityResult with code
 * 345.
 */
package com.zalrarex.text.ios.ui.settings_os13;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.ads.AdManager;
import com.zalrarex.text.ios.model.SettingItem;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.utils.AlertManager;
import com.zalrarex.text.ios.ui.BaseFragment;
import com.zalrarex.text.ios.ui.lock_os13.LockFragmentOS13;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.ui.settings_os13.adapter_os13.SettingAdapterOS13;
import com.zalrarex.text.ios.ui.settings_os13.background_os13.BackgroundFragmentOS13;
import com.zalrarex.text.ios.ui.settings_os13.bubble_os13.BubbleFragment;
import com.zalrarex.text.ios.ui.settings_os13.font_os13.FontFragmentOS13;
import com.zalrarex.text.ios.ui.settings_os13.sound_os13.SoundFragmentOS13;
import com.zalrarex.text.ios.ui.settings_os13.theme_os13.ThemeFragmentOS13;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class SettingFragmentOS13 extends BaseFragment implements View.OnClickListener, SettingAdapterOS13.ItemClickListener, SettingViewOS13 {
    @BindView(R.id.image_main)
    ImageView imageBg;
    @BindView(R.id.llTabContentBack)
    RelativeLayout layoutBack;
    @BindView(R.id.im_back)
    ImageView imgBack;
    @BindView(R.id.txt_message)
    TextView txtMes;
    @BindView(R.id.recycler_view_settings)
    RecyclerView recyclerView;
    @BindView(R.id.image_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tvTabTitle)
    TextView txtTitle;
    @BindView(R.id.txt_number_phone)
    TextView txtNumberPhone;
    @BindView(R.id.txt_detail)
    TextView txtDetail;
    @BindView(R.id.tv_back)
    TextView txtBack;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.layout_account)
    TableRow layoutAcc;
    @BindView(R.id.linear_layout_status)
    LinearLayout linearLayoutStatus;
    private SettingPresenterOS13 presenter;
    private SettingAdapterOS13 settingsAdapter;
    private FirebaseAnalytics analytics;
    private FragmentActivity activity;
    /**
     * Together with selectedItem, remembers the last tapped row so onActivityResult can toggle it
     * after the overlay permission screen returns.
     */
    private int selectedPosition;
    /**
     * Null until a row is tapped in this fragment instance.
     */
    private SettingItem selectedItem;
    /**
     * Read in onResume, and "" when no number is stored; it is passed to the logout dialog.
     */
    private String myPhoneNumber;

    public static SettingFragmentOS13 newInstance() {
        return new SettingFragmentOS13();
    }

    @Override
    public void initData() {
        this.activity = getActivity();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.settingsAdapter = new SettingAdapterOS13();
        this.recyclerView.setAdapter(this.settingsAdapter);
        // Solid and dark themes use the dark contact icon, and the avatar theme loads the theme's
        // avatar image. Any other theme leaves the layout's default image.
        if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_SOLID) || ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_DARK)) {
            Glide.with(this.activity).load(R.drawable.ic_contact_dark).into(this.imgAvatar);
        } else if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_AVATAR)) {
            ThemeManager.getInstance().loadThemeImage(this.imgAvatar, AppConstants.AVATAR_IMAGE);
        }
    }

    @Override
    public void onSettingClick(SettingItem settingItem, int position) {
        this.selectedPosition = position;
        this.selectedItem = settingItem;
        String key = settingItem.getId();
        FirebaseAnalytics firebaseAnalytics;
        String event;
        Bundle bundle;
        // Cases that break fall through to the logEvent call at the end of the method. Cases that
        // return log inline or not at all. analytics is null until initPresenter runs, so taps
        // before that are not logged.
        switch (key) {
            case "background_id":
                // Sub-screen cases call the ad manager before opening the screen. The cast
                // requires the host activity to be MainActivity.
                AdManager.countAndShowAd(this.activity, 2, 3);
                ((MainActivity) this.activity).showFragmentWithAnimation(BackgroundFragmentOS13.newInstance(), "TAG_FRAGMENT_BACKGROUND");
                if (this.analytics != null) {
                    this.analytics.logEvent("onclick_setting_background", new Bundle());
                    return;
                }
                return;
            case "send_as_sms":
                // The presenter shows the timer dialog, and its outcome comes back through
                // showSendTimer.
                this.presenter.showTimerDialog(this.activity);
                return;
            case "rate_id":
                AlertManager.rateApp(this.activity);
                return;
            case "sign_out_id":
                this.presenter.showLogoutDialog(this.myPhoneNumber, this.activity);
                return;
            case "feed_id":
                AlertManager.sendFeedback(this.activity);
                return;
            case "policy_id":
                AlertManager.openLink(this.activity, getString(R.string.policy));
                return;
            case "vibration_id":
                // Flips the tapped row and the KEY_VIBRATION preference together.
                toggleSetting(position, settingItem, AppConstants.KEY_VIBRATION);
                return;
            case "notification_id":
                AdManager.countAndShowAd(this.activity, 2, 3);
                ((MainActivity) this.activity).showFragmentWithAnimation(SoundFragmentOS13.newInstance(), "TAG_FRAGMENT_SETTING_SOUND");
                if (this.analytics != null) {
                    firebaseAnalytics = this.analytics;
                    event = "onclick_setting_ringtone";
                    bundle = new Bundle();
                    break;
                } else {
                    return;
                }
            case "enable_bubble_id":
                // Below API 23 the bubble row is only logged and never toggled. On 23 and above, a
                // missing overlay permission opens the permission dialog; otherwise the row and
                // STATE_ENABLE_BUBBLE flip immediately.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(this.activity)) {
                        this.presenter.showPermissionDialog(this.activity, this);
                    } else {
                        toggleSetting(position, settingItem, "STATE_ENABLE_BUBBLE");
                    }
                }
                if (this.analytics != null) {
                    firebaseAnalytics = this.analytics;
                    event = "onclick_setting_enable_bubble";
                    bundle = new Bundle();
                    break;
                } else {
                    return;
                }
            case "bubble_id":
                AdManager.countAndShowAd(this.activity, 2, 3);
                ((MainActivity) this.activity).showFragmentWithAnimation(BubbleFragment.newInstance(), "TAG_FRAGMENT_SETTING_BUBBLE");
                if (this.analytics != null) {
                    firebaseAnalytics = this.analytics;
                    event = "onclick_setting_bubble";
                    bundle = new Bundle();
                    break;
                } else {
                    return;
                }
            case "font_id":
                AdManager.countAndShowAd(this.activity, 2, 3);
                ((MainActivity) this.activity).showFragmentWithAnimation(FontFragmentOS13.newInstance(), "TAG_FRAGMENT_FONT");
                if (this.analytics != null) {
                    this.analytics.logEvent("onclick_setting_font", new Bundle());
                    return;
                }
                return;
            case "theme_id":
                AdManager.countAndShowAd(this.activity, 2, 3);
                ((MainActivity) this.activity).showFragmentWithAnimation(ThemeFragmentOS13.newInstance(), "TAG_FRAGMENT_SETTING_THEME");
                if (this.analytics != null) {
                    firebaseAnalytics = this.analytics;
                    event = "onclick_setting_theme";
                    bundle = new Bundle();
                    break;
                } else {
                    return;
                }
            case "id_lock":
                AdManager.countAndShowAd(this.activity, 2, 3);
                ((MainActivity) this.activity).showFragmentWithAnimation(LockFragmentOS13.newInstance(), "TAG_FRAGMENT_LOCK");
                if (this.analytics != null) {
                    firebaseAnalytics = this.analytics;
                    event = "onclick_setting_lock";
                    bundle = new Bundle();
                    break;
                } else {
                    return;
                }
            default:
                return;
        }
        // The one shared logging call, reached only by cases that set firebaseAnalytics, event and
        // bundle and then break.
        firebaseAnalytics.logEvent(event, bundle);
    }

    @Override
    public void showItems(ArrayList<SettingItem> items) {
        // The new list replaces the adapter's items, and the rows then play the layout animation.
        this.settingsAdapter.setItems(items);
        runLayoutAnimation();
    }

    @Override
    public void showSendTimer(int minutes) {
        // The minutes value is not read; the whole list is redrawn so rows reflect current state.
        this.settingsAdapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        // An existing presenter is kept, and it is attached to this view on every call.
        if (this.presenter == null) {
            this.presenter = new SettingPresenterOS13(AppController.getInstance().getDataManager());
        }
        this.presenter.attachView(this);
    }

    @Override
    public Unbinder bindViews(View view) {
        return ButterKnife.bind(this, view);
    }

    @Override
    public void initListeners() {
        // The solid theme paints plain colours onto the background, account row and list. Other
        // themes load a background image instead.
        if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_SOLID)) {
            this.imageBg.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
            ThemeManager.getInstance().setRoundedBackground(this.layoutAcc, ThemeManager.getInstance().getWindowColor(), 16);
            ThemeManager.getInstance().setTintedBackground(R.drawable.custom_background_white_os13, ThemeManager.getInstance().getWindowColor(), new View[]{this.recyclerView});
        } else {
            ThemeManager.getInstance().loadBackground(this.imageBg, this.activity);
        }
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getTextColor(), new TextView[]{this.txtMes, this.txtTitle, this.txtNumberPhone, this.txtDetail});
        this.imgBack.setColorFilter(ThemeManager.getInstance().getAccentColor());
        this.txtBack.setTextColor(ThemeManager.getInstance().getAccentColor());
    }

    @Override
    public void initPresenter() {
        this.analytics = FirebaseAnalytics.getInstance(AppController.getContext());
        this.presenter.loadSettings(AppController.getContext());
        AdManager.countAndShowAd(this.activity, 2, 3);
    }

    @Override
    public void loadData() {
        // The title is visible only when the app bar is fully collapsed. For example, with a total
        // scroll range of 300, an offset of -300 shows it and -299 hides it.
        this.appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> updateTitleVisibility(appBarLayout, verticalOffset));
        this.layoutBack.setOnClickListener(this);
        this.settingsAdapter.setListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void releaseResources() {
        // The guard covers a release that happens before initViews has created the presenter.
        if (this.presenter != null) {
            this.presenter.detachView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 345 is the overlay permission request. The remembered row is toggled once the permission
        // is held, whatever the result code. A recreated fragment has no remembered row; the row
        // was off while the permission was missing, so the setting is turned on and the list is
        // loaded again from it.
        if (requestCode == 345 && Settings.canDrawOverlays(this.activity)) {
            if (this.selectedItem == null) {
                SharedPrefs.getInstance(AppController.getContext()).putBoolean("STATE_ENABLE_BUBBLE", true);
                this.presenter.loadSettings(AppController.getContext());
            } else {
                toggleSetting(this.selectedPosition, this.selectedItem, "STATE_ENABLE_BUBBLE");
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llTabContentBack) {
            this.activity.onBackPressed();
        }
    }

    /**
     * Flips the given item's state into the adapter row at position and into preference prefKey. The
     * adapter is updated first, so a bad index or null item throws before the preference is
     * written; the exception is printed and swallowed.
     */
    public void toggleSetting(int position, SettingItem settingItem, String prefKey) {
        try {
            // The new value is the negation of the passed item's state; for example, an item with
            // enabled true sets both the row and the preference to false. The position must
            // therefore be that item's row.
            boolean enabled = settingItem.isEnabled();
            this.settingsAdapter.items.get(position).setEnabled(!enabled);
            this.settingsAdapter.notifyDataSetChanged();
            SharedPrefs.getInstance(AppController.getContext()).putBoolean(prefKey, !enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so the header reflects whatever number is currently stored.
        this.myPhoneNumber = SharedPrefs.getInstance(this.activity).getString("KEY_MY_PHONE_NUMBER", "");
        // With a stored number, the number, the account row and the "user" text are shown. Without
        // one, the number is hidden and "not_user" is shown, while the account row keeps its
        // previous visibility.
        if (!this.myPhoneNumber.isEmpty()) {
            this.txtNumberPhone.setVisibility(View.VISIBLE);
            this.txtNumberPhone.setText(this.myPhoneNumber);
            this.layoutAcc.setVisibility(View.VISIBLE);
            this.txtDetail.setText(getResources().getString(R.string.user));
        } else {
            this.txtNumberPhone.setVisibility(View.GONE);
            this.txtDetail.setText(getResources().getString(R.string.not_user));
        }
    }

    private void updateTitleVisibility(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == (-appBarLayout.getTotalScrollRange())) {
            this.txtTitle.setVisibility(View.VISIBLE);
        } else {
            this.txtTitle.setVisibility(View.INVISIBLE);
        }
    }

    private void runLayoutAnimation() {
        // The animation is loaded on every call. The data change is notified before scheduling, so
        // the next layout pass animates the refreshed rows.
        this.recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this.activity, R.anim.layout_animation_from_right_os13));
        this.recyclerView.getAdapter().notifyDataSetChanged();
        this.recyclerView.scheduleLayoutAnimation();
    }
}

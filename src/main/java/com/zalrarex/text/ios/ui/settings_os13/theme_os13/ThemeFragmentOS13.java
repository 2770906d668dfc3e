/*
 * Shows a three-column grid of themes and applies the one the user picks. The BaseFragment hooks
 * create the presenter, bind the views, set up the adapter and color the header. loadData asks the
 * presenter for the theme list, which comes back through showThemes, and preloads a rewarded
 * video. Tapping a theme normally opens the presenter's apply dialog. Items at positions 5 and 6
 * first need either the key_remove_ads_app preference or a rewarded video; the video's close
 * callback opens the dialog. releaseResources removes the reward callback and detaches the view.
 */
package com.zalrarex.text.ios.ui.settings_os13.theme_os13;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.ads.AdManager;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.dialog_os13.CustomDialogBottomOS13;
import com.zalrarex.text.ios.model.ThemeItem;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.BaseFragment;
import com.zalrarex.text.ios.ui.settings_os13.theme_os13.adapter.ThemeAdapter;
import com.zalrarex.text.ios.widget.swipeback.WxSwipeBackLayout;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class ThemeFragmentOS13 extends BaseFragment implements View.OnClickListener, ThemeAdapter.ItemClickListener,
        ThemeView {

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    private ThemePresenter presenter;
    @BindView(R.id.ry_default)
    RecyclerView ryDefault;
    private ThemeAdapter themeAdapter;
    @BindView(R.id.relative_load)
    LinearLayout relativeLoad;
    @BindView(R.id.img_progress_load_theme)
    ProgressBar progressBar;
    @BindView(R.id.image_main)
    ImageView imageMain;
    @BindView(R.id.tabHome)
    LinearLayout layoutHeader;
    @BindView(R.id.im_back)
    ImageView imgBack;
    @BindView(R.id.llTabContentBack)
    RelativeLayout layoutBack;
    @BindView(R.id.tv_back)
    TextView txtBack;
    @BindView(R.id.layout_main)
    RelativeLayout layoutSetting;
    @BindView(R.id.txt_message)
    TextView txtSetting;
    @BindView(R.id.tvTabTitle)
    TextView txtTitle;
    @BindView(R.id.swipe_back)
    WxSwipeBackLayout swipeBackLayout;
    private FragmentActivity activity;
    private ThemeItem itemTheme;
    /**
     * Set only in onRewarded and reset in loadData. onClosed applies the theme only when this is
     * true, so a video closed without a reward applies nothing.
     */
    private boolean isRewardSuccess;

    /**
     * Only onRewarded and onClosed act here; load and failure events are ignored. A video that
     * cannot play is reported only when showRewardedVideo returns false.
     */
    private AdManager.RewardCallback mRewardedVideoAdListener = new AdManager.RewardCallback() {
        @Override
        public void onLoaded() {
        }

        @Override
        public void onFailed(int errorCode) {
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            ThemeFragmentOS13.this.isRewardSuccess = true;
        }

        @Override
        public void onClosed() {
            // itemTheme is the theme tapped before the ad was offered, set in onItemClick. Any
            // exception while opening the dialog is printed and dropped.
            try {
                if (ThemeFragmentOS13.this.isRewardSuccess) {
                    ThemeFragmentOS13.this.presenter.showApplyThemeDialog(ThemeFragmentOS13.this.itemTheme.getThemeKey(),
                            ThemeFragmentOS13.this.itemTheme.isDownloaded(),
                            ThemeFragmentOS13.this.activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The title shows only when the app bar is fully collapsed, meaning the offset equals minus
     * the total scroll range. For example, with a range of 300, an offset of -300 shows the title
     * and -299 hides it.
     */
    private void setTitleVisibility(AppBarLayout layout, int verticalOffset) {
        if (verticalOffset == (-layout.getTotalScrollRange())) {
            this.txtTitle.setVisibility(View.VISIBLE);
        } else {
            this.txtTitle.setVisibility(View.INVISIBLE);
        }
    }

    public static ThemeFragmentOS13 newInstance() {
        return new ThemeFragmentOS13();
    }

    /**
     * Loads the slide-in layout animation, redraws the adapter, then schedules the animation so
     * the newly set items animate in. Any error is printed and ignored.
     */
    private void runLayoutAnimation() {
        try {
            LayoutAnimationController controller = AnimationUtils
                    .loadLayoutAnimation(this.activity, R.anim.layout_animation_from_right_os13);
            this.ryDefault.setLayoutAnimation(controller);

            this.themeAdapter.notifyDataSetChanged();
            this.ryDefault.scheduleLayoutAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the user confirms the watch-ad dialog. If showRewardedVideo returns false, no
     * video could be shown, so a failure toast appears instead.
     */
    private void showVideoLoadFailed() {
        if (!AdManager.showRewardedVideo()) {
            showToast(getResources().getString(R.string.load_video_fail));
        }
    }

    @Override
    public Unbinder bindViews(View view) {
        return ButterKnife.bind(this, view);
    }

    public void showWatchAdDialog(FragmentActivity activity) {
        CustomDialogBottomOS13 customDialog = new CustomDialogBottomOS13(activity,
                () -> showVideoLoadFailed(), activity.getString(R.string.message_video_ads), activity.getString(R.string.yes));
        customDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        customDialog.getWindow().getAttributes().windowAnimations = R.style.animation_up;
        customDialog.show();
    }

    @Override
    public void onItemClick(ThemeItem themeItem, int position) {
        try {
            // The event name is the theme name with spaces removed; "Dark Blue" becomes
            // select_theme_DarkBlue. The item is kept so the reward callback can apply it later.
            FirebaseAnalytics.getInstance(this.activity).logEvent(
                    "select_theme_" + themeItem.getName().replace(" ", ""), new Bundle());
            this.itemTheme = themeItem;
            // Positions 5 and 6 are gated. If key_remove_ads_app is true, the dialog opens at
            // once. Otherwise a rewarded video is offered, and the theme is applied only from
            // onClosed after onRewarded.
            if (position == 5 || position == 6) {
                if (SharedPrefs.getInstance(AppController.getAppContext())
                        .getBoolean("key_remove_ads_app", false)) {
                    this.presenter.showApplyThemeDialog(this.itemTheme.getThemeKey(),
                            this.itemTheme.isDownloaded(), this.activity);
                    return;
                } else {
                    showWatchAdDialog(this.activity);
                    return;
                }
            }
            this.presenter.showApplyThemeDialog(this.itemTheme.getThemeKey(),
                    this.itemTheme.isDownloaded(), this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showThemes(ArrayList<ThemeItem> themes) {
        // The presenter calls this when loading succeeds. It hands the list to the adapter and
        // replays the entry animation.
        this.themeAdapter.setItems(themes);
        runLayoutAnimation();
    }

    @Override
    public void initData() {
        // activity is cached here and used later for ad loading, dialogs and the back button, so
        // initData must run before any of those.
        this.activity = getActivity();
        this.ryDefault.setLayoutManager(new GridLayoutManager(this.activity, 3));
        this.themeAdapter = new ThemeAdapter(getContext());
        this.ryDefault.setAdapter(this.themeAdapter);
        this.themeAdapter.setListener(this);
    }

    @Override
    public void initListeners() {
        // Applies ThemeManager's background, text color and accent color to the header views; no
        // listeners are set here.
        ThemeManager.getInstance().loadBackground(this.imageMain, this.activity);
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getTextColor(),
                new TextView[]{this.txtTitle, this.txtSetting});
        this.imgBack.setColorFilter(ThemeManager.getInstance().getAccentColor());

        this.txtBack.setTextColor(ThemeManager.getInstance().getAccentColor());
    }

    @Override
    public void loadData() {
        this.presenter.loadThemes(this.progressBar);
        // The flag is cleared on every load, so a reward from an earlier video cannot unlock a
        // later pick.
        this.isRewardSuccess = false;
        // isAdded guards getResources, which needs the fragment to be attached.
        if (isAdded()) {
            AdManager.loadRewardedVideo(this.activity,
                    getResources().getString(R.string.reward_id),
                    this.mRewardedVideoAdListener);
        }
    }

    @Override
    public void initViews() {
        this.appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> setTitleVisibility(
                layout,
                verticalOffset));
        this.layoutBack.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_theme;
    }

    @Override
    public void initPresenter() {
        // The presenter is created only once and then reused. attachView runs on every init, which
        // rebinds it to this fragment.
        if (this.presenter == null) {
            this.presenter = new ThemePresenter(
                    AppController.getInstance().getDataManager());
        }
        this.presenter.attachView(this);
    }

    @Override
    public void releaseResources() {
        // Cleanup runs only if a presenter exists. It removes the reward callback and then
        // detaches the view.
        if (this.presenter != null) {
            if (this.mRewardedVideoAdListener != null) {
                AdManager.removeRewardCallback(this.mRewardedVideoAdListener);
            }
            this.presenter.detachView();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back row is registered with this listener, in initViews.
        if (v.getId() == R.id.llTabContentBack) {
            this.activity.onBackPressed();
        }
    }
}

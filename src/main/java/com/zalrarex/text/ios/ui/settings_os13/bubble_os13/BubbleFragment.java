/*
 * Settings screen for message bubbles: it shows a sent and an inbox sample bubble, lets the user
 * choose the default solid style or a gradient, and ticks the chosen one. initData reads the saved
 * bubble id and the ThemeManager colors to paint the samples and the gradient strip. initListeners
 * applies theme colors, loadData attaches click and app bar listeners, and initPresenter starts
 * loading a rewarded video. The default style opens CustomDialogDefault, whose saved colors return
 * through onColorsSaved. The gradient style opens CustomDialogGradient, and a chosen pair arrives
 * in onColorClick. Choices are written both to SharedPrefs and to the ThemeManager singleton.
 */
package com.zalrarex.text.ios.ui.settings_os13.bubble_os13;

import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.reward.RewardItem;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.ads.AdManager;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.BaseFragment;
import com.zalrarex.text.ios.ui.settings_os13.bubble_os13.adapter.GradientBubbleColorAdapter;
import com.zalrarex.text.ios.ui.settings_os13.bubble_os13.dialog.CustomDialogDefault;
import com.zalrarex.text.ios.ui.settings_os13.bubble_os13.dialog.CustomDialogGradient;
import com.wiser.up.smartsms.R;

public class BubbleFragment extends BaseFragment implements View.OnClickListener,
        GradientBubbleColorAdapter.OnColorClickListener,
        CustomDialogDefault.OnColorsSavedListener {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bubble;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // activity is set here and read later by initPresenter, setBubbleColors and the click
        // handlers, so this has to run before them.
        activity = getActivity();

        // -1, and also a missing key, means the default style; showGradientDialog writes 0 for the
        // gradient style.
        selectedBubbleId = SharedPrefs.getInstance(activity).getInt("ID_BUBBLE", -1);

        int inboxTextColor = ThemeManager.getInstance().getInboxTextColor();
        int sentTextColor = ThemeManager.getInstance().getSentTextColor();
        int inboxBubbleColor = ThemeManager.getInstance().getBubbleColor();
        int sentBubbleColor = ThemeManager.getInstance().getSentBubbleColor();
        setBubbleColors(sentTextColor, inboxTextColor, inboxBubbleColor, sentBubbleColor);

        updateTickMarks();

        // The stored value is two color ints joined by "/", in the format onColorClick writes; for
        // example "-1/-16777216" parses to white and black.
        String[] nameColors = ThemeManager.getInstance().getBubbleGradientColors().split("/");
        int[] intColor;
        try {
            intColor = new int[]{Integer.parseInt(nameColors[0]), Integer.parseInt(nameColors[1])};
        } catch (Exception e) {
            intColor = new int[]{Color.parseColor("#68FEFB"), Color.parseColor("#909DF8"), Color.parseColor("#FE73B0")};
            e.printStackTrace();
        }
        ThemeManager.getInstance().setGradientBackground(viewColorGradient, intColor);
    }

    @Override
    public void initPresenter() {
        // The flag is reset so that a reward from an earlier ad does not open the dialog when the
        // next ad closes.
        rewardEarned = false;
        // getResources needs the fragment to be attached to an activity, so the load is skipped
        // otherwise.
        if (isAdded()) {
            AdManager.loadRewardedVideo(activity, getResources().getString(R.string.reward_id), rewardListener);
        }
    }

    @Override
    public void loadData() {
        layoutBack.setOnClickListener(this);
        txtSave.setOnClickListener(this);
        relativeBubbleGradient.setOnClickListener(this);
        relativeBubbleDefault.setOnClickListener(this);
        layout2.setOnClickListener(this);

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener)
                (appBarLayout, verticalOffset) -> updateTitleVisibility(appBarLayout, verticalOffset));
    }

    @Override
    public void initListeners() {
        // Applies theme colors to the views rather than attaching listeners. The white theme gets
        // a flat background color and tinted cards; other themes get a transparent card and a
        // background image loaded by ThemeManager.
        if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_ID_WHITE)) {

            imageBg.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());

            ThemeManager.getInstance().setTintedBackground(R.drawable.custom_background_white_os13,
                    ThemeManager.getInstance().getWindowColor(), relativeBubbleDefault);
            ThemeManager.getInstance().setTintedBackground(R.drawable.custom_background_white_os13,
                    ThemeManager.getInstance().getWindowColor(), linearBubbleGradient);

        } else {
            ThemeManager.getInstance().setBackgroundResources(R.drawable.custom_background_tranparent_os13,
                    layout2);
            ThemeManager.getInstance().loadBackground(imageBg, activity);
        }

        imgBack.setColorFilter(ThemeManager.getInstance().getAccentColor());

        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getAccentColor(), txtBack, txtSave);

        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getTextColor(),
                txtTitle, txtTitleDefault, txtCustomGradient, txtTitleGradient, txtBubble);
    }

    @Override
    public void releaseResources() {
        // Unregistering stops AdManager from calling back into this fragment after it is released.
        if (rewardListener != null) {
            AdManager.removeRewardCallback(rewardListener);
        }
    }

    private void updateTitleVisibility(AppBarLayout appBarLayout1, int verticalOffset) {
        // The title shows only when the app bar is fully collapsed: with a scroll range of 300,
        // offset -300 shows it and -299 hides it. INVISIBLE keeps its space.
        txtTitle.setVisibility(verticalOffset == -appBarLayout1.getTotalScrollRange() ? View.VISIBLE : View.INVISIBLE);
    }

    private FragmentActivity activity;

    /**
     * Set by onRewarded and read in onClosed; it is true only between a completed reward and the
     * dialog that reward opens.
     */
    private boolean rewardEarned;

    @BindView(R.id.view_colors_gradient)
    View viewColorGradient;

    /**
     * -1 for the default style and 0 after the gradient style is chosen; updateTickMarks reads it.
     */
    private int selectedBubbleId;

    @BindView(R.id.image_tick_1)
    ImageView imgTick1;

    @BindView(R.id.image_gift)
    ImageView imgGift;

    @BindView(R.id.image_tick)
    ImageView imgTick;

    @BindView(R.id.tv_item_message_sms_sent)
    TextView txtSent;

    @BindView(R.id.tv_item_message_sms_inbox)
    TextView txtInbox;

    @BindView(R.id.tvTabTitle)
    TextView txtTitle;

    @BindView(R.id.txt_title_bubble_default)
    TextView txtTitleDefault;

    @BindView(R.id.txt_title_bubble_gradient)
    TextView txtTitleGradient;

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.relative_bubble_gradient)
    RelativeLayout relativeBubbleGradient;

    @BindView(R.id.relative_bubble_default)
    RelativeLayout relativeBubbleDefault;

    @BindView(R.id.txt_custom_bubble_gradient)
    TextView txtCustomGradient;

    @BindView(R.id.linear_bubble_gradient)
    LinearLayout linearBubbleGradient;

    @BindView(R.id.layout_main)
    RelativeLayout layoutMain;

    @BindView(R.id.layout_2)
    RelativeLayout layout2;

    @BindView(R.id.llTabContentBack)
    RelativeLayout layoutBack;

    @BindView(R.id.txt_message)
    TextView txtBubble;

    @BindView(R.id.tv_back)
    TextView txtBack;

    @BindView(R.id.im_back)
    ImageView imgBack;

    @BindView(R.id.image_bg)
    ImageView imageBg;

    @BindView(R.id.tv_save)
    TextView txtSave;

    /**
     * Kept so that onColorClick can close the dialog after a pick; it stays null until
     * showGradientDialog first runs.
     */
    private CustomDialogGradient gradientDialog;

    public static BubbleFragment newInstance() {
        return new BubbleFragment();
    }

    @Override
    public Unbinder bindViews(View rootView) {
        return ButterKnife.bind(this, rootView);
    }

    @Override
    public void onColorsSaved(int sentColor, int inboxColor, int sentBackgroundColor, int inboxBackgroundColor) {
        // the two bubble tints are passed on in swapped order
        setBubbleColors(sentColor, inboxColor, inboxBackgroundColor, sentBackgroundColor);
    }

    @Override
    public void onColorClick(int[] color, int position) {
        // Builds the same "first/second" string that initData parses; only the first two colors
        // are stored.
        String nameColor = color[0] + "/" + color[1];
        ThemeManager.getInstance().setBubbleGradientColors(nameColor);
        ThemeManager.getInstance().setGradientBackground(viewColorGradient, color);

        // The pair is also saved under its own preference key, besides the copy in ThemeManager.
        SharedPrefs.getInstance(activity).put("KEY_LIST_COLOR_GRADIENT_BUBBLE", nameColor);
        if (gradientDialog != null) {
            gradientDialog.dismiss();
        }
    }

    public void setBubbleColors(int sentTextColor, int inboxTextColor, int inboxBubbleColor, int sentBubbleColor) {
        //indicate the chat bubbles,
        txtSent.setTextColor(sentTextColor);
        txtInbox.setTextColor(inboxTextColor);

        // One throwaway ImageView loads and tints each bubble drawable. Each drawable is handed to
        // its text view before the next image replaces it in the ImageView.
        ImageView bubble = new ImageView(activity);
        bubble.setImageResource(R.drawable.bubble_you);
        bubble.setColorFilter(inboxBubbleColor);
        txtInbox.setBackground(bubble.getDrawable());

        bubble.setImageResource(R.drawable.bubble_me);
        bubble.setColorFilter(sentBubbleColor);
        txtSent.setBackground(bubble.getDrawable());
    }

    private AdManager.RewardCallback rewardListener = new AdManager.RewardCallback() {
        @Override
        public void onLoaded() {

        }

        @Override
        public void onFailed(int errorCode) {

        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // The reward is only recorded here; the dialog waits until the ad is closed.
            rewardEarned = true;
        }

        @Override
        public void onClosed() {
            // Closing the ad without a reward opens nothing.
            if (rewardEarned) {
                showGradientDialog();
            }
        }
    };

    public void updateTickMarks() {
        // -1 shows the default tick and hides the gradient tick with INVISIBLE. Any other id hides
        // the default tick with GONE and shows the gradient tick.
        if (selectedBubbleId == -1) {
            imgTick.setVisibility(View.VISIBLE);
            imgTick1.setVisibility(View.INVISIBLE);
        } else {
            imgTick.setVisibility(View.GONE);
            imgTick1.setVisibility(View.VISIBLE);
        }
    }

    public void showGradientDialog() {
        // Clears the reward flag, so the next ad close needs a new reward before it opens the
        // dialog again.
        rewardEarned = false;
        selectedBubbleId = 0;
        // Text colors reset to black and white and the inbox bubble to gray, both in prefs and in
        // ThemeManager, so the gradient style starts from these defaults.
        SharedPrefs.getInstance(AppController.getInstance()).put(AppConstants.KEY_TEXT_COLOR_DARK, Color.BLACK);
        SharedPrefs.getInstance(AppController.getInstance()).put(AppConstants.KEY_TEXT_COLOR_LIGHT, Color.WHITE);
        SharedPrefs.getInstance(AppController.getInstance()).put("COLOR_BACKGROUND_INBOX",
                ContextCompat.getColor(AppController.getInstance(), R.color.colorGrayMessage));
        ThemeManager.getInstance().setInboxTextColor(Color.BLACK);
        ThemeManager.getInstance().setSentTextColor(Color.WHITE);
        ThemeManager.getInstance().setBubbleColor(ContextCompat.getColor(AppController.getInstance(),
                R.color.colorGrayMessage));
        SharedPrefs.getInstance(AppController.getInstance()).put("ID_BUBBLE", 0);
        gradientDialog = new CustomDialogGradient(activity, this);
        // The window attributes are changed in place before show, so the dialog sits at the bottom
        // and slides up.
        gradientDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        gradientDialog.getWindow().getAttributes().windowAnimations = R.style.animation_up;
        gradientDialog.show();
        // This runs after selectedBubbleId became 0, so the gradient tick is the one shown.
        updateTickMarks();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the gradient card and layout_2 open the gradient dialog directly.
            case R.id.layout_2:
            case R.id.relative_bubble_gradient: {
                SharedPrefs.getInstance(AppController.getInstance()).getBoolean("key_remove_ads_app", false);
                showGradientDialog();

            }
            break;
            case R.id.llTabContentBack: {
                activity.onBackPressed();
            }
            break;
            case R.id.relative_bubble_default: {
                // The default style resets text and inbox colors in prefs only. The sample bubbles
                // change when CustomDialogDefault reports back through onColorsSaved.
                selectedBubbleId = -1;
                SharedPrefs.getInstance(AppController.getInstance()).put(AppConstants.KEY_TEXT_COLOR_DARK, Color.BLACK);
                SharedPrefs.getInstance(AppController.getInstance()).put(AppConstants.KEY_TEXT_COLOR_LIGHT, Color.WHITE);
                SharedPrefs.getInstance(AppController.getInstance()).put("COLOR_BACKGROUND_INBOX", ContextCompat.getColor(AppController.getInstance(), R.color.colorGrayMessage));

                SharedPrefs.getInstance(AppController.getInstance()).put("ID_BUBBLE", -1);
                CustomDialogDefault dialogTheme = new CustomDialogDefault(activity);
                dialogTheme.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                dialogTheme.getWindow().getAttributes().windowAnimations = R.style.animation_up;
                // Registers this fragment so that colors saved in the dialog come back through
                // onColorsSaved.
                dialogTheme.setListener(this);
                dialogTheme.show();
                updateTickMarks();
            }
            break;
            case R.id.tv_save:
                // Saving only shows a confirmation, because each choice is stored when it is made.
                showSnackbar(R.string.save_successfully);
                break;
        }
    }
}

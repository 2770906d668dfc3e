/*
 * Settings screen for the app lock. A switch, saved as key_lock_app, shows or hides a six-digit
 * numeric BlurLockView. The lock view sets the password saved as PASSWORD_LOCK_APP, or changes it.
 * With no saved password, the first entry is held and the second must match it. With a saved
 * password, the user enters the current one, then a new one, then a confirmation, with the step
 * tracked in state. initData stores hostActivity, which initPresenter and onClick depend on.
 */
package com.zalrarex.text.ios.ui.lock_os13;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.BaseFragment;
import com.zalrarex.text.ios.utils.font.FontUtils;
import com.nightonke.blurlockview.BlurLockView;
import com.wiser.up.smartsms.R;

public class LockFragmentOS13 extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.blur_lock_view)
    BlurLockView blurLockView;
    @BindView(R.id.image_main)
    ImageView imageBg;
    @BindView(R.id.tvTabTitle)
    TextView txtTitle;
    @BindView(R.id.im_back)
    ImageView imgBack;
    @BindView(R.id.tv_back)
    TextView txtBack;
    @BindView(R.id.llTabContentBack)
    RelativeLayout layoutBack;
    @BindView(R.id.image_enable_lock)
    ImageView imgLock;

    private FragmentActivity hostActivity;
    /**
     * An empty string means no password has been saved yet.
     */
    private String password;
    private boolean enabled;
    /**
     * Holds the first entry of a new password until the confirmation arrives. It is reset to null
     * after a successful save.
     */
    private String pendingPassword;
    /**
     * Change-password step: 0 checks the current password, 1 takes the new one, 2 confirms it.
     * Only these three values are ever assigned.
     */
    private int state;

    public static LockFragmentOS13 newInstance() {
        return new LockFragmentOS13();
    }

    @Override
    public Unbinder bindViews(View view) {
        return ButterKnife.bind(this, view);
    }

    @Override
    public void initViews() {

    }


    @Override
    public void initData() {
        hostActivity = getActivity();
        // Every initData call restarts a change-password flow from the first step.
        state = 0;

    }

    @Override
    public void initListeners() {
        txtTitle.setTextColor(Color.WHITE);
        imgBack.setColorFilter(ThemeManager.getInstance().getAccentColor());
        txtBack.setTextColor(ThemeManager.getInstance().getAccentColor());
    }

    @Override
    public void initPresenter() {
        // The lock counts as off until the switch has been saved once.
        enabled = SharedPrefs.getInstance(hostActivity).getBoolean("key_lock_app", false);
        password = SharedPrefs.getInstance(hostActivity).getString("PASSWORD_LOCK_APP", "");
        if (!enabled) {
            imgLock.setImageResource(R.drawable.switch_off);
            blurLockView.setVisibility(View.GONE);
        } else {
            blurLockView.setVisibility(View.VISIBLE);
        }
        // The first title depends on whether a password exists. An empty saved value asks for a
        // new password.
        if (password.equals("")) {
            blurLockView.setTitle(getString(R.string.new_pass));
        } else {
            blurLockView.setTitle(getString(R.string.enter_password));
        }
        // Only for this exact theme name is the bundled background used instead of the theme's
        // loaded background.
        if (ThemeManager.getInstance().getThemeName().equals("001$default_theme")) {
            imageBg.setBackgroundResource(R.drawable.bg_message_os13);
        } else {
            ThemeManager.getInstance().loadBackground(imageBg, hostActivity);
        }

        blurLockView.setType(com.nightonke.blurlockview.a_2.NUMBER, true);
        blurLockView.setLeftButton("");
        blurLockView.setRightButton(hostActivity.getString(R.string.cancel));
        blurLockView.setTypeface(FontUtils.getTypeface(hostActivity, "ios_11_medium.ttf"));
        blurLockView.setPasswordLength(6);
        blurLockView.setOnPasswordInputListener(new BlurLockView.b_2() {
            // With a saved password, state 0 checks it, state 1 takes the new one and state 2 confirms it
            @Override
            public void a(String input) {
                // First-time setup. If the user enters 123456 and then 654321, the mismatch toast
                // appears and pendingPassword keeps 123456, so the next entry is compared with
                // 123456 again. On a match, the password is saved and the password field is set,
                // so later entries follow the change path.
                if (password.equals("")) {
                    if (pendingPassword == null) {
                        pendingPassword = input;
                        blurLockView.a();
                        blurLockView.setTitle(hostActivity.getResources().getString(R.string.enter_confirm_password));
                    } else {
                        if (pendingPassword.equals(input)) {
                            SharedPrefs.getInstance(hostActivity).putString("PASSWORD_LOCK_APP", input);
                            blurLockView.setTitle(getString(R.string.enter_password));
                            password = input;
                            showToast(R.string.successfully);
                            blurLockView.a();
                            pendingPassword = null;
                            return;
                        }
                        blurLockView.a();
                        showToast(R.string.confirm_password);
                        return;
                    }
                } else if (!password.equals(input) && state != 1 && state != 2) {
                    showToast(R.string.pass_incorrect);
                    blurLockView.a();
                    return;
                } else if (state == 0) {
                    blurLockView.setTitle(getString(R.string.new_pass));
                    blurLockView.a();
                    state = 1;
                    return;
                } else if (state == 1) {
                    blurLockView.setTitle(getString(R.string.enter_confirm_password));
                    pendingPassword = input;
                    blurLockView.a();
                    state = 2;
                    return;
                } else if (state != 2) {
                    return;
                } else {
                    // On a mismatch, state stays 2 and pendingPassword is kept, so every further
                    // entry is compared with the same new password until one matches.
                    if (pendingPassword.equals(input)) {
                        SharedPrefs.getInstance(hostActivity).putString("PASSWORD_LOCK_APP", input);
                        password = input;
                        blurLockView.setTitle(getString(R.string.enter_password));
                        showToast(R.string.successfully);
                        state = 0;
                        blurLockView.a();
                        pendingPassword = null;
                        return;
                    }
                    blurLockView.a();
                    showToast(R.string.confirm_password);
                    return;
                }
            }
        });
    }

    @Override
    public void loadData() {
        layoutBack.setOnClickListener(this);
        imgLock.setOnClickListener(this);
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lock;
    }

    @Override
    public void onClick(View view) {
        // Back leaves the screen. The switch flips enabled, updates its image and the lock view's
        // visibility, and saves the new value.
        switch (view.getId()) {
            case R.id.llTabContentBack:
                hostActivity.onBackPressed();
                break;
            case R.id.image_enable_lock:
                enabled = !enabled;
                if (!enabled) {
                    imgLock.setImageResource(R.drawable.switch_off);
                    blurLockView.setVisibility(View.GONE);
                } else {
                    imgLock.setImageResource(R.drawable.switch_on);
                    blurLockView.setVisibility(View.VISIBLE);
                }
                // Saved on every toggle, so the value read in initPresenter reflects the last tap.
                SharedPrefs.getInstance(hostActivity).putBoolean("key_lock_app", enabled);
                break;
        }
    }
}

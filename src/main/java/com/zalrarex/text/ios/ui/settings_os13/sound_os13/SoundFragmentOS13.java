/*
 * Settings screen that lists notification sounds, previews one when it is tapped, and turns sound
 * on or off. Its setup methods depend on each other's fields: initViews creates the presenter,
 * initData stores the activity and builds the adapter, initPresenter uses both to load sounds and
 * look up the default ringtone, and loadData hooks up clicks on the adapter. The presenter returns
 * the loaded list through showSounds. Taps arrive through onSoundSelected and onClick. The
 * selected sound id and the on/off state are read from SharedPrefs, but only the on/off state is
 * written here.
 */
package com.zalrarex.text.ios.ui.settings_os13.sound_os13;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.model.SoundItem;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.BaseFragment;
import com.zalrarex.text.ios.ui.settings_os13.sound_os13.adapter.SoundAdapter;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class SoundFragmentOS13 extends BaseFragment implements View.OnClickListener, SoundAdapter.OnSoundSelectedListener, SoundView {

    private SoundAdapter soundAdapter;
    private SoundPresenter presenter;
    private SoundPlayer soundPlayer;
    private Ringtone ringtone;
    /**
     * Starts from the stored KEY_SOUND_RESOURCE value, 0 when nothing is stored, and changes when
     * any row except the first is tapped.
     */
    private int soundResource;
    private FragmentActivity activity;
    /**
     * Mirrors the STATE_SOUND preference, which defaults to true.
     */
    private boolean soundEnabled;

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.txt_message)
    TextView txtTitleSound;
    @BindView(R.id.image_enable_sound)
    ImageView imageEnableSound;
    @BindView(R.id.layout_enable_sound)
    TableRow layoutEnableSound;
    @BindView(R.id.recycler_sound)
    RecyclerView recyclerView;
    @BindView(R.id.txt_sound)
    TextView txtSound;
    @BindView(R.id.tvTabTitle)
    TextView txtTitle;
    @BindView(R.id.llTabContentBack)
    RelativeLayout layoutBack;
    @BindView(R.id.tv_back)
    TextView txtBack;
    @BindView(R.id.im_back)
    ImageView imgBack;
    @BindView(R.id.image_main)
    ImageView imageBg;
    @BindView(R.id.layout_main)
    RelativeLayout layoutMain;

    /**
     * verticalOffset is 0 when the bar is fully expanded and minus the total scroll range when it
     * is fully collapsed, so the title shows only at full collapse. With a range of 300, it is
     * visible at -300 and hidden at -299.
     */
    private void updateTitleVisibility(AppBarLayout appBarLayout, int verticalOffset) {
        txtTitle.setVisibility(verticalOffset == -appBarLayout.getTotalScrollRange() ? View.VISIBLE : View.INVISIBLE);
    }

    public static SoundFragmentOS13 newInstance() {
        return new SoundFragmentOS13();
    }

    @Override
    public Unbinder bindViews(View view) {
        return ButterKnife.bind(this, view);
    }

    @Override
    public void onSoundSelected(SoundItem sound, int position) {
        // Position 0 plays the default notification ringtone instead of a resource, so
        // soundResource keeps its earlier value.
        if (position != 0) {
            soundResource = sound.getResId();
        }
        presenter.playSound(sound, position, ringtone, activity, soundPlayer);
    }

    @Override
    public void showSounds(ArrayList<SoundItem> sounds) {
        soundAdapter.setItems(sounds);
    }

    @Override
    public void initData() {
        activity = getActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        soundResource = SharedPrefs.getInstance(activity).getInt("KEY_SOUND_RESOURCE", 0);
        // The adapter receives the stored id when it is constructed.
        soundAdapter = new SoundAdapter(soundResource);
        recyclerView.setAdapter(soundAdapter);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> updateTitleVisibility(appBarLayout1, verticalOffset));
        soundEnabled = SharedPrefs.getInstance(activity).getBoolean("STATE_SOUND", true);
        // Only the off state is applied here. When sound is on, the switch image and list stay as
        // the layout defines them.
        if (!soundEnabled) {
            imageEnableSound.setImageResource(R.drawable.switch_off);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        // The white theme tints the row backgrounds with the window color over a solid page color.
        // Other themes use transparent row backgrounds over a loaded background image.
        if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_WHITE)) {
            imageBg.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
            ThemeManager.getInstance().setTintedBackground(R.drawable.custom_background_white_os13, ThemeManager.getInstance().getWindowColor(), new View[]{layoutEnableSound, recyclerView});
        } else {
            ThemeManager.getInstance().setBackgroundResources(R.drawable.custom_background_tranparent_os13, new View[]{layoutEnableSound, recyclerView});
            ThemeManager.getInstance().loadBackground(imageBg, activity);
        }
        imgBack.setColorFilter(ThemeManager.getInstance().getAccentColor());
        txtBack.setTextColor(ThemeManager.getInstance().getAccentColor());
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getTextColor(), new TextView[]{txtTitle, txtTitleSound, txtSound});
    }

    @Override
    public void initPresenter() {
        // The list comes back through showSounds, which uses soundAdapter, so initData must run
        // before this.
        presenter.loadSounds(activity);
        soundPlayer = new SoundPlayer();
        // If the lookup throws, ringtone stays null. A later tap on the first row then fails
        // inside playSound's try block and only prints a stack trace.
        try {
            // default notification sound, played for the first list entry
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = RingtoneManager.getRingtone(activity, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {
        layoutBack.setOnClickListener(this);
        imageEnableSound.setOnClickListener(this);
        soundAdapter.setListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sound;
    }

    @Override
    public void initViews() {
        // An existing presenter is reused, so a rebuilt view only reattaches to it.
        if (presenter == null)
            presenter = new SoundPresenter(AppController.getInstance().getMessageQueries());
        presenter.attachView(this);
    }

    @Override
    public void releaseResources() {
        // presenter is created only in initViews, so release may run while it is still null.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTabContentBack:
                activity.onBackPressed();
                break;
            case R.id.image_enable_sound:
                // The new state is applied to the switch and list and saved right away, so
                // initData restores it when the screen reopens.
                soundEnabled = !soundEnabled;
                if (!soundEnabled) {
                    imageEnableSound.setImageResource(R.drawable.switch_off);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    imageEnableSound.setImageResource(R.drawable.switch_on);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                SharedPrefs.getInstance(activity).putBoolean("STATE_SOUND", soundEnabled);
                break;
        }
    }
}

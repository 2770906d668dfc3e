/*
 * Font settings screen that previews a title text colour, one of five text sizes and a font family
 * on its own text views, and hands the chosen values to FontPresenter on Save, which asks for
 * confirmation before storing them. Colour comes from a carousel of palette entries, size from
 * five buttons, and font from a list whose taps start a download that returns through
 * onFontLoaded. The fields color, fontSizeLevel and fontFamily hold the pending choice between
 * those taps and Save. fontAdapter is created in initData, so initData must run before
 * initListeners, initPresenter and loadData, and presenter, made in initViews, must exist before a
 * font tap or Save.
 */
package com.zalrarex.text.ios.ui.settings_os13.font_os13;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.utils.font.FontUtils;
import com.zalrarex.text.ios.ui.BaseFragment;
import com.zalrarex.text.ios.ui.settings_os13.adapter_os13.BubbleColorAdapterOS13;
import com.zalrarex.text.ios.ui.settings_os13.font_os13.adapter.FontAdapter;
import com.zalrarex.text.ios.widget.carousel.CarouselItemDecoration;
import com.zalrarex.text.ios.widget.carousel.CarouselLayoutManager;
import com.zalrarex.text.ios.widget.carousel.CarouselScrollHelper;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;
import java.util.Arrays;

public class FontFragmentOS13 extends BaseFragment implements View.OnClickListener, FontAdapter.FontClickListener, FontView {

    @BindView(R.id.image_bg)
    ImageView imageBg;
    @BindView(R.id.tv_save)
    TextView txtSave;
    @BindView(R.id.tv_back)
    TextView txtBack;
    @BindView(R.id.im_back)
    ImageView imgBack;
    @BindView(R.id.llTabContentBack)
    LinearLayout layoutBack;
    @BindView(R.id.txt_header)
    TextView txtTitleFont;
    @BindView(R.id.txt_test)
    TextView txtContentFont;
    @BindView(R.id.txt_title_size)
    TextView txtTitleSize;
    @BindView(R.id.txt_title_color)
    TextView txtTitleColor;
    @BindView(R.id.txt_large)
    TextView txtLarge;
    @BindView(R.id.txt_medium_large)
    TextView txtMediumLarge;
    @BindView(R.id.txt_medium)
    TextView txtMedium;
    @BindView(R.id.txt_medium_small)
    TextView txtMediumSmall;
    @BindView(R.id.txt_small)
    TextView txtSmall;
    @BindView(R.id.layout_font)
    LinearLayout layoutFont;
    @BindView(R.id.recycler_font)
    RecyclerView recyclerView;
    @BindView(R.id.lv_font)
    RecyclerView lvFont;
    @BindView(R.id.image_font)
    ImageView imageFont;
    @BindView(R.id.layout_main)
    RelativeLayout layoutMain;
    @BindView(R.id.layout_1)
    LinearLayout layout1;
    @BindView(R.id.layout_2)
    LinearLayout layout2;
    @BindView(R.id.layout_3)
    LinearLayout layout3;
    @BindView(R.id.txt_title_font)
    TextView titleFont;
    @BindView(R.id.img_progress)
    ProgressBar progressBar;
    @BindView(R.id.txt_font_default)
    TextView txtFontDefault;
    @BindView(R.id.tabHome)
    RelativeLayout relativeTabHome;
    @BindView(R.id.relative_action_bar)
    RelativeLayout relative_action_bar;

    /**
     * Taken from getActivity() in initData and used afterwards for preferences, resource colours,
     * presenter calls and the back action, so it is null until initData has run.
     */
    private FragmentActivity activity;
    private FontAdapter fontAdapter;
    /**
     * Built once in initViews and kept across later calls; releaseResources detaches it from this
     * view.
     */
    private FontPresenter presenter;
    /**
     * Stays null until a font row or the default button is tapped; null makes Save leave
     * FONT_STYLE as it is, while the default button sets it to an empty string that Save then
     * writes.
     */
    private String fontFamily;
    /**
     * color is the last value passed to applyColor and is what Save stores; the other two are the
     * highlight and plain backgrounds of the size buttons, read in initData.
     */
    private int color, selectedTextColor, unselectedTextColor;

    /**
     * Palette strings in the same order as the carousel adapter, so an adapter position indexes
     * straight into this list.
     */
    private ArrayList<String> colors;
    /**
     * One-shot flag: when true, the next centre-item change is swallowed and the flag cleared, so
     * that one event does not overwrite a colour just applied in code.
     */
    private boolean skipColorCallback = false;

    /**
     * Levels run 1 (small) to 5 (large); initData loads FONT_SIZE with 3 as default, and 0 only
     * holds before that.
     */
    private int fontSizeLevel = 0;

    /**
     * Builds the colour carousel, wires the tap and centre-change listeners, then restores the
     * saved colour; the listeners are attached before the restore so a scroll it starts is already
     * observed.
     */
    private void setupColorCarousel(RecyclerView carouselRecyclerOS13) {
        colors = new ArrayList<>();
        // A missing key yields -2, the "theme colour" value ThemeManager uses.
        int savedColor = SharedPrefs.getInstance(activity).getInt("COLOR_TITLE_SMS", -2);
        // Fall back to the theme's text color
        if (savedColor == -2) {
            savedColor = ThemeManager.getInstance().getTextColor();
        }
        // Each entry must be a string Color.parseColor accepts, or the listeners and the restore
        // loop below throw IllegalArgumentException.
        String[] colorsArray = getResources().getStringArray(R.array.list_color);

        colors.addAll(Arrays.asList(colorsArray));
        BubbleColorAdapterOS13 adapterOS13 = new BubbleColorAdapterOS13(getContext(), colors);

        // Lays items out horizontally with four visible at once.
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(RecyclerView.HORIZONTAL, true);
        layoutManager.setItemsVisible(4);

        carouselRecyclerOS13.setLayoutManager(layoutManager);
        carouselRecyclerOS13.setHasFixedSize(true);
        carouselRecyclerOS13.setAdapter(adapterOS13);
        carouselRecyclerOS13.addItemDecoration(new CarouselItemDecoration());

        // Tapping the centred item applies its colour; its position comes from the tapped child
        // view and indexes colors.
        CarouselScrollHelper.attachTo(new CarouselScrollHelper.OnCenterItemClickListener() {
                    @Override
                    public void onCenterItemClicked(final RecyclerView recyclerView, final CarouselLayoutManager carouselLayoutManager, final View v) {
                        final int position = recyclerView.getChildAdapterPosition(v);
                        applyColor(Color.parseColor(colors.get(position)));
                    }
                },
                carouselRecyclerOS13,
                layoutManager);

        // Swiping so another item becomes centred previews that colour too, unless
        // skipColorCallback asks to drop this one event.
        layoutManager.setOnCenterItemChangedListener(new CarouselLayoutManager.OnCenterItemChangedListener() {
            @Override
            public void onCenterItemChanged(final int adapterPosition) {
                int colorApply = Color.parseColor(colors.get(adapterPosition));
                if (!skipColorCallback) {
                    applyColor(colorApply);
                } else {
                    skipColorCallback = false;
                }
            }
        });
        // Restores by comparing the saved int with each parsed entry; on the first match, say
        // index 2, the carousel scrolls to index 2 and that colour is applied at once rather than
        // waiting for the scroll.
        boolean colorFound = false;
        for (int i = 0; i < colors.size(); i++) {
            if (savedColor == Color.parseColor(colors.get(i))) {
                carouselRecyclerOS13.smoothScrollToPosition(i);
                applyColor(savedColor);
                colorFound = true;
                break;
            }
        }
        // No entry matched, so a saved colour outside the palette is not restored: the theme text
        // colour is shown and the next centre-change event is skipped so it cannot replace it.
        if (!colorFound) {
            skipColorCallback = true;
            applyColor(ThemeManager.getInstance().getTextColor());
        }
    }

    public static FontFragmentOS13 newInstance() {
        return new FontFragmentOS13();
    }

    /**
     * Stores the value for Save and recolours the eleven preview and label views through
     * ThemeManager; Back and Save are left out and keep the accent colour from initListeners.
     */
    private void applyColor(int color) {
        this.color = color;
        ThemeManager.getInstance().setTextColors(color,
                new TextView[]{txtContentFont, txtFontDefault, txtTitleFont, txtTitleColor, txtTitleSize, txtSmall, txtMedium, txtMediumLarge, txtMediumSmall, txtLarge, titleFont});
    }

    /**
     * Does nothing when the level is already selected. Otherwise the old button is unhighlighted
     * before fontSizeLevel changes, because the switch reads the old level. Example: from 3,
     * tapping large clears txtMedium, highlights txtLarge, stores 5 and sets the preview labels to
     * 18sdp.
     */
    private void setFontSizeLevel(int selectedLevel) {
        if (fontSizeLevel != selectedLevel) {
            switch (fontSizeLevel) {
                case 1:
                    txtSmall.setBackgroundColor(unselectedTextColor);
                    break;
                case 2:
                    txtMediumSmall.setBackgroundColor(unselectedTextColor);
                    break;
                case 3:
                    txtMedium.setBackgroundColor(unselectedTextColor);
                    break;
                case 4:
                    txtMediumLarge.setBackgroundColor(unselectedTextColor);
                    break;
                case 5:
                    txtLarge.setBackgroundColor(unselectedTextColor);
                    break;
            }
            updateSizeButtonBackgrounds(selectedLevel);
            fontSizeLevel = selectedLevel;
            applyTextSizes(selectedLevel);
        }
    }

    /**
     * Only paints the new selection; any level outside 1 to 5 returns early and leaves every
     * button plain.
     */
    private void updateSizeButtonBackgrounds(int level) {
        TextView selectedSizeButton;
        switch (level) {
            case 1:
                selectedSizeButton = txtSmall;
                break;
            case 2:
                selectedSizeButton = txtMediumSmall;
                break;
            case 3:
                selectedSizeButton = txtMedium;
                break;
            case 4:
                selectedSizeButton = txtMediumLarge;
                break;
            case 5:
                selectedSizeButton = txtLarge;
                break;
            default:
                return;
        }
        selectedSizeButton.setBackgroundColor(selectedTextColor);
    }

    /**
     * getDimension already returns pixels for the sdp resources, so COMPLEX_UNIT_PX keeps the
     * value as is instead of scaling it again as sp. At each level the three preview labels share
     * one size, Back is 2sdp smaller and Save 1sdp smaller, except level 5, which keeps level 4's
     * 14sdp and 15sdp for Back and Save. Levels outside 1 to 5 change nothing, and the size
     * buttons are never resized.
     */
    private void applyTextSizes(int level) {
        switch (level) {
            case 1:
                txtTitleColor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                txtTitleSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                txtContentFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                txtBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._8sdp));
                txtSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._9sdp));
                break;
            case 2:
                txtTitleColor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._12sdp));
                txtTitleSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._12sdp));
                txtContentFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._12sdp));
                txtBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._10sdp));
                txtSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._11sdp));
                break;
            case 3:
                txtTitleColor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._14sdp));
                txtTitleSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._14sdp));
                txtContentFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._14sdp));
                txtBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._12sdp));
                txtSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._13sdp));
                break;
            case 4:
                txtTitleColor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._16sdp));
                txtTitleSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._16sdp));
                txtContentFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._16sdp));
                txtBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._14sdp));
                txtSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._15sdp));
                break;
            case 5:
                txtTitleColor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._18sdp));
                txtTitleSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._18sdp));
                txtContentFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._18sdp));
                txtBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._14sdp));
                txtSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.intuit.sdp.R.dimen._15sdp));
                break;
        }
    }

    @Override
    public Unbinder bindViews(View view) {
        return ButterKnife.bind(this, view);
    }

    /**
     * Presenter callback after a download: only the header preview takes the new typeface, which
     * is not kept, since Save stores the family name recorded in onFontClicked.
     */
    @Override
    public void onFontLoaded(Typeface typeface) {
        applyHeaderBackground();
        txtTitleFont.setTypeface(typeface);
    }

    /**
     * Sizes and highlight are applied directly rather than through setFontSizeLevel, which
     * compares against the value just loaded and would return without doing anything.
     */
    @Override
    public void initData() {
        activity = getActivity();
        fontAdapter = new FontAdapter();
        lvFont.setLayoutManager(new LinearLayoutManager(activity));
        lvFont.setAdapter(fontAdapter);

        fontSizeLevel = SharedPrefs.getInstance(activity).getInt("FONT_SIZE", 3);

        selectedTextColor = ContextCompat.getColor(activity, R.color.colorSelectedText);
        unselectedTextColor = ContextCompat.getColor(activity, R.color.colorNotSelectedText);

        applyTextSizes(fontSizeLevel);
        updateSizeButtonBackgrounds(fontSizeLevel);
        setupColorCarousel(recyclerView);
    }

    /**
     * Records the tapped name for Save and asks the presenter to fetch it; while the progress bar
     * is showing, the presenter ignores the request, but the name here is still updated.
     */
    @Override
    public void onFontClicked(String fontFamily) {
        this.fontFamily = fontFamily;
        applyHeaderBackground();
        presenter.loadFont(fontFamily, activity, progressBar);
    }

    /**
     * In the default theme the background gets a solid colour and the three sections a white card
     * tinted with the window colour; other themes get transparent cards over the theme's
     * background image.
     */
    @Override
    public void initListeners() {
        if (ThemeManager.getInstance().getThemeId().equals(AppConstants.DEFAULT_THEME_ID)) {
            imageBg.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
            ThemeManager.getInstance().setTintedBackground(R.drawable.custom_background_white_os13, ThemeManager.getInstance().getWindowColor(), new View[]{layout1, layout2, layout3});
        } else {
            ThemeManager.getInstance().setBackgroundResources(R.drawable.custom_background_tranparent_os13, new View[]{layout1, layout2, layout3});
            ThemeManager.getInstance().loadBackground(imageBg, activity);
        }
        fontAdapter.setTextColor(ThemeManager.getInstance().getTextColor());
        imgBack.setColorFilter(ThemeManager.getInstance().getAccentColor());
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getAccentColor(), new TextView[]{txtBack, txtSave});
    }

    /**
     * Fills the font list with the family_names array; each entry is later sent unchanged as the
     * download query.
     */
    @Override
    public void initPresenter() {
        String[] fonts = getResources().getStringArray(R.array.family_names);
        ArrayList<String> fontList = new ArrayList<  >(Arrays.asList(fonts));
        fontAdapter.setFonts(fontList);
    }


    /**
     * Every listener set here is this fragment, so all taps go through onClick by view id, and
     * font rows through onFontClicked.
     */
    @Override
    public void loadData() {
        imageFont.setOnClickListener(this);
        fontAdapter.setListener(this);
        txtSave.setOnClickListener(this);
        txtFontDefault.setOnClickListener(this);
        txtLarge.setOnClickListener(this);
        txtMediumLarge.setOnClickListener(this);
        txtMedium.setOnClickListener(this);
        txtMediumSmall.setOnClickListener(this);
        txtSmall.setOnClickListener(this);
        layoutBack.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_font;
    }

    /**
     * attachView runs on every call, so callbacks reaching getView() in the presenter target this
     * fragment even when the presenter is reused.
     */
    @Override
    public void initViews() {
        if (presenter == null) {
            presenter = new FontPresenter(AppController.getInstance().getMessageQueries());
        }
        presenter.attachView(this);

    }

    @Override
    public void releaseResources() {
        if (presenter != null) {
            presenter.detachView();
        }

    }

    /**
     * Only the default theme is repainted, and only its first section; other themes are left
     * untouched.
     */
    public void applyHeaderBackground() {
        if (ThemeManager.getInstance().getThemeId().equals(AppConstants.DEFAULT_THEME_ID)) {
            imageBg.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
            ThemeManager.getInstance().setTintedBackground(R.drawable.custom_background_white_os13, ThemeManager.getInstance().getWindowColor(), new View[]{layout1});
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llTabContentBack:
                activity.onBackPressed();
                break;
            // Passes the pending font, colour and size; nothing is stored until the user confirms
            // the presenter's dialog.
            case R.id.tv_save:
                presenter.confirmAndApplyFont(fontFamily, color, fontSizeLevel, activity);
                break;
            case R.id.txt_font_default:
                // Writes FONT_STYLE right away, outside the Save dialog. The fontFamily field is
                // set to the default too, so a later Save keeps the default font.
                SharedPrefs.getInstance(activity).putString("FONT_STYLE", "");
                fontFamily = "";
                txtTitleFont.setTypeface(FontUtils.loadTypeface(activity, "ios_11_medium.ttf"));
                break;
            // Buttons map from large to small onto levels 5 down to 1.
            case R.id.txt_large:
                setFontSizeLevel(5);
                break;
            case R.id.txt_medium_large:
                setFontSizeLevel(4);
                break;
            case R.id.txt_medium:
                setFontSizeLevel(3);
                break;
            case R.id.txt_medium_small:
                setFontSizeLevel(2);
                break;
            case R.id.txt_small:
                setFontSizeLevel(1);
                break;
            // Swaps between the font list and the sample text, turning the arrow 180 degrees while
            // the list is open.
            case R.id.image_font:
                if (lvFont.getVisibility() == View.GONE) {
                    lvFont.setVisibility(View.VISIBLE);
                    imageFont.setRotation(180);
                    txtContentFont.setVisibility(View.GONE);
                } else {
                    lvFont.setVisibility(View.GONE);
                    imageFont.setRotation(0);
                    txtContentFont.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}

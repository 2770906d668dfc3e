/*
 * Lets the user pick a chat background and previews it in a 2:3 card. The choice is a cropped
 * gallery image with blur and dim sliders, a two-color gradient, or the default. Selection state
 * lives in four fields: imagePath holds an image uri, "true" for a gradient, or empty for the
 * default, and gradientColors, blurRadius and brightness travel with it. Gradient taps, crop
 * results, slider releases and the default button each update these fields and refresh the preview
 * through loadBackgroundImage. Save stays hidden until something changes and then hands the fields
 * to the presenter's showThemeDialog.
 */
package com.zalrarex.text.ios.ui.settings_os13.background_os13;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.ads.AdManager;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.ui.BaseFragment;
import com.zalrarex.text.ios.ui.settings_os13.background_os13.adapter.GradientColorAdapter;
import com.zalrarex.text.ios.utils.ImageUtils;
import com.wiser.up.smartsms.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import jp.wasabeef.blurry.Blurry;

public class BackgroundFragmentOS13 extends BaseFragment implements View.OnClickListener, GradientColorAdapter.ItemClickListener, BackgroundView {
    private BackgroundPresenter presenter;
    /**
     * Starts from ThemeManager's saved image url; initListeners and loadBackgroundImage branch on
     * its three forms.
     */
    private String imagePath;
    /**
     * The slider value is also used as the decimal digits of the dim overlay's alpha, so 50
     * becomes "#50000000", alpha 0x50.
     */
    private int brightness;
    private int blurRadius;
    /**
     * Two ARGB ints joined with a slash, for example "-1/-16777216"; applyTheme saves it only when
     * imagePath is "true".
     */
    private String gradientColors;
    @BindView(R.id.llTabContentBack)
    RelativeLayout layoutBack;
    @BindView(R.id.im_back)
    ImageView imgBack;
    @BindView(R.id.tv_back)
    TextView txtBack;
    @BindView(R.id.tvTabTitle)
    TextView txtTitle;
    @BindView(R.id.image_main)
    ImageView imageBg;
    @BindView(R.id.tv_save)
    TextView txtSave;
    @BindView(R.id.seekBlur)
    SeekBar seekBlur;
    @BindView(R.id.seek_brightness)
    SeekBar seekBarBrightness;
    @BindView(R.id.tb_brightness)
    TableRow tbBrightness;
    @BindView(R.id.tr_blur)
    TableRow trBlur;
    @BindView(R.id.txt_default)
    TextView txtDefault;
    @BindView(R.id.recycler_view_gallery)
    RecyclerView recyclerViewGallery;
    @BindView(R.id.shadow_image)
    ImageView imageShadow;
    @BindView(R.id.img_message)
    ImageView imgMessage;
    @BindView(R.id.card_view)
    CardView cardView;
    private GradientColorAdapter gradientAdapter;
    private FragmentActivity activity;

    public static BackgroundFragmentOS13 newInstance() {
        return new BackgroundFragmentOS13();
    }

    @Override
    public Unbinder bindViews(View view) {
        return ButterKnife.bind(this, view);
    }

    /**
     * Position 0 opens the image picker. Any other position is a gradient: its two colors are
     * painted straight onto imageShadow, and loadBackgroundImage then only hides the sliders,
     * which do not apply to gradients.
     */
    @Override
    public void onColorClick(int[] color, int pos) {
        AdManager.countAndShowAd(activity, 2, 3);
        if (pos == 0) {
            pickImage();
        } else {
            txtSave.setVisibility(View.VISIBLE);
            // "true" marks a gradient background instead of an image uri
            imagePath = "true";
            gradientColors = color[0] + "/" + color[1];
            // Clears the image drawable so an earlier photo does not cover the new gradient
            // background.
            imageShadow.setImageDrawable(null);
            imageShadow.setBackground(ImageUtils.createGradientDrawable(color, imageShadow));
            loadBackgroundImage();
        }
    }

    @Override
    public void initData() {
        activity = getActivity();
        txtSave.setVisibility(View.INVISIBLE);
        Glide.with(activity).load(R.drawable.background_message).into(imgMessage);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels - (int) getResources().getDimension(com.intuit.sdp.R.dimen._64sdp);
        RelativeLayout.LayoutParams paramsCardView = (RelativeLayout.LayoutParams)
                cardView.getLayoutParams();
        paramsCardView.height = (int) (width * 1.5);
        imagePath = ThemeManager.getInstance().getImageUrl();
        gradientColors = ThemeManager.getInstance().getBackgroundGradientColors();
        blurRadius = ThemeManager.getInstance().getBlurRadius();
        brightness = ThemeManager.getInstance().getBlurAlpha();
        seekBarBrightness.setProgress(brightness);
        seekBlur.setProgress(blurRadius);
        recyclerViewGallery.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        gradientAdapter = new GradientColorAdapter();
        recyclerViewGallery.setAdapter(gradientAdapter);
        seekBlur.setProgress(blurRadius);
    }

    @Override
    public void initListeners() {
        if (imagePath.isEmpty()) {
            tbBrightness.setVisibility(View.GONE);
            trBlur.setVisibility(View.GONE);
            imageShadow.setBackgroundResource(R.drawable.bg_message_os13);
        } else if (!imagePath.equals("true")) {
            trBlur.setVisibility(View.VISIBLE);
            tbBrightness.setVisibility(View.VISIBLE);
        } else {
            tbBrightness.setVisibility(View.GONE);
            trBlur.setVisibility(View.GONE);
        }
        if (ThemeManager.getInstance().getThemeId().equals(AppConstants.DEFAULT_THEME_ID)) {
            imageBg.setBackgroundColor(ThemeManager.getInstance().getWindowColor());
        } else {
            ThemeManager.getInstance().loadBackground(imageBg, activity);
            ThemeManager.getInstance().loadBackground(imageShadow, activity);
        }
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getTextColor(),
                txtTitle);
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getAccentColor(),
                txtBack, txtSave
        );
        imgBack.setColorFilter(ThemeManager.getInstance().getAccentColor());
    }

    @Override
    public void initPresenter() {
        // Needs presenter from initViews and gradientAdapter from initData; either one still being
        // null throws here.
        gradientAdapter.setItems(presenter.loadGradientColors(activity));
    }

    @Override
    public void loadData() {
        layoutBack.setOnClickListener(this);
        txtSave.setOnClickListener(this);
        txtDefault.setOnClickListener(this);
        gradientAdapter.setListener(this);
        // Progress is stored on every tick, but the preview is rebuilt only when the finger lifts,
        // because each rebuild reloads and blurs the whole bitmap.
        seekBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blurRadius = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (imagePath != null) {
                    loadBackgroundImage();
                }
            }
        });
        seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightness = progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (imagePath != null) {
                    loadBackgroundImage();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_background;
    }

    @Override
    public void initViews() {
        // Created once per fragment instance, so it survives a rebuild of the view; attachView
        // runs on every call, and releaseResources detaches it.
        if (null == presenter)
            presenter = new BackgroundPresenter(AppController.getInstance().getMessageQueries());
        presenter.attachView(this);
    }

    @Override
    public void releaseResources() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * For an empty path or a gradient this only hides the sliders, since the caller has already
     * painted imageShadow. For an image it clears the background and loads the uri as a bitmap
     * with both caches off and a signature from the file's modified time. The crop is always
     * written to the same file name, so this way it is read again after each crop.
     */
    public void loadBackgroundImage() {
        if (imagePath.isEmpty() || imagePath.equals("true")) {
            tbBrightness.setVisibility(View.GONE);
            trBlur.setVisibility(View.GONE);
        } else {
            tbBrightness.setVisibility(View.VISIBLE);
            trBlur.setVisibility(View.VISIBLE);
            imageShadow.setBackground(null);

            Glide.with(activity)
                    .load(Uri.parse(imagePath))
                    .asBitmap()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(new File(imagePath).lastModified())))
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            // A radius of 0 shows the bitmap as it is, with no dim overlay even
                            // when brightness is set.
                            if (blurRadius == 0) {
                                imageShadow.setImageBitmap(resource);
                            } else {
                                // Below 10 the brightness has one digit, so "#" + digit + "000000"
                                // would give seven hex digits, which Color.parseColor rejects;
                                // those values use the fixed "#10000000" overlay instead.
                                if (brightness >= 10) {
                                    Blurry.with(activity)
                                            .radius(blurRadius)
                                            .color(Color.parseColor("#" + brightness + "000000"))
                                            .from(resource)
                                            .into(imageShadow);
                                } else {
                                    Blurry.with(activity)
                                            .radius(blurRadius)
                                            .color(Color.parseColor("#10000000"))
                                            .from(resource)
                                            .into(imageShadow);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Opens the system document picker for images under request code 567, but only when storage
     * permission is already held. Otherwise the presenter asks for it, and the user must tap again
     * after granting.
     */
    void pickImage() {
        try {
            if (presenter.checkStoragePermission(activity)) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                startActivityForResult(Intent.createChooser(intent, "Select image"), 567);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 567) {
                if (data != null) {
                    Uri sourceUri = data.getData();
                    assert sourceUri != null;
                    // Every crop is written to image_crop_name.png under CROP_FOLDER_PATH,
                    // replacing the previous one; mkdirs creates the folder on first use.
                    File dir = new File(AppConstants.CROP_FOLDER_PATH);
                    if (!dir.exists()) dir.mkdirs();
                    File file = new File(dir, "image_crop_name.png");
                    Uri dest = Uri.fromFile(file);
                    // The crop is fixed at 2:3 and capped at 500x750 px to match the preview card;
                    // passing this fragment routes the result back here with UCrop.REQUEST_CROP.
                    UCrop.of(sourceUri, dest)
                            .withAspectRatio(2, 3)
                            .withMaxResultSize(500, 750)
                            .start(activity, BackgroundFragmentOS13.this);
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                // Without an output uri the previous selection and the hidden Save button stay as
                // they were.
                if (resultUri != null) {
                    txtSave.setVisibility(View.VISIBLE);
                    imagePath = resultUri.toString();
                    loadBackgroundImage();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save: {
                // Sends the current in-memory selection; nothing is written until the dialog runs
                // applyTheme.
                presenter.showThemeDialog(imagePath, blurRadius, brightness, gradientColors,
                        activity);
            }
            break;
            case R.id.llTabContentBack:
                activity.onBackPressed();
                break;
            case R.id.txt_default:
                // Back to the default state: no image and no gradient, saved with tv_save.
                txtSave.setVisibility(View.VISIBLE);
                imagePath = "";
                imageShadow.setImageDrawable(null);
                imageShadow.setBackgroundResource(R.drawable.bg_message_os13);
                loadBackgroundImage();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

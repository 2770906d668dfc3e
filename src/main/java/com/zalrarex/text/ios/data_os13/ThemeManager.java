/*
 * Holds the current theme's colours, font, blur and background settings in one shared instance and
 * applies them to Android views. Setters store values prepared elsewhere. Colour getters either
 * return those fields or parse colour strings from the ThemeConfig passed to setThemeSettings,
 * falling back to fixed colours when that config is missing or a string doesn't parse.
 * loadBackground chooses among the window colour, a two-colour gradient, a downloaded image with
 * optional blur, and a bg_theme.jpg from the app assets or AppConstants.THEMES_PATH. It therefore
 * depends on themeSettings, imageUrl, themeName, externalTheme and the blur fields being set
 * first.
 */
package com.zalrarex.text.ios.data_os13;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.model.ThemeConfig;
import com.zalrarex.text.ios.utils.ImageUtils;

import jp.wasabeef.blurry.Blurry;

public class ThemeManager {
    /**
     * Created on the first getInstance call and replaceable through setInstance; setting it to
     * null makes the next getInstance build a fresh, empty manager.
     */
    private static ThemeManager instance;
    /**
     * The value -2 makes getTextColor read the colour from themeSettings instead of this field.
     */
    private int textColor;
    private int bubbleColor;
    private int sentTextColor;
    private int inboxTextColor;
    /**
     * "true" selects the gradient in backgroundGradientColors, any other non-empty value is loaded
     * as an image by Glide, and null or empty falls back to the theme's bg_theme.jpg.
     */
    private String imageUrl;
    /**
     * Two colour ints as decimal text joined by "/", read only by loadBackground.
     */
    private String backgroundGradientColors;
    /**
     * 0 shows the downloaded background unblurred; other values are passed to Blurry as the
     * radius.
     */
    private int blurRadius;
    /**
     * Its decimal digits are pasted in as the hex alpha of a black overlay colour; see
     * loadBackground.
     */
    private int blurAlpha;
    private String themeName;
    private String fontName;
    private int sentBubbleColor;
    /**
     * Chooses AppConstants.THEMES_PATH over the bundled asset folder as the source of theme
     * images.
     */
    private boolean externalTheme;
    private String bubbleGradientColors;
    private int backgroundMode;
    /**
     * Source of the colour strings behind the colour getters; while it is null those getters
     * return their fallbacks.
     */
    private ThemeConfig themeSettings;

    private ThemeManager() {

    }

    public static ThemeManager getInstance() {
        if (instance == null) instance = new ThemeManager();
        return instance;
    }


    public static void setInstance(ThemeManager manager) {
        instance = manager;
    }

    /**
     * Color.parseColor throws on strings it can't read, so each caller wraps it in try/catch and
     * returns a fallback.
     */
    private int parseColor(String colorValue) {
        return Color.parseColor(colorValue);
    }

    public void setBackgroundMode(int backgroundMode) {

        this.backgroundMode = backgroundMode;
    }

    /**
     * The ImageView only applies the color filter to the resource; every view then receives its own
     * copy of that Drawable with the same filter, so each keeps its own bounds and callback.
     */
    public void setTintedBackground(int drawable, int tintColor, View... views) {
        ImageView imageView = new ImageView(AppController.getInstance());
        imageView.setImageResource(drawable);
        imageView.setColorFilter(tintColor);
        for (View view : views) {
            // Each view gets a new Drawable from the shared constant state, so its bounds and
            // callback are its own; the filter is copied from the ImageView.
            Drawable background = imageView.getDrawable().getConstantState().newDrawable();
            background.setColorFilter(imageView.getColorFilter());
            view.setBackground(background);
        }
    }

    public void setBackgroundResources(int background, View... views) {
        for (View v : views) {
            v.setBackgroundResource(background);
        }
    }

    public void setColorFilters(int color, ImageView... imageViews) {
        for (ImageView img : imageViews) {
            img.setColorFilter(color);
        }
    }

    public void setTextColors(int color, TextView... textViews) {
        for (TextView text : textViews) {
            text.setTextColor(color);
        }
    }

    /**
     * The radii array holds an x and a y value for each of the four corners, hence eight equal
     * entries; for example, 12 rounds every corner by 12 px. The stroke is 3 px wide.
     */
    public void setRoundedBackground(View view, int bgColor, int cornerRadius) {
        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setShape(GradientDrawable.RECTANGLE);
        backgroundShape.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        backgroundShape.setColor(bgColor);
        backgroundShape.setStroke(3, 1);
        view.setBackground(backgroundShape);
    }

    /**
     * Fills an oval with the colours in order, using GradientDrawable's default top-to-bottom
     * orientation.
     */
    public void setGradientBackground(View view, int[] colors) {
        GradientDrawable cardGradient = new GradientDrawable();
        cardGradient.setShape(GradientDrawable.OVAL);
        cardGradient.setColors(colors);
        view.setBackground(cardGradient);
    }

    /**
     * Any exception thrown while choosing the source, such as a null themeSettings or a malformed
     * backgroundGradientColors, leaves the view white.
     */
    public void loadBackground(final ImageView imageView, final Context context) {
        try {
            // The default theme always gets the plain window colour; imageUrl and the blur
            // settings are ignored for it.
            if (themeSettings.getThemeId().equals(AppConstants.DEFAULT_THEME)) {

                imageView.setBackgroundColor(getWindowColor());
            } else {
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    // The value "true" means a gradient background from backgroundGradientColors,
                    // two colour ints written as "first/second", e.g. "-16777216/-1" gives
                    // {-16777216, -1}.
                    if (imageUrl.equals("true")) {
                        String[] gradientColors = backgroundGradientColors.split("/");
                        Drawable customStyle = ImageUtils.createBackground(new int[]{Integer.parseInt(gradientColors[0]),
                                Integer.parseInt(gradientColors[1])}, imageView);
                        imageView.setBackground(customStyle);
                    } else {
                        Glide.with(context)
                                .load(imageUrl)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                        // A radius of 0 skips Blurry and shows the bitmap as
                                        // downloaded.
                                        if (blurRadius == 0) {
                                            imageView.setImageBitmap(bitmap);
                                        } else {
                                            String bgColor;
                                            // For example, blurAlpha 40 builds "#40000000", black
                                            // with alpha 0x40. A single-digit value would give
                                            // only seven hex digits, which parseColor rejects, so
                                            // values below 10 use the fixed "#10000000" instead.
                                            if (blurAlpha >= 10) {
                                                bgColor = "#" + blurAlpha + "000000";
                                                Blurry.with(context)
                                                        .radius(blurRadius)
                                                        .color(Color.parseColor(bgColor))
                                                        .from(bitmap)
                                                        .into(imageView);
                                            }
                                            else
                                            {
                                                bgColor = "#10000000";
                                                Blurry.with(context)
                                                        .radius(blurRadius)
                                                        .color(Color.parseColor(bgColor))
                                                        .from(bitmap)
                                                        .into(imageView);
                                            }

                                        }
                                    }
                                });
                    }
                } else if (!externalTheme) {
                    // Bundled themes read themes/<themeName>/bg_theme.jpg from the APK assets.
                    Glide.with(context)
                            .load("file:///android_asset/themes/" +
                                    themeName + "/bg_theme.jpg")
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                } else {
                    // Themes with externalTheme set read the same file name under
                    // AppConstants.THEMES_PATH.
                    Glide.with(context)
                            .load(AppConstants.THEMES_PATH
                                    + themeName + "/bg_theme.jpg")
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                }
            }
        } catch (Exception e) {

            // Only exceptions thrown while choosing the source land here; Glide and Blurry work
            // runs later in the callbacks, outside this try.
            imageView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Loads the named file from the theme's folder, either in the bundled assets or under
     * AppConstants.THEMES_PATH depending on externalTheme; it uses the application context from
     * AppController rather than a caller's context.
     */
    public void loadThemeImage(ImageView imageView, String bitmapName) {
        try {
            if (!externalTheme) {
                Glide.with(AppController.getInstance())
                        .load("file:///android_asset/themes/" + themeName + "/" + bitmapName)
                        .into(imageView);
            } else {
                Glide.with(AppController.getInstance())
                        .load(AppConstants.THEMES_PATH + themeName + "/" + bitmapName)
                        .into(imageView);
            }
        } catch (Exception e) {

            imageView.setBackgroundColor(Color.WHITE);
        }
    }

    public void setThemeSettings(ThemeConfig themeSettings) {
        this.themeSettings = themeSettings;
    }

    public void setBubbleGradientColors(String bubbleGradientColors) {
        this.bubbleGradientColors = bubbleGradientColors;
    }

    public void setExternalTheme(boolean externalTheme) {
        this.externalTheme = externalTheme;
    }

    public String getBubbleGradientColors() {
        return this.bubbleGradientColors;
    }

    public void setBlurAlpha(int blurAlpha) {

        this.blurAlpha = blurAlpha;
    }

    public void setBackgroundGradientColors(String backgroundGradientColors) {
        this.backgroundGradientColors = backgroundGradientColors;
    }

    /**
     * When the config has no id, this writes DEFAULT_THEME back into it, so later reads of
     * themeSettings, including the check in loadBackground, see that id.
     */
    public String getThemeId() {
        if (themeSettings != null) {
            if (themeSettings.getThemeId() == null) themeSettings.setThemeId(AppConstants.DEFAULT_THEME);
            return themeSettings.getThemeId();
        } else return AppConstants.DEFAULT_THEME;
    }

    public void setTextColor(int textColor) {

        this.textColor = textColor;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * Falls back to fully transparent.
     */
    public int getSecondaryTextColor() {
        try {
            return parseColor(themeSettings.getSecondaryTextColor());
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    public void setSentBubbleColor(int sentBubbleColor) {
        this.sentBubbleColor = sentBubbleColor;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Falls back to "#efefef" when themeSettings is null or its string can't be parsed.
     */
    public int getBackgroundColor() {
        try {
            return parseColor(themeSettings.getBackgroundColor());
        } catch (Exception e) {
            return parseColor("#efefef");
        }
    }

    public void setImageUrl(String imageUrl) {

        this.imageUrl = imageUrl;
    }

    public void setBubbleColor(int bubbleColor) {
        this.bubbleColor = bubbleColor;
    }

    /**
     * Only the -2 marker reads the config; any other stored value, including 0, is returned as it
     * is, and "#313131" is used when the config lookup fails.
     */
    public int getTextColor() {
        try {
            if (this.textColor == -2) {
                return parseColor(themeSettings.getTextColor());
            } else {
                return this.textColor;
            }

        } catch (Exception e) {
            return parseColor("#313131");
        }
    }

    public void setSentTextColor(int sentTextColor) {
        this.sentTextColor = sentTextColor;
    }

    /**
     * Falls back to "#6e6e6e" when the config is missing or unparsable.
     */
    public int getSubtitleColor() {
        try {
            return parseColor(themeSettings.getSubtitleColor());
        } catch (Exception e) {
            return parseColor("#6e6e6e");
        }
    }

    public void setInboxTextColor(int inboxTextColor) {
        this.inboxTextColor = inboxTextColor;
    }

    /**
     * Falls back to opaque white.
     */
    public int getWindowColor() {
        try {
            return parseColor(themeSettings.getWindowColor());
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    /**
     * Falls back to "#1181FF" when the config is missing or unparsable.
     */
    public int getAccentColor() {
        try {
            return parseColor(themeSettings.getAccentColor());
        } catch (Exception e) {
            return parseColor("#1181FF");
        }
    }

    public int getBackgroundMode() {
        try {
            return backgroundMode;
        } catch (Exception e) {
            return 1;
        }
    }

    public int getBlurAlpha() {

        return blurAlpha;
    }

    public String getThemeDescription() {
        if (themeSettings == null) return null;
        else return themeSettings.getDescription();
    }

    public String getFontName() {
        try {
            return fontName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Read by callers that need to know whether theme images come from AppConstants.THEMES_PATH or
     * the assets.
     */
    public boolean isExternalTheme() {
        return externalTheme;
    }

    public String getThemeName() {

        try {
            return themeName;
        } catch (Exception e) {
            return AppConstants.DEFAULT_THEME;
        }
    }

    public int getSentBubbleColor() {
        return sentBubbleColor;
    }

    public int getBubbleColor() {
        return bubbleColor;
    }

    public int getSentTextColor() {
        return sentTextColor;
    }

    public int getInboxTextColor() {
        return inboxTextColor;
    }

    /**
     * Can be the marker "true" rather than a real address; see loadBackground.
     */
    public String getImageUrl() {

        return imageUrl;
    }

    /**
     * Returned as the raw "first/second" text, not parsed.
     */
    public String getBackgroundGradientColors() {
        return backgroundGradientColors;
    }

    public int getBlurRadius() {
        return blurRadius;
    }
}

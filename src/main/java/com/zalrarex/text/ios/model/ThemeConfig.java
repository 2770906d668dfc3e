/*
 * Each private field name is the JSON key Gson matches in style_theme.txt, so renaming a field
 * changes which key is read. A key missing from the file leaves its field null. Only themeId can
 * be changed after parsing, through setThemeId.
 */
package com.zalrarex.text.ios.model;

/**
 * A theme's style_theme.txt, read with Gson. Colours are "#rrggbb" or "#aarrggbb" strings.
 */
public class ThemeConfig {
    private String themeId;
    private String description;
    private String textColor;
    private String secondaryTextColor;
    private String subtitleColor;
    private String backgroundColor;
    private String windowColor;
    private String accentColor;

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getDescription() {
        return description;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public String getSubtitleColor() {
        return subtitleColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getWindowColor() {
        return windowColor;
    }

    public String getAccentColor() {
        return accentColor;
    }
}

package com.zalrarex.text.ios.model;

/**
 * A theme folder, bundled (e.g. "001$default_theme") or downloaded; the folder is also the key
 * saved as the chosen theme.
 */
public class ThemeItem {
    private String name;
    private String folderName;
    private boolean downloaded;

    public ThemeItem(String name, String folderName, boolean downloaded) {
        this.name = name;
        this.folderName = folderName;
        this.downloaded = downloaded;
    }

    public String getName() {
        return name;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getThemeKey() {
        return folderName;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}

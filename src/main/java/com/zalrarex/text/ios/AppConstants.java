package com.zalrarex.text.ios;

import android.content.Context;

/**
 * Constants shared by the app. Names in one group hold one value, because a setting written under
 * one name is read under another.
 */
public class AppConstants {

    // Theme ids, compared with the themeId of the current theme's style_theme.txt. The bundled
    // default theme is the flat-colour one with letter avatars; the bundled dark-bubble theme
    // draws over a background image; image-avatar themes ship their own avatar and icon images.
    public static final String DEFAULT_THEME = "001$default_theme";
    public static final String DEFAULT_THEME_ID = DEFAULT_THEME;
    public static final String THEME_ID_WHITE = DEFAULT_THEME;
    public static final String THEME_WHITE = DEFAULT_THEME;
    public static final String THEME_SOLID = DEFAULT_THEME;
    public static final String THEME_SOLID_COLOR = DEFAULT_THEME;
    public static final String THEME_WINDOW_COLOR = DEFAULT_THEME;
    public static final String EXTERNAL_THEME_ID = DEFAULT_THEME;
    public static final String THEME_CUSTOM = DEFAULT_THEME;
    public static final String THEME_DEFAULT_AVATAR = DEFAULT_THEME;
    public static final String THEME_TEXT_AVATAR = DEFAULT_THEME;
    public static final String THEME_FILTER_ID_ONE = DEFAULT_THEME;
    public static final String THEME_DARK = "005$iOS 12_dark_bubble";
    public static final String THEME_DEFAULT_AVATAR_ALT = THEME_DARK;
    public static final String THEME_TEXT_AVATAR_SECONDARY = THEME_DARK;
    public static final String THEME_TRANSPARENT = THEME_DARK;
    public static final String THEME_FILTER_ID_TWO = THEME_DARK;
    public static final String THEME_IMAGE_AVATAR = "image_avatar_theme";
    public static final String THEME_AVATAR = THEME_IMAGE_AVATAR;
    public static final String THEME_IMAGE_ID = THEME_IMAGE_AVATAR;

    // Image files inside a theme folder
    public static final String AVATAR_IMAGE = "avatar.png";
    public static final String SETTING_ICON_IMAGE = "ic_setting.png";
    public static final String NEW_SMS_ICON_IMAGE = "ic_new_sms.png";

    // Preference keys
    public static final String KEY_SIM_SLOT = "KEY_SIM_SLOT";
    public static final String KEY_SIM = KEY_SIM_SLOT;
    public static final String KEY_SELECTED_SIM = KEY_SIM_SLOT;
    public static final String KEY_VIBRATION = "KEY_VIBRATION";
    public static final String STATE_VIBRATE = KEY_VIBRATION;
    public static final String KEY_BACKGROUND_IMAGE = "KEY_BACKGROUND_IMAGE";
    public static final String KEY_IMAGE_URL = KEY_BACKGROUND_IMAGE;
    public static final String KEY_BACKGROUND = KEY_BACKGROUND_IMAGE;
    public static final String KEY_BG_THEME_DOWNLOADED = KEY_BACKGROUND_IMAGE;
    // Sent-bubble text colour (ThemeManager's sentTextColor)
    public static final String KEY_SENT_COLOR = "KEY_SENT_COLOR";
    public static final String KEY_HEADER_COLOR = KEY_SENT_COLOR;
    public static final String KEY_TEXT_COLOR_LIGHT = KEY_SENT_COLOR;
    public static final String KEY_BG_COLOR_DEFAULT_WHITE = KEY_SENT_COLOR;
    // Inbox-bubble text colour (ThemeManager's inboxTextColor)
    public static final String KEY_INBOX_COLOR = "KEY_INBOX_COLOR";
    public static final String KEY_BORDER_COLOR = KEY_INBOX_COLOR;
    public static final String KEY_TEXT_COLOR_DARK = KEY_INBOX_COLOR;
    public static final String KEY_BG_COLOR_DEFAULT = KEY_INBOX_COLOR;
    public static final String KEY_COLOR = "KEY_COLOR";

    // Folders under the app's external files dir, set by init when the app starts
    public static String storageDir;
    public static String BASE_DIR;
    public static String THEME_DIR;
    public static String THEMES_PATH;
    public static String THEME_FOLDER;
    public static String IMAGE_DIR;
    public static String AUDIO_DIR;
    public static String PATH_IMESSAGE_RECEIVER;
    public static String CROP_FOLDER_PATH;

    static void init(Context context) {
        storageDir = context.getExternalFilesDir(null).getAbsolutePath() + "/";
        BASE_DIR = storageDir;
        THEME_DIR = storageDir + "themes/";
        THEMES_PATH = THEME_DIR;
        THEME_FOLDER = THEME_DIR;
        IMAGE_DIR = storageDir + "image";
        AUDIO_DIR = storageDir + "audio";
        PATH_IMESSAGE_RECEIVER = storageDir + "received";
        CROP_FOLDER_PATH = storageDir + "crop";
    }
}

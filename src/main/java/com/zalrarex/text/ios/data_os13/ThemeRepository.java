/*
 * Loads app data for the UI and rebuilds the current theme from stored preferences plus a style
 * JSON file. The public observe methods wrap private loaders in Single.fromCallable, so nothing
 * runs until subscription. All but the ringtone one do the work on the io scheduler and deliver
 * the result on the Android main thread. Conversations, messages, contacts, images, ringtones and
 * file paths come from the injected MessageQueries, themes from the assets folder and
 * AppConstants.THEME_DIR, and settings from SharedPrefs. loadThemeModel first pushes saved
 * preferences into ThemeManager.getInstance(), then reads style_theme.txt through readThemeStyle
 * and maps it with Gson to a ThemeConfig.
 */
package com.zalrarex.text.ios.data_os13;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.model.Contact;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.GalleryItem;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.model.SettingItem;
import com.zalrarex.text.ios.model.SoundItem;
import com.zalrarex.text.ios.model.ThemeConfig;
import com.zalrarex.text.ios.model.ThemeItem;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.utils.ArchiveExtractor;
import com.wiser.up.smartsms.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data access for conversations, contacts, media and themes; each observe method passes its loader
 * to Single.fromCallable as a Callable instead of running it directly.
 */
public class ThemeRepository {
    /**
     * Source for every list load except themes and settings; it is set only in the constructor and
     * exposed by getDataSource.
     */
    private MessageQueries dataSource;

    public ThemeRepository(MessageQueries dataSource) {
        this.dataSource = dataSource;
    }

    // Reads the theme's style JSON either from the download folder or from the bundled assets
    private String readThemeStyle(Context context, String themeName) {
        try {
            InputStream is;
            // The KEY_THEME_IS_DOWNLOAD flag picks the source: for example, theme
            // "001$default_theme" resolves to the asset path
            // themes/001$default_theme/style_theme.txt, while a downloaded theme resolves to
            // AppConstants.THEME_DIR + name + "/style_theme.txt".
            if (SharedPrefs.getInstance(context).getBoolean("KEY_THEME_IS_DOWNLOAD", false)) {
                is = new FileInputStream(AppConstants.THEME_DIR + themeName + "/style_theme.txt");
            } else {
                is = context.getAssets().open("themes/" + themeName + "/style_theme.txt");
            }

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // A missing or unreadable file gives callers null instead of an exception, and
            // loadThemeModel relies on that to end with a null model.
            return null;
        }
    }

    /**
     * Unpacks the archive at srcPath into destPath, then removes the archive. The result is true
     * whenever extraction did not throw, and an IOException reaches the subscriber of
     * observeExtract as an error.
     */
    private static Boolean extractAndDelete(String srcPath, String destPath) throws IOException {
        ArchiveExtractor extractor = new ArchiveExtractor();
        extractor.extract(srcPath, destPath);
        // Deleting only after extract returns keeps the archive on disk if extraction throws.
        File file = new File(srcPath);
        file.delete();
        return true;
    }

    private ArrayList loadFilePaths(String directoryPath) {
        return dataSource.listFilePaths(directoryPath);
    }

    /**
     * Builds the theme list with bundled folders under assets/themes first, then the entries found
     * in AppConstants.THEME_DIR, which are flagged as downloaded.
     */
    private ArrayList<ThemeItem> listThemeFolders() {
        ArrayList<ThemeItem> items = new ArrayList<>();
        try {
            String[] assetThemes = AppController.getAppContext().getAssets().list("themes");
            List<String> fileNames = new ArrayList<>(Arrays.asList(assetThemes));
            for (int index = 0; index < fileNames.size(); index++) {
                String path = fileNames.get(index);
                String name;
                // bundled theme folders are named like "001$default_theme"
                int idx = path.indexOf("$");

                // Text after the first "$" becomes the display name, so "001$default_theme" gives
                // the name "default_theme" while the full folder name stays as the path; a folder
                // without "$" gets an empty name.
                if (idx != -1) {
                    name = path.substring(idx + 1);
                } else {
                    name = "";
                }
                ThemeItem model = new ThemeItem(name, path, false);
                items.add(model);
            }

            File dir = new File(AppConstants.THEME_DIR);
            // A missing download directory leaves only the bundled themes; a downloaded entry uses
            // its folder name for both name and path.
            if (dir.exists()) {
                for (String path : dir.list()) {
                    File styleFile = new File(AppConstants.THEME_DIR + path);
                    if (styleFile.exists()) {
                        ThemeItem item = new ThemeItem(path, path, true);
                        items.add(item);
                    }
                }
            }
            return items;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An asset listing failure yields null, which Single.fromCallable in observeThemes reports
        // as a NullPointerException error rather than an empty list.
        return null;
    }

    private ArrayList loadRingtones() {
        return dataSource.getRingtones();
    }

    private ArrayList<SettingItem> buildSettingItems(Context context) {
        ArrayList<SettingItem> items = new ArrayList<>();
        // The API level check must come first because Settings.canDrawOverlays exists only from
        // Android M. Bubbles count as enabled only when the overlay permission is granted and
        // STATE_ENABLE_BUBBLE is set.
        boolean isEnableBubble = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context) &&
                SharedPrefs.getInstance(context).getBoolean("STATE_ENABLE_BUBBLE", false);
        // Vibration defaults to on when the preference was never written.
        boolean isVibration = SharedPrefs.getInstance(context).getBoolean(AppConstants.KEY_VIBRATION, true);

        // Only the two type-1 rows carry a live on/off state; every other row passes false.
        items.add(new SettingItem("theme_id", "gallery", context.getString(R.string.select_theme), 2, false));
        items.add(new SettingItem("bubble_id", "ic_bubble_chat", context.getString(R.string.custom_bubble), 2, false));
        items.add(new SettingItem("background_id", "ic_background", context.getString(R.string.custom_background), 2, false));
        items.add(new SettingItem("font_id", "ic_font", context.getString(R.string.custom_font), 2, false));
        items.add(new SettingItem("send_as_sms", "ic_invite", context.getString(R.string.send_as_sms), 3, false));
        items.add(new SettingItem("vibration_id", "vibrate", context.getString(R.string.enable_vibration), 1, isVibration));
        items.add(new SettingItem("enable_bubble_id", "ic_bubble", context.getString(R.string.enable_bubble), 1, isEnableBubble));
        items.add(new SettingItem("notification_id", "sound", context.getString(R.string.setting_sound), 2, false));
        items.add(new SettingItem("id_lock", "ic_lock_setting", context.getString(R.string.lock_app), 2, false));
        items.add(new SettingItem("policy_id", "privacy", context.getString(R.string.privacy_policy), 0, false));
        items.add(new SettingItem("feed_id", "feedback", context.getString(R.string.feed_back), 0, false));
        items.add(new SettingItem("rate_id", "rate", context.getString(R.string.rate_us), 0, false));
        items.add(new SettingItem("sign_out_id", "ic_sign_out", context.getString(R.string.sign_out), 0, false));
        return items;
    }

    /**
     * When reached through observeThemeModel this runs on the io thread, so the ThemeManager
     * setters in loadThemeModel are called off the main thread.
     */
    private ThemeConfig getThemeModel(Context context) {
        return loadThemeModel(context);
    }

    private ArrayList getSettingItems(Context context) {
        return buildSettingItems(context);
    }

    private ArrayList loadImages(Context context) {
        return dataSource.getImages(context);
    }

    private ArrayList loadContacts(Context context) {
        return dataSource.getContacts(context);
    }

    private ArrayList loadMessages(Context context) {
        return dataSource.getMessages(context, 0L);
    }

    private ArrayList loadConversations(Context context) {
        return dataSource.getConversations(context);
    }

    public MessageQueries getDataSource() {
        return dataSource;
    }

    public Single<ArrayList<Conversation>> observeConversations(Context context) {
        // fromCallable defers the query until subscription and reruns it for each subscriber.
        // subscribeOn moves the work to the io scheduler, and observeOn delivers the list on the
        // main thread.
        return Single.fromCallable((Callable<ArrayList<Conversation>>) () -> loadConversations(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ArrayList<String>> observeFilePaths(String directoryPath) {
        return Single.fromCallable((Callable<ArrayList<String>>) () -> loadFilePaths(directoryPath)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<Boolean> observeExtract(String srcPath, String destPath) {
        // Extraction failures, including IOException, arrive through onError on the main thread.
        return Single.fromCallable((Callable<Boolean>) () -> extractAndDelete(srcPath, destPath)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ArrayList<ThemeItem>> observeThemes() {
        return Single.fromCallable((Callable<ArrayList<ThemeItem>>) () -> listThemeFolders()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ArrayList<Message>> observeMessages(Context context) {
        return Single.fromCallable((Callable<ArrayList<Message>>) () -> loadMessages(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ArrayList<SoundItem>> observeRingtones() {
        // Without subscribeOn or observeOn, loadRingtones runs on the subscribing thread and the
        // result is delivered there, so scheduling is left to the caller.
        return Single.fromCallable((Callable<ArrayList<SoundItem>>) () -> loadRingtones());
    }

    public Single<ArrayList<Contact>> observeContacts(Context context) {
        return Single.fromCallable((Callable<ArrayList<Contact>>) () -> loadContacts(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ArrayList<GalleryItem>> observeImages(Context context) {
        return Single.fromCallable((Callable<ArrayList<GalleryItem>>) () -> loadImages(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ArrayList<SettingItem>> observeSettings(Context context) {
        return Single.fromCallable((Callable<ArrayList<SettingItem>>) () -> getSettingItems(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ThemeConfig> observeThemeModel(Context context) {
        // A null model from loadThemeModel is turned by fromCallable into an error instead of a
        // success.
        return Single.fromCallable((Callable<ThemeConfig>) () -> getThemeModel(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * When called directly, the preference copying, file reading and parsing all run on the
     * caller's thread.
     */
    public ThemeConfig loadThemeModel(Context context) {
        ThemeConfig model = null;
        try {
            // Preferences are copied into ThemeManager before the style file is read, so these
            // settings are applied even when parsing fails later. They are read through the
            // application context, while the theme key below uses the passed context.
            ThemeManager.getInstance().setExternalTheme(SharedPrefs.getInstance(AppController.getAppContext()).getBoolean("KEY_THEME_IS_DOWNLOAD", false));
            ThemeManager.getInstance().setImageUrl(SharedPrefs.getInstance(AppController.getAppContext()).getString(AppConstants.KEY_IMAGE_URL, ""));
            ThemeManager.getInstance().setBackgroundGradientColors(SharedPrefs.getInstance(AppController.getAppContext()).getString("KEY_LIST_COLOR_GRADIENT", ""));
            ThemeManager.getInstance().setBubbleGradientColors(SharedPrefs.getInstance(AppController.getAppContext()).getString("KEY_LIST_COLOR_GRADIENT_BUBBLE", ""));
            ThemeManager.getInstance().setThemeName(SharedPrefs.getInstance(AppController.getAppContext()).getString("KEY_THEME_MESSAGE_OS_12", AppConstants.DEFAULT_THEME));
            ThemeManager.getInstance().setFontName(SharedPrefs.getInstance(AppController.getAppContext()).getString("FONT_STYLE", ""));
            // Defaults apply when a key is absent: text color -2, sent and inbox bubble colors
            // from R.color.colorGreen and R.color.colorGrayMessage, inbox text black, sent text
            // white, blur 10, background mode 1 and brightness level 10.
            ThemeManager.getInstance().setTextColor(SharedPrefs.getInstance(AppController.getAppContext()).getInt("COLOR_TITLE_SMS", -2));
            ThemeManager.getInstance().setSentBubbleColor(SharedPrefs.getInstance(AppController.getAppContext()).getInt("COLOR_BACKGROUND_SENT", ContextCompat.getColor(AppController.getAppContext(), R.color.colorGreen)));
            ThemeManager.getInstance().setBubbleColor(SharedPrefs.getInstance(AppController.getAppContext()).getInt("COLOR_BACKGROUND_INBOX", ContextCompat.getColor(AppController.getAppContext(), R.color.colorGrayMessage)));
            ThemeManager.getInstance().setInboxTextColor(SharedPrefs.getInstance(AppController.getAppContext()).getInt(AppConstants.KEY_BORDER_COLOR, Color.BLACK));
            ThemeManager.getInstance().setSentTextColor(SharedPrefs.getInstance(AppController.getAppContext()).getInt(AppConstants.KEY_HEADER_COLOR, Color.WHITE));
            ThemeManager.getInstance().setBlurRadius(SharedPrefs.getInstance(AppController.getAppContext()).getInt("lever_blur", 10));
            ThemeManager.getInstance().setBackgroundMode(SharedPrefs.getInstance(AppController.getAppContext()).getInt("KEY_THEME_AVATAR_SELECTED", 1));
            ThemeManager.getInstance().setBlurAlpha(SharedPrefs.getInstance(AppController.getAppContext()).getInt("LEVEL_BRIGHTNESS", 10));
            // Reads the same KEY_THEME_MESSAGE_OS_12 value that was passed to setThemeName, this
            // time through the given context, to locate the style file.
            String key = SharedPrefs.getInstance(context).getString("KEY_THEME_MESSAGE_OS_12", AppConstants.DEFAULT_THEME);
            // The text is parsed into a JSONObject first, so malformed text fails as a
            // JSONException before Gson sees it, and a missing style file (null text) as a
            // NullPointerException, both leaving model null.
            JSONObject object = new JSONObject(readThemeStyle(context, key));
            Gson gson = new Gson();
            // Gson maps the re-serialized JSON onto ThemeConfig fields, and keys with no matching
            // field are ignored.
            model = gson.fromJson(object.toString(), ThemeConfig.class);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        // Null when the style text was missing or was not valid JSON.
        return model;
    }
}

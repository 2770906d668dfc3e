package com.zalrarex.text.ios.ui.settings_os13;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.model.SettingItem;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.ui.settings_os13.adapter_os13.SettingAdapterOS13;
import com.zalrarex.text.ios.widget.view.MessageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings written by one screen and read where the app starts or another screen shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingFragmentOS13Test.FolderAssets.class)
public class SettingsRulesTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestHost.createManifestProviders();
        AppTestHost.providers(true);
        AppTestHost.grantAll();
    }

    private void start(Intent intent) {
        main = AppTestHost.startMain(intent).get();
        AppTestHost.endViewAnimations(main);
    }

    private static void tap(View view) {
        assertTrue(view.performClick());
        AppTestHost.idle();
    }

    private View screen(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Starts the app, opens Settings and taps the row. */
    private void openRow(String id) {
        start(null);
        tap(main.findViewById(R.id.imTabSettingColor));
        RecyclerView list = screen("TAG_FRAGMENT_SETTING").findViewById(R.id.recycler_view_settings);
        List<SettingItem> items = ((SettingAdapterOS13) list.getAdapter()).items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) tap(list.findViewHolderForAdapterPosition(i).itemView);
        }
    }

    private static View child(View list, int position) {
        return ((RecyclerView) list).getLayoutManager().findViewByPosition(position);
    }

    private int color(int index) {
        return Color.parseColor(main.getResources().getStringArray(R.array.list_color)[index]);
    }

    private static void bubbles(View view, List<Integer> textColours) {
        if (view instanceof MessageView && view.isShown()) textColours.add(((MessageView) view).getCurrentTextColor());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            bubbles(((ViewGroup) view).getChildAt(i), textColours);
        }
    }

    // Bubble text colours, saved as KEY_INBOX_COLOR / KEY_SENT_COLOR, are read back at the next start
    // (KEY_BORDER_COLOR / KEY_HEADER_COLOR) and shown in a conversation.
    @Test
    public void bubbleTextColoursAreKeptForTheNextStart() {
        openRow("bubble_id");
        tap(screen("TAG_FRAGMENT_SETTING_BUBBLE").findViewById(R.id.relative_bubble_default));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View text = dialog.findViewById(R.id.recycler_color_background);
        tap(child(text, 1));
        ((TabLayout) dialog.findViewById(R.id.tab_layout)).getTabAt(1).select();
        tap(child(text, 4));
        tap(dialog.findViewById(R.id.txt_save_bubble));

        ThemeManager.setInstance(null); // a new process
        start(null);
        RecyclerView home = main.findViewById(R.id.recycler_view_home);
        for (int i = 0; i < home.getChildCount(); i++) {
            View row = home.getChildAt(i);
            if ("Anna Berg".equals(((TextView) row.findViewById(R.id.tvHomeName)).getText().toString())) {
                tap(row.findViewById(R.id.relative_item));
            }
        }
        List<Integer> textColours = new ArrayList<>();
        bubbles(main.getWindow().getDecorView(), textColours);
        assertEquals(2, textColours.size());
        assertTrue(textColours.contains(color(1)));
        assertTrue(textColours.contains(color(4)));
    }

    // A theme folder left in THEME_DIR by a download is listed (THEME_FOLDER) and, chosen, is read from there at the
    // next start.
    @Test
    public void downloadedThemeFolderIsListedAndApplied() throws Exception {
        File folder = new File(AppConstants.THEME_DIR + "009$green_glass");
        assertTrue(folder.mkdirs());
        try (FileWriter style = new FileWriter(new File(folder, "style_theme.txt"))) {
            style.write("{\"themeId\": \"009$green_glass\", \"textColor\": \"#00ff00\", \"secondaryTextColor\": \"#8e8e93\","
                    + " \"subtitleColor\": \"#aeaeb2\", \"backgroundColor\": \"#000000\", \"windowColor\": \"#1c1c1e\","
                    + " \"accentColor\": \"#0a84ff\"}");
        }
        openRow("theme_id");
        RecyclerView grid = screen("TAG_FRAGMENT_SETTING_THEME").findViewById(R.id.ry_default);
        assertEquals(3, grid.getAdapter().getItemCount());
        tap(child(grid, 2));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.relative_delete));
        assertTrue(main.isFinishing());
        start(shadowOf(main).getNextStartedActivity());
        assertEquals("009$green_glass", ThemeManager.getInstance().getThemeId());
        assertEquals(Color.GREEN, ThemeManager.getInstance().getTextColor());
    }
}

/*
 * Binds two settings adapters to a plain RecyclerView on a bare activity and reads the bound rows.
 * list lays the view out at a fixed 480x800 so rows exist, and layout is called again after data
 * changes to rebind them. The font test checks that a colour set after binding reaches every row.
 * The theme test checks name, download count, badge and click callback for server themes, and that
 * a row rebound to another theme shows only that theme's badge.
 */
package com.zalrarex.text.ios.ui.settings_os13;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.api.model.ThemeApiResponse;
import com.zalrarex.text.ios.ui.settings_os13.font_os13.adapter.FontAdapter;
import com.zalrarex.text.ios.ui.settings_os13.theme_os13.adapter.ThemeApiAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The settings screens' lists, shown on a screen as rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListAdaptersTest {

    /**
     * Built and set up once for each test, since JUnit makes a new instance per test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The list is set as content, so it is attached to a window before layout.
        activity.setContentView(list);
        // Without a layout, no rows are bound and row would return null.
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        // Exact 480x800 measure specs, then a layout over the same box. A second call processes
        // pending adapter updates and rebinds the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void fontRowsTakeAColourSetWhileShown() {
        FontAdapter adapter = new FontAdapter();
        adapter.setFonts(Arrays.asList("Lato", "Roboto"));
        RecyclerView list = list(adapter);
        // The colour is set after both rows are bound. Only the relayout that follows can bring it
        // to them.
        adapter.setTextColor(Color.RED);
        layout(list);
        for (int i = 0; i < 2; i++) {
            assertEquals(Color.RED, ((TextView) row(list, i).findViewById(R.id.tv_nameLeft)).getCurrentTextColor());
        }
    }

    private static ArrayList<ThemeApiResponse.Theme> themes(String json) {
        // Gson reads the JSON array into Theme objects. The copy gives the adapter a mutable
        // ArrayList.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, ThemeApiResponse.Theme[].class)));
    }

    // Themes from the server are listed with name, downloads and badge; a row bound again to another theme shows
    // that theme's badge only.
    @Test
    public void serverThemesAreListedWithTheirBadge() {
        ThemeApiAdapter adapter = new ThemeApiAdapter(activity);
        ThemeApiResponse.Theme[] tapped = new ThemeApiResponse.Theme[1];
        adapter.setListener((theme, position) -> tapped[0] = theme);
        ArrayList<ThemeApiResponse.Theme> first = themes("[{\"name\": \"dark_blue\", \"downloads\": 120, \"status\": \"1\", \"thumbnail\": \"\"}]");
        adapter.setItems(first);
        RecyclerView list = list(adapter);
        View row = row(list, 0);
        // The underscore in the name is shown as a space, and downloads appear as plain digits.
        assertEquals("dark blue", ((TextView) row.findViewById(R.id.txt_theme_name)).getText().toString());
        assertEquals("120", ((TextView) row.findViewById(R.id.txt_downloads)).getText().toString());
        // Status "1" shows the new badge.
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_state_new).getVisibility());
        row.performClick();
        // The listener receives the very Theme object from the list, not a copy.
        assertSame(first.get(0), tapped[0]);

        adapter.setItems(themes("[{\"name\": \"red\", \"downloads\": 3, \"status\": \"2\", \"thumbnail\": \"\"}]"));
        layout(list);
        row = row(list, 0);
        assertEquals("red", ((TextView) row.findViewById(R.id.txt_theme_name)).getText().toString());
        // The same row, now bound to status "2", hides the new badge and shows the hot badge.
        assertEquals(View.GONE, row.findViewById(R.id.image_state_new).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_state_hot).getVisibility());
    }
}

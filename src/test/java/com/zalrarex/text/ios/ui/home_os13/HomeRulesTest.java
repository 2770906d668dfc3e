/*
 * Checks the home list's date label: a thread whose last SMS is from today shows the clock time,
 * and an older one shows the short date, both in the device's formats. The test seeds one SMS for
 * now and one three days earlier, starts MainActivity, and lays the list out at a fixed size so
 * both rows exist. It then maps each row's name to its label.
 */
package com.zalrarex.text.ios.ui.home_os13;

import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Rules the home list rests on. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // DateUtils: a thread's label is the time when its last message is of today, else the short date.
    @Test
    public void dateLabelIsTheTimeTodayAndTheDateBefore() throws Exception {
        AppTestHost.providers(false);
        AppTestHost.grantAll();
        // before is 3 × 24 × 3,600,000 = 259,200,000 ms earlier, so it always falls on a different
        // day from now.
        long now = System.currentTimeMillis(), before = now - 3 * 24 * 3600_000L;
        SystemClock.setCurrentTimeMillis(now); // the device's clock (Robolectric's own starts elsewhere)
        AppTestHost.addSms("+15550177", 1, "Hello", now, 1, -1);
        AppTestHost.addSms("+15550188", 1, "Hello", before, 1, -1);
        MainActivity main = AppTestHost.startMain(null).get();
        AppTestHost.endViewAnimations(main);
        AppTestHost.idle();
        RecyclerView list = main.findViewById(R.id.recycler_view_home);
        // Measuring and laying out at 480x2000 creates the child rows without a window; 2000 px is
        // tall enough for both.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        Map<String, String> labels = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            labels.put(((TextView) row.findViewById(R.id.tvHomeName)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tvHomeDate)).getText().toString());
        }
        // The expected labels come from the same DateFormat helpers, so the check does not depend
        // on locale or 12/24-hour settings.
        assertEquals(DateFormat.getTimeFormat(app).format(new Date(now)), labels.get("+15550177"));
        assertEquals(DateFormat.getDateFormat(app).format(new Date(before)), labels.get("+15550188"));
    }
}

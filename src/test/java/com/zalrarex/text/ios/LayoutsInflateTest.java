/*
 * Starts the main activity with the host's providers and permissions granted, then inflates each
 * file in the layout folder with that activity's inflater into a throwaway parent, collecting
 * failures so one run lists every bad layout.
 */
package com.zalrarex.text.ios;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 6: every layout of the app inflates in the app's themed activity (no missing class, no ClassCastException). */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppTestHost.providers(false);
        AppTestHost.grantAll();
        MainActivity activity = AppTestHost.startMain(null).get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        String[] files = new File("src/main/res/layout").list();
        assertTrue(files.length > 0);
        Arrays.sort(files);
        List<String> failed = new ArrayList<>();
        for (String file : files) {
            // The resource name is the file name up to its first dot; its id is read from the
            // R.layout field by reflection, so a file with no such field is recorded as a failure
            // too.
            String name = file.substring(0, file.indexOf('.'));
            try {
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (Exception | Error e) {
                failed.add(name + ": " + e);
            }
        }
        // Comparing with an empty list puts each failing layout and its error into the assertion
        // message.
        assertEquals(new ArrayList<String>(), failed);
    }
}

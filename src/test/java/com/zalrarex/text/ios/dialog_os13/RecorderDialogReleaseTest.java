package com.zalrarex.text.ios.dialog_os13;

import android.app.Activity;
import android.media.MediaRecorder;

import com.wiser.up.smartsms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The recorder dialog hands the microphone back however a recording ends or fails. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecorderDialogReleaseTest.Mic.class)
public class RecorderDialogReleaseTest {
    private final List<String> results = new ArrayList<>();
    private RecorderDialog dialog;

    /**
     * The microphone: prepare fails while it is busy, and a recorder whose prepare failed stays broken, as on a
     * device; stop fails while refusing is set (nothing recorded yet).
     */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        static final List<Mic> made = new ArrayList<>();
        static boolean busy, refuseStop;
        private boolean broken;

        {
            made.add(this);
        }

        @Implementation
        @Override
        protected void prepare() {
            if (busy || broken) {
                broken = true;
                throw new IllegalStateException("microphone busy");
            }
            super.prepare();
        }

        @Implementation
        @Override
        protected void stop() {
            if (refuseStop) throw new RuntimeException("stop failed");
            super.stop();
        }
    }

    @Before
    public void setUp() {
        Mic.made.clear();
        Mic.busy = false;
        Mic.refuseStop = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new RecorderDialog(activity, results::add);
        dialog.show();
    }

    private void tapMic() {
        dialog.findViewById(R.id.centerImage).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int state(int recorder) {
        return Mic.made.get(recorder).getState();
    }

    // Back (or a touch outside) while recording stops and releases the recorder and sends nothing.
    @Test
    public void backWhileRecordingReleasesTheMicrophone() {
        tapMic();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, state(0));
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, state(0));
        assertTrue(results.isEmpty());
    }

    // A busy microphone fails the start; the broken recorder is released and the next tap records with a new one.
    @Test
    public void failedStartIsReleasedAndTheNextStartRecords() {
        Mic.busy = true;
        tapMic();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, state(0));
        assertTrue(dialog.isShowing());
        Mic.busy = false;
        tapMic();
        assertEquals(2, Mic.made.size());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, state(1));
    }

    // Stopping at once after starting fails: the recorder is still released and no path is handed on.
    @Test
    public void failedStopReleasesAndSendsNothing() {
        tapMic();
        Mic.refuseStop = true;
        tapMic();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, state(0));
        assertTrue(results.isEmpty());
        assertFalse(dialog.isShowing());
    }
}

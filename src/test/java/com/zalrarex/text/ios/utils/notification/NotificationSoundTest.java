/*
 * Checks that loading a second notification tone stops the stream of the first sound pool and
 * releases it, while the second pool keeps playing. A custom shadow, applied to every SoundPool in
 * this class, records each pool as it loads and records stop and release calls without performing
 * them. The test completes the loads by hand with notifyResourceLoaded, which runs each pool's
 * load listener, and then reads what was played, stopped and released on each pool.
 */
package com.zalrarex.text.ios.utils.notification;

import android.app.Application;
import android.content.Context;
import android.media.SoundPool;

import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.host.AppTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The tone played for each message: one sound pool after another. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotificationSoundTest.RecordingSoundPool.class)
public class NotificationSoundTest {

    @Test
    public void theNextMessageToneStopsAndFreesTheLastOne() {
        Application app = RuntimeEnvironment.getApplication();
        AppTestHost.newProcess();
        // pools is static and survives between tests, so it is emptied before anything loads.
        RecordingSoundPool.pools.clear();
        NotificationHelper.loadNotificationSound(app, R.raw.bullfrog);
        NotificationHelper.loadNotificationSound(app, R.raw.capisci);
        // Shadow.extract returns this shadow for each real pool; the indexes follow load order.
        RecordingSoundPool first = Shadow.extract(RecordingSoundPool.pools.get(0));
        RecordingSoundPool second = Shadow.extract(RecordingSoundPool.pools.get(1));

        // The second load completes after the first, matching two messages arriving in turn.
        first.notifyResourceLoaded(R.raw.bullfrog, true);
        second.notifyResourceLoaded(R.raw.capisci, true);

        assertTrue(first.wasResourcePlayed(R.raw.bullfrog));
        assertTrue(second.wasResourcePlayed(R.raw.capisci));
        // The first pool's stop ran exactly once, with stream id 1.
        assertEquals(Collections.singletonList(1), first.stopped);
        assertTrue(first.released);
        assertTrue(second.stopped.isEmpty());
        assertFalse(second.released);
    }

    /** Keeps each pool that loads a tone, and what was stopped and released on it. */
    @Implements(SoundPool.class)
    public static class RecordingSoundPool extends ShadowSoundPool {
        /**
         * Static because each pool gets its own shadow instance, yet the test needs every pool
         * from one place.
         */
        static final List<SoundPool> pools = new ArrayList<>();
        final List<Integer> stopped = new ArrayList<>();
        boolean released;
        @RealObject
        private SoundPool pool;

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            // Records the real pool, then defers to ShadowSoundPool so that wasResourcePlayed
            // keeps working.
            pools.add(pool);
            return super.load(context, resId, priority);
        }

        @Implementation
        protected void stop(int streamId) {
            // Only records the call; super is not called.
            stopped.add(streamId);
        }

        @Implementation
        protected void release() {
            released = true;
        }
    }
}

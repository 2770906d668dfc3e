/*
 * A single Robolectric test that draws on the conversation's paint tab, clears it, picks blue,
 * draws again and sends the drawing as an MMS. The test checks the tool buttons' visibility after
 * each step and the stored colour preference. It also checks the preview's recorded draw calls and
 * that the stored JPEG part has the preview's size. The local server started inside the test is
 * stopped in tearDown.
 */
package com.zalrarex.text.ios.ui.paint_os13;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;

import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.host.HostTelephonyProvider;
import com.zalrarex.text.ios.ui.sticker_os13.StickerTestHost;
import com.zalrarex.text.ios.preferences.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import localaws.LocalAwsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14, job 3: draw on the paint tab of the conversation, pick a colour, clear, send the drawing as an image. */
@RunWith(RobolectricTestRunner.class)
public class PaintJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Stops the server that StickerTestHost.localAws started, so it does not carry over into
        // later tests.
        LocalAwsServer.stop();
    }

    /**
     * One gesture shares down time t: a down, two moves and an up 10 ms apart, for example from
     * (10,10) through (50,40) to (90,30).
     */
    private static void stroke(View canvas, float x, float y) {
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 40, y + 30, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 80, y + 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + 80, y + 20, 0));
    }

    /**
     * Counts only VISIBLE as shown, so INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void drawingIsReplayedCapturedAndSentAsImage() throws Exception {
        HostTelephonyProvider provider = AppTestHost.providers(true);
        StickerTestHost.localAws();
        AppTestHost.grantAll();
        View screen = AppTestHost.openThread(AppTestHost.startMain(null).get(), "Anna Berg");
        screen.findViewById(R.id.im_tab_emoji).performClick();
        AppTestHost.settle();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Page 0 of the pager holds the paint fragment, and its view contains the canvas.
        View paint = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        View canvas = paint.findViewById(R.id.view_fragment_paint);

        stroke(canvas, 10, 10);
        // One stroke shows send and clear and hides the top bar, and clearing reverses all three.
        assertTrue(shown(paint, R.id.im_paint_sent) && shown(paint, R.id.im_clear_paint) && !shown(paint, R.id.im_paint_top));
        paint.findViewById(R.id.im_clear_paint).performClick();
        assertTrue(!shown(paint, R.id.im_paint_sent) && !shown(paint, R.id.im_clear_paint) && shown(paint, R.id.im_paint_top));

        paint.findViewById(R.id.rb_blue).performClick();
        // The blue button stores index 1 under choose_color.
        assertEquals(1, SharedPrefs.getInstance(app).getInt("choose_color", 0));
        stroke(canvas, 20, 40);
        paint.findViewById(R.id.im_paint_sent).performClick();
        View preview = screen.findViewById(R.id.view_mms_paint);
        assertTrue(shown(screen, R.id.rl_mms_paint));
        // Send stays disabled until the preview has been prepared on the next settle.
        assertFalse(screen.findViewById(R.id.im_sent).isEnabled());
        AppTestHost.settle();
        assertTrue(screen.findViewById(R.id.im_sent).isEnabled());
        // The replay draws what was left after Clear: one stroke, in the chosen blue.
        Canvas drawn = new Canvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888));
        preview.draw(drawn);
        // The legacy canvas shadow records each path drawn, so one recorded path paint means only
        // the stroke made after Clear was replayed.
        ShadowLegacyCanvas record = Shadow.extract(drawn);
        assertEquals(1, record.getPathPaintHistoryCount());
        assertEquals(Color.parseColor("#FF007AFF"), record.getDrawnPathPaint(0).getColor());

        screen.findViewById(R.id.im_sent).performClick();
        AppTestHost.settle();
        assertNotNull(shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams());
        assertFalse(shown(screen, R.id.rl_mms_paint));
        // Decoding only the bounds reads the JPEG's size without loading its pixels, so the sent
        // image can be compared with the preview's width and height.
        try (Cursor part = provider.rows("part", "ct=?", "image/jpeg")) {
            assertTrue(part.moveToFirst());
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(part.getString(part.getColumnIndex("_data")), size);
            assertEquals(preview.getWidth(), size.outWidth);
            assertEquals(preview.getHeight(), size.outHeight);
        }
    }
}

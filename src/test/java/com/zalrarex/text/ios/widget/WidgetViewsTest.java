/*
 * Robolectric tests of several custom views, each built directly in a bare Activity or in the
 * application context rather than through the app's screens. touch() synthesizes single events
 * stamped with the current uptime, and each event is dispatched straight to the view under test.
 * The main looper is idled, or advanced by a set time, so posted work and animations run before
 * the assertions. The tests cover tap versus swipe on the reply popup, the time label's slide
 * back, the gradient's pixel coverage, a second-finger gesture on the paint canvas, the message
 * list's swipe callbacks, and when a bubble follows scroll changes.
 */
package com.zalrarex.text.ios.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.widget.layout.CustomLayoutReply;
import com.zalrarex.text.ios.widget.paint.MyPaint;
import com.zalrarex.text.ios.widget.view.CustomTimeTextView;
import com.zalrarex.text.ios.widget.view.GradientView;
import com.zalrarex.text.ios.widget.view.MessageView;
import com.zalrarex.text.ios.widget.view.RecyclerViewMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 25: the reply popup, the message list's swipe and bubbles, the gradient view and the paint canvas. */
@RunWith(RobolectricTestRunner.class)
public class WidgetViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static MotionEvent touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; meta state is 0.
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    private static AttributeSet attrs() {
        // An empty AttributeSet, for the views' two-argument constructors.
        return Robolectric.buildAttributeSet().build();
    }

    @Test
    public void replyPopupWithoutConversationOpensTheThreadOnTapButNotOnSwipe() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        CustomLayoutReply popup = new CustomLayoutReply(activity, null, new CustomLayoutReply.ReplyListener() {
            @Override
            public void onOpen() {
                calls.add("open");
            }

            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }
        });
        activity.setContentView(popup);
        // Lets layout and posted work finish before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        View card = popup.findViewById(R.id.card_view);

        // Down at y 80 and up at y 50 is a 30px vertical move, which must not count as a tap.
        card.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 80));
        card.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(calls.contains("open"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Down and up at the same point is a tap. It calls onOpen and starts MainActivity.
        card.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 40));
        card.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 40));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("open"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void timeLabelSettlesBackAtItsRestPosition() {
        CustomTimeTextView time = new CustomTimeTextView(app, attrs());
        time.layout(0, 0, 200, 40);
        // The translation right after layout is the rest position.
        float rest = time.getTranslationX();

        time.slideTo(-50);
        time.startSlide();
        // One second of looper time lets the slide animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(rest, time.getTranslationX(), 0.01f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gradientFillsTheWholeView() {
        GradientView view = new GradientView(app);
        view.layout(0, 0, 120, 300);
        Bitmap drawn = Bitmap.createBitmap(120, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // Fully opaque pixels at opposite corners of the 120x300 bitmap show that the fill covers
        // the whole view.
        assertEquals(255, Color.alpha(drawn.getPixel(10, 10)));
        assertEquals(255, Color.alpha(drawn.getPixel(110, 290)));
    }

    @Test
    public void secondFingerWipeRecordsTheBackgroundItShows() {
        MyPaint canvas = new MyPaint(app);
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // ACTION_POINTER_DOWN with pointer index 1 shifted into the action is a second finger
        // going down.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 60));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(canvas.points.isEmpty());
        // backgroundRes must equal the resource that the current background drawable was created
        // from.
        assertEquals(shadowOf(canvas.getBackground()).getCreatedFromResId(), canvas.backgroundRes);
    }

    @Test
    public void onlyHorizontalMovesAreSwipesAndACancelEndsTheSwipe() {
        RecyclerViewMessage list = new RecyclerViewMessage(app);
        List<String> calls = new ArrayList<>();
        list.setRecyclerTouchCallBack(new RecyclerViewMessage.TouchCallback() {
            @Override
            public void onSwipeMove(float deltaX) {
                calls.add("move " + (int) deltaX);
            }

            @Override
            public void onSwipeEnd() {
                calls.add("end");
            }
        });
        // deltaX is measured from the down point. The move to (100,160) is purely vertical, and
        // the move to (40,170) has dy 70 > |dx| 60, so neither reports. (20,110) gives 20 - 100 =
        // -80, and the cancel reports end.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 160));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 170));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 110));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 20, 110));
        assertEquals("[move -80, end]", calls.toString());
    }

    @Test
    public void detachedBubbleNoLongerFollowsScrolls() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // A one-element array, so the anonymous subclass can update the count.
        int[] moves = new int[1];
        // setPositionGradient is overridden to count calls instead of moving the gradient.
        MessageView bubble = new MessageView(activity, attrs()) {
            @Override
            public void setPositionGradient(int translate) {
                moves[0]++;
            }
        };
        bubble.setDrawGradient(true);
        ViewTreeObserver observer = root.getViewTreeObserver();
        // dispatchOnScrollChanged is not public, so reflection fires the scroll listeners the way
        // a real scroll would.
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);

        root.addView(bubble);
        scrolled.invoke(observer);
        // While attached, the bubble gets one call per scroll.
        assertEquals(1, moves[0]);
        root.removeView(bubble);
        // After removal, a scroll no longer reaches the bubble.
        scrolled.invoke(observer);
        assertEquals(1, moves[0]);
        // A bubble attached again (a recycled row) follows scrolls again.
        root.addView(bubble);
        scrolled.invoke(observer);
        assertEquals(2, moves[0]);
    }
}

/*
 * Sticky service that shows a reply bubble as a system overlay for one conversation thread.
 * onStartCommand takes a thread id from the intent. showBubbleForThread checks the overlay
 * permission and the bubble preference. showBubble replaces any bubble already shown, adds a new
 * one at the top of the screen and schedules its removal after ten seconds. The handler, the
 * current bubble view and the hide runnable are shared by these steps, by the bubble's dismiss
 * callback and by onDestroy, which cancels the timer and removes the view.
 */
package com.zalrarex.text.ios.service_os13;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.WindowManager;

import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.widget.layout.CustomLayoutReply;

public class MessageAppleServiceOS13 extends Service {

    private WindowManager windowManager;
    /**
     * The bubble currently on screen, or null when none is shown.
     */
    private CustomLayoutReply replyView;
    private Handler handler = new Handler();
    /**
     * A single runnable instance, so removeCallbacks cancels exactly the hide that showBubble
     * posted.
     */
    private Runnable hideRunnable = this::onHideTimeout;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            long threadId = intent.getLongExtra("KEY_THREAD_ID", 0L);
            // A missing extra defaults to 0, which is treated as no thread, so nothing is shown.
            if (threadId != 0L) {
                showBubbleForThread(threadId);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. It may then be
        // started with a null intent, which the check above skips.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void removeReplyView() {
        if (replyView != null) {
            try {
                // If removeView throws, the exception is printed and replyView keeps its
                // reference.
                windowManager.removeView(replyView);
                replyView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void showBubbleForThread(long threadId) {

        Conversation conversation = MessageRepository.findConversation(threadId);

        // Overlays are used only on API 23 and later, with the draw-over-apps permission granted
        // and STATE_ENABLE_BUBBLE set.
        final boolean enableOverlays = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Settings.canDrawOverlays(this)
                && SharedPrefs.getInstance(this).getBoolean("STATE_ENABLE_BUBBLE", false);
        if (enableOverlays) {
            showBubble(conversation);
        }
    }

    private void showBubble(Conversation conversation) {

        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean lock = km != null && km.inKeyguardRestrictedInputMode();

        boolean runningApp = SharedPrefs.getInstance(this).getBoolean("KEY_MESSAGE_RUNNING", false);
        boolean enableReply = SharedPrefs.getInstance(this).getBoolean("STATE_ENABLE_BUBBLE", false);
        // No bubble is shown while KEY_MESSAGE_RUNNING is set, while the bubble preference is off,
        // or while the keyguard restricts input.
        if (runningApp || !enableReply || lock) return;

        // Removing the old view and cancelling its pending hide first keeps at most one bubble and
        // one timer alive.
        removeReplyView();

        handler.removeCallbacks(hideRunnable);
        replyView = new CustomLayoutReply(this,  conversation, new CustomLayoutReply.ReplyListener() {
            @Override
            public void onOpen() {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    // The notification id is the thread id cast to int, so opening the bubble
                    // clears that thread's notification.
                    nm.cancel((int) conversation.getThreadId());
                }
            }

            @Override
            public void onDismiss() {
                removeReplyView();
                handler.removeCallbacks(hideRunnable);
            }
        });

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // TYPE_APPLICATION_OVERLAY is required from API 26, and older versions use
        // TYPE_SYSTEM_ERROR.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        // The bubble is neither focusable nor touch modal, so touches outside it and key input
        // reach the windows underneath. The screen is turned on when the bubble is added.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

        params.gravity = Gravity.TOP;
        params.format = PixelFormat.TRANSLUCENT;

        windowManager.addView(replyView, params);

        // The bubble hides itself after ten seconds
        handler.postDelayed(hideRunnable, 10 * 1000L);

    }

    private void onHideTimeout() {
        removeReplyView();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(hideRunnable);
        removeReplyView();
        super.onDestroy();
    }
}

/*
 * Posts the incoming-message notification, plays the chosen message sound and offers an inline
 * reply action. wakeAndNotify is the entry point for non-MMS arrivals. It may wake the screen,
 * calls showMessageNotification, starts the bubble service on older systems when enabled, and
 * broadcasts ACTION_FROM_RECEIVER_MESSAGE. showMessageNotification updates the unread badge, picks
 * a channel by the vibration setting and starts an asynchronous sound load; its completion
 * callback plays the sound through playSoundPool. The static pool and stream fields are shared by
 * every play.
 */
package com.zalrarex.text.ios.utils.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.receiver_os13.RemoteMessagingReceiver;
import com.zalrarex.text.ios.service_os13.MessageAppleServiceOS13;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.utils.AlertManager;
import com.wiser.up.smartsms.R;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationHelper {

    /**
     * -1 means no sound has played yet; playSoundPool then skips stop and release while
     * lastSoundPool is still null.
     */
    private static int lastSoundStreamId = -1;

    /** The pool of the last play; each sound gets a new pool, so the last one is freed at the next. */
    private static SoundPool lastSoundPool;

    /**
     * Builds the Reply action. Its broadcast reaches RemoteMessagingReceiver with the thread id,
     * address and MMS flag as extras, and the typed text comes back under voice_reply, the key the
     * receiver reads.
     */
    public static NotificationCompat.Action createReplyAction(Context context, long threadId, String numberAddress, boolean isTypeMMS) {
        Intent replyIntent = new Intent("com.zalrarex.text.ios.receiver_os13.REPLY").setClass(context, RemoteMessagingReceiver.class);
        replyIntent.putExtra("KEY_THREAD_ID", threadId);
        replyIntent.putExtra("KEY_NUMBER_ADDRESS", numberAddress);
        replyIntent.putExtra("key_type_mms", isTypeMMS);
        // The thread id as request code keeps one PendingIntent per thread, and
        // FLAG_UPDATE_CURRENT replaces its extras with the latest ones.
        PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context, (int) threadId, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteInput remoteInput = (new RemoteInput.Builder("voice_reply")).setLabel(context.getString(R.string.reply)).build();
        return (new NotificationCompat.Action.Builder(R.drawable.ic_reply_white_24dp, context.getString(R.string.reply), replyPendingIntent)).addRemoteInput(remoteInput).build();
    }

    /**
     * Returns the first non-empty value among contact name and phone number, else the unknown
     * label; for example, an empty name with a stored number gives the number as the title.
     */
    private static String resolveDisplayName(String name, String numberPhone, Context context) {
        String displayName;
        if (name != null && !name.isEmpty()) {
            displayName = name;
        } else {
            if (numberPhone != null && !numberPhone.isEmpty()) {
                displayName = numberPhone;
            } else {
                displayName = context.getResources().getString(R.string.unknown);
            }
        }
        return displayName;
    }

    /**
     * Stops the stream recorded by the previous play and frees its pool before starting this one.
     * Loop 0 plays once, and rate 1.1 plays about 10% faster than recorded.
     */
    private static void playSoundPool(int soundId, SoundPool soundPool) {
        if (lastSoundStreamId != -1) {
            lastSoundPool.stop(lastSoundStreamId);
            lastSoundPool.release();
        }
        lastSoundPool = soundPool;
        lastSoundStreamId = soundPool.play(soundId, 1, 1, 1, 0, 1.1f);
        AlertManager.setAlert(soundPool, lastSoundStreamId);
    }

    /**
     * Each call builds a fresh ten-stream pool, with notification usage on Lollipop and later and
     * the notification stream before that. It then loads the resource, and playback starts only
     * from the load-complete callback.
     */
    public static void loadNotificationSound(Context context, int soundId) {
        SoundPool soundPool;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            soundPool = (new SoundPool.Builder()).setAudioAttributes(audioAttributes).setMaxStreams(10).build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 1);
        }
        soundPool.load(context, soundId, 1);
        soundPool.setOnLoadCompleteListener(NotificationHelper::playLoadedAlarm);
    }

    /**
     * Differs from loadNotificationSound only in the assistance-sonification usage; both callbacks
     * end in playSoundPool.
     */
    public static void loadAlarmSound(Context context, int soundId) {
        SoundPool soundPool;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            soundPool = (new SoundPool.Builder()).setAudioAttributes(audioAttributes).setMaxStreams(10).build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 1);
        }

        soundPool.load(context, soundId, 1);
        soundPool.setOnLoadCompleteListener(NotificationHelper::playLoadedSound);
    }

    /**
     * sampleId is the id returned by the pool's load call, and playSoundPool plays it.
     */
    private static void playLoadedSound(SoundPool soundPool, int sampleId, int status) {
        playSoundPool(sampleId, soundPool);
    }

    private static void playLoadedAlarm(SoundPool soundPool, int sampleId, int status) {
        playSoundPool(sampleId, soundPool);
    }

    /**
     * Posts or replaces the notification for the conversation's thread. A null conversation does
     * nothing, and any exception inside is printed and swallowed, so a failure shows no
     * notification.
     */
    public static void showMessageNotification(Conversation conversation, Context context, int typeMMS) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (conversation != null) {
            try {
                // Android keeps a channel's vibration once it exists, so messages without vibration
                // go through a second channel.
                boolean vibrate = SharedPrefs.getInstance(context).getBoolean(AppConstants.STATE_VIBRATE, true);
                String CHANNEL_ID = vibrate ? "channel_id_message_os12" : "channel_id_message_os12_no_vibration";
                NotificationCompat.Builder builder = null;
                // The unread conversation count goes to the launcher badge and is cached under
                // count_not_read.
                int count_unread = MessageRepository.countUnreadConversations();
                ShortcutBadger.applyCount(context, count_unread);
                SharedPrefs.getInstance(context).putInt("count_not_read", count_unread);
                // The sound resource id is kept as a string; the default 0 means no sound, as
                // checked below.
                String noti_sound = SharedPrefs.getInstance(context).getInt("KEY_SOUND_RESOURCE", 0) + "";
                boolean is_enable = SharedPrefs.getInstance(context).getBoolean("STATE_SOUND", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = context.getResources().getString(com.hbb20.R.string.app_name);
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
                    // The channel is silent because the sound is played separately through
                    // SoundPool.
                    channel.setSound(null, null);
                    channel.enableVibration(vibrate);
                    builder = new NotificationCompat.Builder(context, CHANNEL_ID);
                    manager.createNotificationChannel(channel);
                } else {
                    builder = new NotificationCompat.Builder(context);
                }

                // A sound plays only when a resource is set and sound is enabled; otherwise
                // AlertManager.stopAlert is called.
                if (!noti_sound.equals("0") && is_enable) {
                    loadNotificationSound(context, Integer.parseInt(noti_sound));
                } else {
                    AlertManager.stopAlert();
                }
                builder.setSmallIcon(R.drawable.ic_mesage)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setColor(context.getResources().getColor(R.color.colorPrimary))
                        .setContentTitle(resolveDisplayName(conversation.getName(), conversation.getNumberPhone(), context))
                        .setNumber(2)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(conversation.getBody()))
                        .setPriority(1)
                        .setAutoCancel(true);

                // 5: photo, 6: audio
                if (conversation.getBody() != null && !conversation.getBody().isEmpty()) {
                    builder.setContentText(conversation.getBody());
                } else {
                    // With no body, the text falls back by typeMMS, and any value other than 5 or
                    // 6 gets the generic MMS label.
                    if (typeMMS == 5)
                        builder.setContentText(context.getString(R.string.you_receiver_photo));
                    else if (typeMMS == 6)
                        builder.setContentText(context.getString(R.string.you_receiver_sound));
                    else
                        builder.setContentText(context.getResources().getString(R.string.this_is_mms_message));
                }

                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TOP alone: MainActivity has no onNewIntent, so a running one is re-created with
                // this thread's extras.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("KEY_THREAD_ID", conversation.getThreadId());
                intent.putExtra("KEY_FROM_NOTIFICATION", true);
                // Keyed by thread id so each thread keeps its own content intent, and
                // FLAG_UPDATE_CURRENT refreshes the extras when the same thread notifies again.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) conversation.getThreadId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Inline reply is added only on Nougat and later. typeMMS 0, 1 and 2 count as SMS;
                // any other value lets RemoteMessagingReceiver try FcmSender when online.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    boolean isTypeMMS = true;
                    if (typeMMS == 0 || typeMMS == 1 || typeMMS == 2) {
                        isTypeMMS = false;
                    }
                    builder.addAction(createReplyAction(context, conversation.getThreadId(), conversation.getNumberPhone(), isTypeMMS));
                }

                assert manager != null;
                if (vibrate) {
                    // The pattern waits 0, vibrates 500 ms, waits 0, vibrates 500 ms, then waits
                    // 500 ms; on Oreo and later the channel's vibration setting applies instead.
                    long[] pattern = {0, 500, 0, 500, 500};
                    builder.setVibrate(pattern);
                }

                builder.setContentIntent(pendingIntent);
                // The thread id as notification id makes a new message in the same thread replace
                // the earlier notification.
                manager.notify((int) conversation.getThreadId(), builder.build());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when isMMS is true. Any exception is printed and swallowed, including a null
     * conversation that reaches getThreadId.
     */
    public static void wakeAndNotify(boolean isMMS, Context context, Conversation conversation, int typeMMS) {
        if (!isMMS) {
            try {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = powerManager.isScreenOn();
                if (!isScreenOn) {
                    // With the screen off, a bright screen lock with ACQUIRE_CAUSES_WAKEUP turns
                    // it on and a partial lock keeps the CPU awake; both time out after 5000 ms,
                    // so no release call is needed.
                    PowerManager.WakeLock wl = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "myTag:MyLock");
                    wl.acquire(5000);

                    PowerManager.WakeLock wl_cpu = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myTag:MyCpuLock");
                    wl_cpu.acquire(5000);
                }

                showMessageNotification(conversation, context, typeMMS);
                // Below Oreo, the bubble service is started for this thread when
                // STATE_ENABLE_BUBBLE is set.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    boolean enableBubble = SharedPrefs.getInstance(context).getBoolean("STATE_ENABLE_BUBBLE", false);
                    if (enableBubble) {
                        Intent intentservice = new Intent(context, MessageAppleServiceOS13.class);
                        intentservice.putExtra("KEY_THREAD_ID", conversation.getThreadId());
                        context.startService(intentservice);
                    }
                }

                // The broadcast names no component, so any receiver registered for
                // ACTION_FROM_RECEIVER_MESSAGE gets the thread id.
                Intent mIntent = new Intent();
                mIntent.setAction("ACTION_FROM_RECEIVER_MESSAGE");
                mIntent.putExtra("KEY_THREAD_ID", conversation.getThreadId());
                context.sendBroadcast(mIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

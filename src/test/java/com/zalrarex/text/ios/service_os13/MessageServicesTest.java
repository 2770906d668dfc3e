/*
 * Robolectric tests of the quick-reply bubble service and of answering an internet message, each
 * run through the real app components via the host helpers. setUp prepares the telephony provider,
 * permissions and providers before every test. For the bubble, smsBelowO lowers SDK_INT so that an
 * incoming SMS starts MessageAppleServiceOS13, then builds and starts that service with the same
 * intent. bubbles then reads the reply views that the shadow window manager holds for the service.
 * For the internet path, fcm runs MyFireBaseMessageService and then the MySaveIntentService job it
 * starts, and reply answers the posted notification and checks the stored message.
 */
package com.zalrarex.text.ios.service_os13;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.host.HostTelephonyProvider;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.receiver_os13.TestPhone;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.widget.layout.CustomLayoutReply;
import com.wiser.up.smartsms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quick-reply bubble and the internet-message jobs, each service started with the intent it is given. */
@RunWith(RobolectricTestRunner.class)
public class MessageServicesTest {

    /**
     * The Robolectric application: context for SMS delivery, the queue of started services and
     * activities, and the notification manager.
     */
    private Application app;
    /**
     * Provider handle from AppTestHost.providers(true); thread ids are looked up by number through
     * it.
     */
    private HostTelephonyProvider provider;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        provider = AppTestHost.providers(true);
        AppTestHost.grantAll();
        TestPhone.dualSim(app);
        AppTestHost.createManifestProviders();
    }

    @Test
    public void bubbleShowsForAnIncomingSmsWhenTheAppIsNotInFrontAndOpensTheThread() {
        ActivityController<MainActivity> main = AppTestHost.startMain(null);
        SharedPrefs.getInstance(app).putBoolean("STATE_ENABLE_BUBBLE", true);
        ShadowSettings.setCanDrawOverlays(true);
        // Anna's thread id, used twice below: compared with the KEY_THREAD_ID extra of the opened
        // activity, and, narrowed to int, as the id of her notification.
        long anna = TestPhone.threadOf(provider, "+15550101");

        // Each smsBelowO call builds a fresh service instance; this first one must show no bubble
        // because MainActivity is still in front.
        assertTrue(bubbles(smsBelowO("+15550101", "Are you there?")).isEmpty());
        // Moves MainActivity out of the foreground, which is the only thing that differs before
        // the second delivery.
        main.pause().stop();
        MessageAppleServiceOS13 service = smsBelowO("+15550101", "Call me back");

        assertEquals(1, bubbles(service).size());
        View bubble = bubbles(service).get(0);
        // The bubble shows the contact name for the sender's number, not the number itself, along
        // with the newest body.
        assertEquals("Anna Berg", ((TextView) bubble.findViewById(R.id.tvLayoutName)).getText().toString());
        assertEquals("Call me back", ((TextView) bubble.findViewById(R.id.tvLayoutContent)).getText().toString());
        bubble.findViewById(R.id.card_view).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(anna, open.getLongExtra("KEY_THREAD_ID", 0));
        // Opening the thread from the bubble also clears that thread's notification, whose id is
        // the thread id cast to int.
        assertNull(shadowOf(notifications()).getNotification((int) anna));
        assertTrue(bubbles(service).isEmpty());
    }

    @Test
    public void bubbleIsRemovedWhenTheServiceIsDestroyed() {
        // The activity is started and sent to the background first, so the SMS below does raise a
        // bubble.
        AppTestHost.startMain(null).pause().stop();
        SharedPrefs.getInstance(app).putBoolean("STATE_ENABLE_BUBBLE", true);
        ShadowSettings.setCanDrawOverlays(true);
        MessageAppleServiceOS13 service = smsBelowO("+15550101", "Call me back");
        assertEquals(1, bubbles(service).size());

        service.onDestroy();
        assertTrue(bubbles(service).isEmpty());
    }

    // The reply from the notification of an internet message goes back over the internet (the rest of the internet
    // jobs: InternetMessagesTest).
    @Test
    public void internetMessageIsAnsweredOverTheInternetFromItsNotification() throws Exception {
        AppTestHost.startMain(null).pause().stop();
        // The message is dated five seconds back, and that same value serves as its id; reply()
        // answers from the notification it posts.
        reply(receive(System.currentTimeMillis() - 5000, "Sent over the internet"), "Got it");
        // The SMS manager for subscription 11 records no multipart send, which shows the reply did
        // not leave as an SMS.
        assertNull(sms().getLastSentMultipartTextMessageParams());
    }

    /** An internet message from Tom's number, as MyFireBaseMessageService hands it on; returns its notification. */
    private Notification receive(long date, String text) {
        // id_message and date share one millisecond value. The text is spliced in unescaped, so
        // callers pass bodies without double quotes or backslashes.
        String data = "{\"id_message\":" + date + ",\"my_number\":\"+15550102\",\"you_number\":\"+15550100\","
                + "\"content\":\"" + text + "\",\"type_mms\":4,\"date\":" + date + "}";
        fcm("0:1%0:new_one_message_received@+15550102", "msg_id", String.valueOf(date), "msg_data", data);
        // The notification id is the thread id of Tom's number narrowed to int; the result is null
        // if nothing was posted under it.
        return shadowOf(notifications()).getNotification((int) TestPhone.threadOf(provider, "+15550102"));
    }

    /** An SMS arrives below Android O (where the app starts the bubble service), which is then run. */
    private MessageAppleServiceOS13 smsBelowO(String from, String body) {
        // Saved so that the finally block can restore the real value for later tests.
        int sdk = Build.VERSION.SDK_INT;
        // N_MR1 is API 25, one level below O, so the delivery path takes the branch that starts
        // the bubble service.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            // Cleared so that getNextStartedService returns the service this delivery started, not
            // one from an earlier step.
            shadowOf(app).clearStartedServices();
            TestPhone.deliverSms(app, from, body);
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(MessageAppleServiceOS13.class.getName(), started.getComponent().getClassName());
            // The service is built with the intent the app sent, then created and started with
            // flags 0 and startId 1; the live instance is returned so its window manager can be
            // inspected.
            return Robolectric.buildService(MessageAppleServiceOS13.class, started).create().startCommand(0, 1).get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The reply bubbles among the windows on screen. */
    private static List<View> bubbles(MessageAppleServiceOS13 service) {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // Only CustomLayoutReply views count; other windows are ignored, and with no bubble the
        // list is empty.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream()
                .filter(v -> v instanceof CustomLayoutReply).collect(Collectors.toList());
    }

    /** FCM starts the messaging service with a downstream message; it hands its job on to the save service. */
    private void fcm(String messageId, String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("google.message_id", messageId);
        // The varargs are read as key/value pairs, two at a time; an odd count throws on the last
        // key.
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(MyFireBaseMessageService.class, intent).create().startCommand(0, 1);
        // Polls rather than reading at once, since the messaging service may start its job after
        // startCommand returns.
        TestPhone.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MySaveIntentService.class.getName(), job.getComponent().getClassName());
        // The job is run with the exact intent the messaging service built, then the looper is
        // idled so work it posted completes.
        Robolectric.buildService(MySaveIntentService.class, job).create().startCommand(0, 1);
        AppTestHost.idle();
    }

    /** Replies from the notification; the stored reply is an internet message (typeMMS 4). */
    private void reply(Notification n, String text) throws Exception {
        // Advances the main looper one second first, so work queued by the receive path has run
        // before the reply is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestPhone.reply(app, n, text);
        // The thread comes from the KEY_THREAD_ID extra of the notification's content intent, with
        // 0 if it is absent.
        List<Message> thread = MessageRepository.getMessagesByThread(
                shadowOf(n.contentIntent).getSavedIntent().getLongExtra("KEY_THREAD_ID", 0));
        // The last message of the thread is taken as the reply; an empty thread would throw here.
        Message stored = thread.get(thread.size() - 1);
        assertEquals(text, stored.getBody());
        // Type 4 marks the message as an internet message, not an SMS.
        assertEquals(4, stored.getTypeMMS());
    }

    private ShadowSmsManager sms() {
        return shadowOf(SmsManager.getSmsManagerForSubscriptionId(11));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

package com.zalrarex.text.ios.messaging;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import localaws.LocalAwsServer;
import localfcm.LocalFcmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Internet messages between app users: this app against the replacement message server in-process; the other user
 * (Anna) is another install plugged into the server with its own token, whose received messages are recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class InternetMessagesTest {
    private static final String ME = "+16505550100", ANNA = "+15550101";

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalFcmServer server = new LocalFcmServer();
    private final List<RemoteMessage> anna = new ArrayList<>();
    private MainActivity main;
    private View screen;

    @Before
    public void setUp() throws Exception {
        AppTestHost.providers(true);
        AppTestHost.grantAll();
        AppTestHost.smsService(1);
        AppTestHost.newLocalBroadcastManager();
        AppTestHost.createManifestProviders();
        server.connect(app);
        server.connect("anna-install", anna::add);
        server.upstream("anna-install", up("register_account", "phone_number", ANNA, "password", "annapw1", "token", "anna-install"));
    }

    // Job 4: both users online: the thread switches to internet mode; a text reaches Anna's install, and the row
    // shows delivered once the server has it, then received once Anna's app confirms (the SMS fallback is dropped).
    @Test
    public void textInInternetModeReachesTheOtherUserAndIsConfirmed() throws Exception {
        signIn();
        openAnna();
        assertEquals(R.drawable.ic_sent_imessage, shadowOf(((ImageView) screen.findViewById(R.id.im_sent)).getDrawable()).getCreatedFromResId());

        send("Over the internet");
        RemoteMessage received = last(anna);
        JSONObject data = new JSONObject(received.getData().get("msg_data"));
        assertEquals("Over the internet", data.getString("content"));
        assertEquals(ME, data.getString("my_number"));
        assertEquals(4, data.getInt("type_mms"));
        assertEquals(app.getString(R.string.delivered), status());
        assertNotNull(alarms().peekNextScheduledAlarm());

        server.upstream("anna-install", up("confirm_message", "msg_to", received.getMessageId().split("@")[1],
                "msg_id", received.getData().get("msg_id")));
        AppTestHost.runStartedServices();
        assertEquals(app.getString(R.string.received), status());
        assertNull(alarms().peekNextScheduledAlarm());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }

    // Job 4, the other way: a text from Anna's install is confirmed back to her, stored in her thread and notified.
    @Test
    public void textFromTheOtherUserIsConfirmedStoredAndNotified() throws Exception {
        signIn();
        AppTestHost.startMain(null);
        long date = System.currentTimeMillis();
        annaSends(date, "Hi from Anna's phone", 4);
        assertEquals("sent_message@" + date, last(anna).getMessageId());

        AppTestHost.runStartedServices();
        assertEquals("confirm_message@" + date, last(anna).getMessageId());
        Message stored = Realm.getDefaultInstance().where(Message.class).equalTo("id", date).findFirst();
        assertEquals("Hi from Anna's phone", stored.getBody());
        assertEquals(1, stored.getType());
        assertEquals(MessageRepository.findConversationByNumber(ANNA).getThreadId(), stored.getThreadId());
        assertEquals("Hi from Anna's phone", shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()
                .get(0).extras.getCharSequence("android.text").toString());
    }

    // Job 4, photos: in internet mode a picked photo is uploaded to the media bucket and its key reaches Anna; a
    // photo from Anna is fetched from the bucket, stored in her (open) thread, and then removed from the bucket.
    @Test
    public void photosGoThroughTheMediaBucketBothWays() throws Exception {
        File bucket = new File(Files.createTempDirectory("s3").toFile(), "s3storagemms");
        assertTrue(bucket.mkdirs());
        System.setProperty("sms.aws.endpoint", "http://127.0.0.1:" + LocalAwsServer.start(bucket.getParentFile(), 0));
        try {
            signIn();
            openAnna();
            File photo = new File(app.getCacheDir(), "photo.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            screen.findViewById(R.id.im_tab_camera).performClick();
            AppTestHost.idle();
            RecyclerView strip = screen.findViewById(R.id.recycler_view_gallery);
            strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            strip.layout(0, 0, 480, 300);
            strip.getChildAt(0).findViewById(R.id.rl_header_gallery).performClick();
            Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
            shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            waitFor(() -> ((ImageView) screen.findViewById(R.id.imTabTextMms)).getDrawable() != null);
            screen.findViewById(R.id.im_sent).performClick();
            AppTestHost.runStartedServices();
            waitFor(() -> relayed(anna) == 1);
            JSONObject data = new JSONObject(last(anna).getData().get("msg_data"));
            assertEquals(5, data.getInt("type_mms"));
            assertTrue(new File(bucket, data.getString("content")).length() > 0);

            long date = System.currentTimeMillis();
            Files.copy(photo.toPath(), new File(bucket, "photo_mms/anna.png").toPath());
            annaSends(date, "photo_mms/anna.png", 5);
            AppTestHost.runStartedServices();
            waitFor(() -> !new File(bucket, "photo_mms/anna.png").exists());
            Message stored = Realm.getDefaultInstance().where(Message.class).equalTo("id", date).findFirst();
            assertEquals(photo.length(), new File(stored.getLinkMMS()).length());
            assertEquals(app.getString(R.string.you_receiver_photo), MessageRepository.findConversationByNumber(ANNA).getBody());
        } finally {
            LocalAwsServer.stop();
        }
    }

    // Job 5: a text Anna's app never confirms is sent as SMS when the alarm comes; once she has signed out, the
    // server answers not_send_message and the next text goes as SMS at once, with no alarm left.
    @Test
    public void unconfirmedOrUndeliverableTextsAreSentAgainAsSms() throws Exception {
        signIn();
        openAnna();
        send("Are you there?");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= System.currentTimeMillis() + 29 * 60_000L);
        // A plain alarm: no alarm clock shown whose tap would send the SMS early.
        assertNull(app.getSystemService(AlarmManager.class).getNextAlarmClock());
        alarms().fireAlarm(alarm);
        assertEquals("Are you there?", sentSms().getParts().get(0));
        assertEquals(ANNA, sentSms().getDestinationAddress());

        server.upstream("anna-install", up("sign_out", "phone_number", ANNA));
        send("Call me");
        assertEquals("Call me", sentSms().getParts().get(0));
        assertNull(alarms().peekNextScheduledAlarm());
    }

    // Job 4 error path: with the other user not online the thread stays in SMS mode and a text goes as SMS.
    @Test
    public void withTheOtherUserOfflineATextGoesAsSms() throws Exception {
        server.upstream("anna-install", up("sign_out", "phone_number", ANNA));
        signIn();
        openAnna();
        assertEquals(R.drawable.ic_sent, shadowOf(((ImageView) screen.findViewById(R.id.im_sent)).getDrawable()).getCreatedFromResId());

        send("Plain SMS");
        assertEquals("Plain SMS", sentSms().getParts().get(0));
        assertEquals(0, relayed(anna));
    }

    // Job 6: an install restored with its number saved gets a new push token; it is registered for that number, so
    // Anna's next message reaches this install and no longer the old one.
    @Test
    public void aNewPushTokenIsRegisteredForTheSavedNumber() throws Exception {
        List<RemoteMessage> oldInstall = new ArrayList<>();
        server.connect("old-install", oldInstall::add);
        server.upstream("old-install", up("register_account", "phone_number", ME, "password", "secret1", "token", "old-install"));
        SharedPrefs.getInstance(app).putString("KEY_MY_PHONE_NUMBER", ME);

        AppTestHost.startMain(null);
        AppTestHost.runStartedServices();
        long date = System.currentTimeMillis();
        annaSends(date, "Welcome back", 4);
        AppTestHost.runStartedServices();
        assertEquals(0, relayed(oldInstall));
        assertEquals("Welcome back", Realm.getDefaultInstance().where(Message.class).equalTo("id", date).findFirst().getBody());
    }

    /** This install's account, registered through FcmSender, and the number the login screen saves on success. */
    private void signIn() throws Exception {
        AppTestHost.runStartedServices();
        FcmSender.getInstance().registerAccount(ME, "secret1");
        AppTestHost.runStartedServices();
        SharedPrefs.getInstance(app).putString("KEY_MY_PHONE_NUMBER", ME);
    }

    /** Anna's thread, opened from her row on home; the online check's answer is in. */
    private void openAnna() throws Exception {
        main = AppTestHost.startMain(null).get();
        AppTestHost.endViewAnimations(main);
        screen = AppTestHost.openThread(main, "Anna Berg");
        AppTestHost.runStartedServices();
    }

    private void send(String text) throws Exception {
        ((EditText) screen.findViewById(R.id.edtTabText)).setText(text);
        screen.findViewById(R.id.im_sent).performClick();
        AppTestHost.runStartedServices();
    }

    private void annaSends(long date, String text, int typeMms) throws Exception {
        JSONObject data = new JSONObject().put("id_message", date).put("my_number", ANNA).put("you_number", ME)
                .put("content", text).put("type_mms", typeMms).put("date", date);
        server.upstream("anna-install", up("new_one_message_received@" + date, "msg_data", data.toString(),
                "msg_to_number", ME, "msg_id", String.valueOf(date), "msg_time_live", "1800"));
    }

    /** The status line of the newest row. */
    private String status() {
        RecyclerView list = screen.findViewById(R.id.recycler_view_message);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_sending)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppTestHost.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private static ShadowSmsManager.TextMultipartParams sentSms() {
        AppTestHost.idle();
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    private static RemoteMessage up(String id, String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("server").setMessageId(id);
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        return message.build();
    }

    private static long relayed(List<RemoteMessage> received) {
        return received.stream().filter(m -> m.getMessageId().startsWith("new_one_message_received")).count();
    }

    private static RemoteMessage last(List<RemoteMessage> received) {
        return received.get(received.size() - 1);
    }
}

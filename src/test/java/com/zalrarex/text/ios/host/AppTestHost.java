package com.zalrarex.text.ios.host;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.facebook.accountkit.AccountKit;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.klinker.android.send_message.Transaction;
import com.zalrarex.text.ios.ads.AdManager;
import com.zalrarex.text.ios.aws.AwsHelper;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.messaging.FcmSender;
import com.zalrarex.text.ios.ui.message_os13.sms.SmsSender;
import com.zalrarex.text.ios.ui.message_os13.sms.SimInfo;
import com.zalrarex.text.ios.ui.message_os13.sms.SubscriptionCache;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.utils.AlertManager;
import com.zalrarex.text.ios.utils.notification.NotificationHelper;
import com.wiser.up.smartsms.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start command: the device's providers, the permissions and the default-SMS
 * role a user grants, and MainActivity started as the system starts it.
 */
public final class AppTestHost {

    public static final String[] PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS, Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private AppTestHost() {
    }

    /** The providers, with the sample data when asked for. */
    public static HostTelephonyProvider providers(boolean sampleData) throws Exception {
        newProcess();
        HostTelephonyProvider provider = HostTelephonyProvider.install();
        if (sampleData) {
            provider.load(AppTestHost.class.getResourceAsStream("/host/sample-provider.txt"));
        }
        return provider;
    }

    /** What a user grants on first run: the permissions and the default-SMS role. */
    public static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
    }

    /** The phone's SMS service, which Robolectric lacks: it names the default SMS subscription. */
    public static void smsService(int preferredSubscription) {
        android.os.Binder binder = new android.os.Binder();
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getName().equals("getPreferredSmsSubscription") ? (Object) preferredSubscription
                        : method.getReturnType() == boolean.class ? (Object) false
                        : method.getReturnType() == int.class ? (Object) 0 : null));
    }

    /** Starts MainActivity with the launcher's intent, or the given one, and lets its work finish. */
    public static ActivityController<MainActivity> startMain(Intent intent) {
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** An SMS row in the phone's provider (-1: no subscription), as the radio or another app left it. */
    public static void addSms(String address, int type, String body, long date, int read, int subId) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("type", type);
        v.put("body", body);
        v.put("date", date);
        v.put("read", read);
        v.put("sub_id", subId);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms"), v);
    }

    /** Taps the home list's row with that name once the list shows it, as a user opens a conversation; returns its view. */
    public static View openThread(MainActivity activity, String name) {
        RecyclerView home = activity.findViewById(R.id.recycler_view_home);
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            settle();
            for (int j = 0; j < home.getChildCount(); j++) {
                TextView shown = home.getChildAt(j).findViewById(R.id.tvHomeName);
                if (name.equals(shown.getText().toString())) row = home.getChildAt(j);
            }
        }
        if (row == null) {
            throw new AssertionError("no home row " + name);
        }
        row.findViewById(R.id.relative_item).performClick();
        settle();
        return activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTENT_MESSAGE").getView();
    }

    /** A list's rows, as it lays them out on a 480 x 4000 screen. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * The app's statics as a new process has them (they outlive a test in this JVM): no ads and the first retry
     * delays (the stand-in's ads fail at once, so over many tests the doubled delays would overflow to 0), no SIM or
     * subscription cache, no send settings, no theme, sender or client singletons; and the phone's SmsManagers (they
     * too outlive a test) with nothing sent. The stand-ins' statics too: no message server as FCM's transport, no
     * AccountKit account, no sms.aws.endpoint (a test that serves the local AWS sets it after this).
     */
    public static void newProcess() {
        FirebaseMessaging.setTransport(null);
        AccountKit.setCurrentAccount(null);
        System.clearProperty("sms.aws.endpoint");
        try {
            ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
            radio.clearLastSentTextMessageParams();
            radio.clearLastSentMultipartTextMessageParams();
            radio.clearLastSentMultimediaMessageParams();
            java.lang.reflect.Field perSubscription = SmsManager.class.getDeclaredField("sSubInstances");
            perSubscription.setAccessible(true);
            ((java.util.Map<?, ?>) perSubscription.get(null)).clear();
            Object[][] statics = {{AdManager.class, "interstitialAd", null}, {AdManager.class, "rewardedVideoAd", null},
                    {AdManager.class, "interstitialDelay", 2000L}, {AdManager.class, "rewardedDelay", 2000L},
                    {SimInfo.class, "instance", null}, {SubscriptionCache.class, "instance", null},
                    {Transaction.class, "settings", null}, {ThemeManager.class, "instance", null},
                    {SmsSender.class, "instance", null}, {AwsHelper.class, "instance", null}, {FcmSender.class, "instance", null},
                    {NotificationHelper.class, "lastSoundPool", null}, {NotificationHelper.class, "lastSoundStreamId", -1},
                    {AlertManager.class, "alertPool", null}};
            for (Object[] value : statics) {
                java.lang.reflect.Field f = ((Class<?>) value[0]).getDeclaredField((String) value[1]);
                f.setAccessible(true);
                f.set(null, value[2]);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops the LocalBroadcastManager, as a new process starts without one (the library keeps one per process). */
    public static void newLocalBroadcastManager() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Creates the manifest's content providers, as the system does when the app's process starts (Robolectric doesn't). */
    public static void createManifestProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /**
     * Runs the services the app started, as the system does (created, then given the intent), until none is left.
     * Those that handle their intent in the background and then stop themselves (IntentService, FCM's messaging
     * service) are waited for (up to 10 s each); others (e.g. the S3 TransferService) keep working in the background.
     */
    public static void runStartedServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        idle();
        int started = 0;
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            if (++started > 100) {
                throw new IllegalStateException("services keep starting services: " + intent);
            }
            if (intent.getComponent() == null) {
                continue; // another app's service (here the Play Store's billing): none is installed
            }
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            boolean handlesOne = service instanceof IntentService || service instanceof FirebaseMessagingService;
            for (int i = 0; handlesOne && i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            idle();
        }
    }

    /** Runs what is queued on the main looper and on background schedulers until both are quiet. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper's delayed work (the clock moves 3 s) and gives background threads time. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Robolectric draws no frames of its own, so a window's drawing time stays 0 and a view animation that another
     * view draws (the home screen's blur view draws the whole window before each frame) never ends: idle() then never
     * returns. This moves the window's drawing time ten minutes on before each frame, so every view animation ends by
     * its next frame, as on a device with animations off.
     */
    public static void endViewAnimations(android.app.Activity activity) {
        android.view.View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(() -> {
            try {
                java.lang.reflect.Field info = android.view.View.class.getDeclaredField("mAttachInfo");
                info.setAccessible(true);
                Object attachInfo = info.get(decor);
                java.lang.reflect.Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(attachInfo, time.getLong(attachInfo) + 600_000);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return true;
        });
    }
}

package com.zalrarex.text.ios.receiver_os13;

import android.app.Application;
import android.app.Notification;
import android.app.RemoteInput;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.host.HostTelephonyProvider;

import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone around the app in the receiver and service tests: providers, two SIMs, the radio's SMS_DELIVER. */
public final class TestPhone {

    private TestPhone() {
    }

    /**
     * Two ready SIMs (subscriptions 11, 12), read by the app's SIM caches, which start empty in each test
     * (AppTestHost.newProcess): Robolectric has no service behind SmsManager.getDefault().
     */
    public static void dualSim(Application app) {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_READY);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(11).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(12).setSimSlotIndex(1).buildSubscriptionInfo());
    }

    /** The radio's SMS_DELIVER broadcast for a text that arrived on SIM 2. */
    public static void deliverSms(Application app, String from, String body) {
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(app.getPackageName())
                .putExtra("pdus", new Object[]{smsPdu(from, body)}).putExtra("format", "3gpp")
                .putExtra("subscription", 12));
        AppTestHost.idle();
    }

    /** A GSM SMS-DELIVER PDU (3GPP TS 23.040): no SMSC, international sender, UCS-2 text. */
    static byte[] smsPdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        out.write(0x00);
        out.write(0x04);
        out.write(digits.length());
        out.write(0x91);
        String bcd = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < bcd.length(); i += 2) {
            out.write(Integer.parseInt("" + bcd.charAt(i + 1) + bcd.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x08);
        out.write(new byte[]{0x42, 0x10, 0x10, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    /** The user's answer typed into a notification's inline reply. */
    public static void reply(Application app, Notification n, String text) throws Exception {
        Notification.Action action = n.actions[0];
        Intent fillIn = new Intent();
        Bundle results = new Bundle();
        results.putCharSequence("voice_reply", text);
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), fillIn, results);
        action.actionIntent.send(app, 0, fillIn);
        AppTestHost.idle();
    }

    public static long threadOf(HostTelephonyProvider provider, String address) {
        try (Cursor c = provider.rows("canonical_addresses", "address=?", address)) {
            if (!c.moveToFirst()) return -1;
            try (Cursor t = provider.rows("threads", "recipient_ids=?", c.getString(0))) {
                return t.moveToFirst() ? t.getLong(0) : -1;
            }
        }
    }

    public static int count(HostTelephonyProvider provider, String table, String selection, String... args) {
        try (Cursor c = provider.rows(table, selection, args)) {
            return c.getCount();
        }
    }

    /** Lets the main looper and background threads work until the condition holds (at most a minute). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            AppTestHost.idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}

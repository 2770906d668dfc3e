package com.zalrarex.text.ios.utils;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.support.v7.app.AlertDialog;

import com.zalrarex.text.ios.AppController;
import com.wiser.up.smartsms.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Delete confirmations, audio playback of MMS media, and intents to other apps.
 */
public class AlertManager {
    private static AlertDialog dialog;
    private static MediaPlayer player;
    private static SoundPool alertPool;
    private static int alertStream;

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    public interface ConfirmListener extends Callback {
    }

    public static void confirm(Activity activity, Callback callback) {
        show(activity, callback);
    }

    /**
     * Asks to delete; the answer goes to the callback. dismiss closes the dialog.
     */
    public static void show(Context context, Callback callback) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.dialog_delete)
                .setPositiveButton(R.string.delete, (d, which) -> callback.onConfirm())
                .setNegativeButton(R.string.cancel, (d, which) -> callback.onCancel())
                .show();
    }

    public static void dismiss(Activity activity) {
        dialog.dismiss();
    }

    /**
     * A started player of a file path or content uri, or null when it cannot be played.
     */
    public static MediaPlayer createLinkPlayer(Context context, String pathOrUri) {
        player = MediaPlayer.create(context, Uri.parse(pathOrUri));
        if (player != null) player.start();
        return player;
    }

    /**
     * A started player of audio bytes (written to a cache file first), or null when it cannot be
     * played.
     */
    public static MediaPlayer createDataPlayer(byte[] audio) {
        try {
            File file = new File(AppController.getAppContext().getCacheDir(), "audio_message");
            FileOutputStream out = new FileOutputStream(file);
            out.write(audio);
            out.close();
            return createLinkPlayer(AppController.getAppContext(), file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the notification tone NotificationHelper has just started, for stopAlert.
     */
    public static void setAlert(SoundPool pool, int streamId) {
        alertPool = pool;
        alertStream = streamId;
    }

    /**
     * Stops the last notification tone if it still sounds. A voice message being played is no alert
     * and goes on.
     */
    public static void stopAlert() {
        if (alertPool != null) alertPool.stop(alertStream);
    }

    public static void callNumber(String number, Context context) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openLink(Activity activity, String url) {
        openUrl(activity, url);
    }

    /**
     * The app's store page, in the store app or else in the browser.
     */
    public static void rateApp(Activity activity) {
        try {
            openUrl(activity, "market://details?id=" + activity.getPackageName());
        } catch (ActivityNotFoundException e) {
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        }
    }

    public static void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feed_back) + " " + context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.feed_back)));
    }

    public static boolean isDefaultSmsApp(Context context) {
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    /**
     * Asks the user to make this app the default SMS app; the answer comes back with request code
     * 125.
     */
    public static void requestDefaultSmsApp(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = activity.getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_SMS);
        } else {
            intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, activity.getPackageName());
        }
        activity.startActivityForResult(intent, 125);
    }
}

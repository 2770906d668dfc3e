/*
 * Sends upstream Firebase Cloud Messaging messages to the app's own sender id at
 * gcm.googleapis.com. The message id names the operation and the data map carries its fields.
 * Token registration, sign-out, online checks and confirmations send at once, while login,
 * registration, account check and password reset first fetch the instance id token asynchronously
 * and send only if that task succeeds. sendMessage also schedules an exact alarm to
 * AlarmExactTimeReceiverOS13, keyed by the message id, which cancelSendAsSms removes.
 */
package com.zalrarex.text.ios.messaging;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.utils.PhoneNumberFormatter;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.receiver_os13.AlarmExactTimeReceiverOS13;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmSender {
    private static FcmSender instance;
    private String gcmSenderId;

    public FcmSender() {
        // Read once from the default FirebaseApp, so Firebase must be initialized before the first
        // getInstance call.
        this.gcmSenderId = FirebaseApp.getInstance().getOptions().getGcmSenderId();
    }

    public static FcmSender getInstance() {
        if (instance == null) {
            instance = new FcmSender();
        }
        return instance;
    }

    public void registerCurrentToken(String token) {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance(AppController.getContext());
        // With the empty default, registerToken returns without sending when no own number is
        // stored.
        String senderPhoneNumber = sharedPrefs.getString("KEY_MY_PHONE_NUMBER", "");
        registerToken(senderPhoneNumber, token);
    }

    public void registerToken(String phoneNumber, String token) {

        // A null or empty number or token sends nothing.
        if (phoneNumber == null) return;
        if (token == null) return;
        if (phoneNumber.length() < 1) return;
        if (token.length() < 1) return;
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        // Every send in this class uses this target: the project's sender id with the upstream
        // suffix.
        String to = gcmSenderId + "@gcm.googleapis.com";

        // Each send uses a fixed message id that names the operation, except sendMessage, which
        // appends the chat message id.
        firebaseMessaging.send(new RemoteMessage.Builder(to)
                .setMessageId("register_token")
                .addData("token", token)
                .addData("phone_number", phoneNumber)
                .addData("manufacturer", Build.MANUFACTURER)
                .build());
    }

    public void loginAccount(final String phoneNumber, final String password) {

        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();

        // The send runs later, in the task's completion callback, after this method has returned;
        // the caller gets no result either way.
        firebaseInstanceId.getInstanceId().addOnCompleteListener(task -> {
            sendLoginAccount(phoneNumber, password, task);
        });
    }

    public void registerAccount(final String phoneNumber, final String password) {
        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        firebaseInstanceId.getInstanceId().addOnCompleteListener(task -> {
            sendRegisterAccount(phoneNumber, password, task);
        });
    }

    public void checkAccount(final String phoneNumber) {
        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        firebaseInstanceId.getInstanceId().addOnCompleteListener(task -> {
            sendCheckAccount(phoneNumber, task);
        });
    }

    public void resetPassword(final String phoneNumber, final String password) {
        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        firebaseInstanceId.getInstanceId().addOnCompleteListener(task -> {
            sendResetPassword(phoneNumber, password, task);
        });
    }

    private void sendLoginAccount(String phoneNumber, String password, Task<InstanceIdResult> task) {
        // Nothing is sent unless the token task succeeded and returned a non-null result; a
        // failure is dropped without notice.
        if (task.isSuccessful() && task.getResult() != null) {
            String token = task.getResult().getToken();
            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            String to = gcmSenderId + "@gcm.googleapis.com";
            firebaseMessaging.send(new RemoteMessage.Builder(to)
                    .setMessageId("login_account")
                    .addData("phone_number", phoneNumber)
                    .addData("password", password)
                    .addData("token", token)
                    .addData("manufacturer", Build.MANUFACTURER)
                    .build());
        }
    }

    private void sendCheckAccount(String phoneNumber, Task<InstanceIdResult> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            String token = task.getResult().getToken();
            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            String to = gcmSenderId + "@gcm.googleapis.com";
            firebaseMessaging.send(new RemoteMessage.Builder(to)
                    .setMessageId("check_account")
                    .addData("phone_number", phoneNumber)
                    .addData("token", token)
                    .addData("manufacturer", Build.MANUFACTURER)
                    .build());
        }
    }

    private void sendRegisterAccount(String phoneNumber, String password, Task<InstanceIdResult> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            String token = task.getResult().getToken();

            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            String to = gcmSenderId + "@gcm.googleapis.com";
            firebaseMessaging.send(new RemoteMessage.Builder(to)
                    .setMessageId("register_account")
                    .addData("phone_number", phoneNumber)
                    .addData("password", password)
                    .addData("token", token)
                    .addData("manufacturer", Build.MANUFACTURER)
                    .build());
        }
    }

    private void sendResetPassword(String phoneNumber, String password, Task<InstanceIdResult> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            String token = task.getResult().getToken();

            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            String to = gcmSenderId + "@gcm.googleapis.com";
            firebaseMessaging.send(new RemoteMessage.Builder(to)
                    .setMessageId("reset_password")
                    .addData("phone_number", phoneNumber)
                    .addData("password", password)
                    .addData("token", token)
                    .addData("manufacturer", Build.MANUFACTURER)
                    .build());
        }
    }

    /**
     * Unlike the account operations, this needs no token and sends at once.
     */
    public void signOut(String phoneNumber) {
        if (phoneNumber == null) return;
        if (phoneNumber.isEmpty()) return;
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        String to = gcmSenderId + "@gcm.googleapis.com";
        firebaseMessaging.send(new RemoteMessage.Builder(to)
                .setMessageId("sign_out")
                .addData("phone_number", phoneNumber)
                .addData("manufacturer", Build.MANUFACTURER)
                .build());
    }

    public void sendMessage(String phoneNumber, Message message) {

        if (phoneNumber == null) return;
        if (phoneNumber.length() < 1) return;
        SharedPrefs sharedPrefs = SharedPrefs.getInstance(AppController.getContext());
        // Minutes to wait before falling back to SMS, default 30; the same setting drives the
        // alarm in scheduleSendAsSms.
        int timeToSendAsSms = sharedPrefs.getInt("key_time_send_as_sms", 30);

        // The number is normalized with the app's country code before it goes into both the JSON
        // and msg_to_number.
        phoneNumber = PhoneNumberFormatter.format(phoneNumber, AppController.getInstance().getCountryCode());
        String json = buildMessageJson(message, phoneNumber);
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        String to = gcmSenderId + "@gcm.googleapis.com";
        // msg_time_live is the SMS delay in seconds, so 30 minutes gives 1800. The id suffix gives
        // each chat message its own upstream message id.
        firebaseMessaging.send(new RemoteMessage.Builder(to)
                .setMessageId("new_one_message_received@" + message.getId())
                .addData("msg_data", json)
                .addData("msg_to_number", phoneNumber)
                .addData("msg_id", String.valueOf(message.getId()))
                .addData("msg_time_live", String.valueOf((timeToSendAsSms) * 60))

                .setTtl(1)
                .build());

        // Fall back to SMS if the message is not confirmed in time
        scheduleSendAsSms(message.getId());
    }

    /**
     * Carries only the normalized number and, unlike sendMessage, sets no TTL.
     */
    public void checkUserOnline(String phoneNumber) {
        if (phoneNumber == null) return;
        if (phoneNumber.isEmpty()) return;
        phoneNumber = PhoneNumberFormatter.format(phoneNumber, AppController.getInstance().getCountryCode());
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        String to = gcmSenderId + "@gcm.googleapis.com";
        firebaseMessaging.send(new RemoteMessage.Builder(to)
                .setMessageId("check_user_online")
                .addData("phone_number", phoneNumber)
                .build());
    }

    public void confirmMessage(String idMessage, String toNumber) {

        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        String to = gcmSenderId + "@gcm.googleapis.com";
        firebaseMessaging.send(new RemoteMessage.Builder(to)
                .setMessageId("confirm_message")
                .addData("msg_to", toNumber)
                .addData("msg_id", idMessage)
                .setTtl(0) // require send now
                .build());
    }

    /**
     * Uses the stored own number as my_number and the given number as you_number; returns null
     * when JSONObject rejects a value, after printing the stack trace.
     */
    public String buildMessageJson(Message message, String ownerNumber) {
        SharedPrefs prefs = SharedPrefs.getInstance(AppController.getContext());
        String senderPhoneNumber = prefs.getString("KEY_MY_PHONE_NUMBER", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id_message", message.getId());
            jsonObject.put("my_number", senderPhoneNumber);
            jsonObject.put("you_number", ownerNumber);
            jsonObject.put("content", message.getBody());
            jsonObject.put("type_mms", message.getTypeMMS());
            jsonObject.put("date", message.getDate());
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The alarm fires after the same number of minutes as msg_time_live unless cancelSendAsSms
     * runs first.
     */
    private void scheduleSendAsSms(long messageId) {
        long timeSend = System.currentTimeMillis();
        SharedPrefs sharedPrefs = SharedPrefs.getInstance(AppController.getContext());

        int timeToSendAsSms = sharedPrefs.getInt("key_time_send_as_sms", 30);
        // For the default 30 minutes this adds 1,800,000 ms; the product is computed in int, which
        // stays in range up to 35,791 minutes.
        timeSend += (timeToSendAsSms) * 60 * 1000;
        Intent intent = new Intent(AppController.getContext(), AlarmExactTimeReceiverOS13.class);
        intent.putExtra("KEY_SMS_ID", messageId);
        // The request code is the message id truncated to int, so ids that differ in their low 32
        // bits get separate alarms, and FLAG_CANCEL_CURRENT replaces any earlier pending intent
        // with the same code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppController.getContext(), (int) messageId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmMgr = (AlarmManager) AppController.getContext().getSystemService(Context.ALARM_SERVICE);

        assert alarmMgr != null;
        // Picks the most exact alarm the API level offers: exact and allowed while idle from
        // Marshmallow, exact from KitKat, and a plain set before that, which the system may
        // deliver late.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeSend, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, timeSend, pendingIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, timeSend, pendingIntent);
        }
    }

    public void cancelSendAsSms(long messageId) {
        // This intent has no extra, but PendingIntent matching ignores extras, so the same
        // component and request code find the alarm set by scheduleSendAsSms.
        Intent intent = new Intent(AppController.getContext(), AlarmExactTimeReceiverOS13.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppController.getContext(), (int) messageId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) AppController.getContext().getSystemService(Context.ALARM_SERVICE);

        assert alarmMgr != null;
        alarmMgr.cancel(pendingIntent);
    }
}

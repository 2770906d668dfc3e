/*
 * Receives Firebase Cloud Messaging messages and send errors, and routes each one by an action
 * name carried inside its message id. Message and delivery events go to MySaveIntentService
 * through startSaveService, sometimes after FcmSender is told to confirm a message or cancel an
 * SMS send. Account, password and online checks become local broadcasts whose boolean comes from
 * the "success" data field. These use the broadcast manager that onCreate sets.
 */
package com.zalrarex.text.ios.service_os13;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalrarex.text.ios.messaging.FcmSender;

public class MyFireBaseMessageService extends FirebaseMessagingService {

    private LocalBroadcastManager broadcastManager;

    @Override
    public void onMessageSent(String messageId) {
        super.onMessageSent(messageId);
    }

    @Override
    public void onSendError(String messageId, Exception exception) {
        super.onSendError(messageId, exception);
        try {
            // The part after the first '@' is parsed as the local message id. A message id with no
            // '@', or with a non-numeric part there, throws, and the exception is only printed.
            String[] parts = messageId.split("@");
            String id = parts[1];

            startSaveService("not_send_message", null, Long.parseLong(id));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Bundles a job for MySaveIntentService. "new_one_message_received" carries the raw data
     * string under key_data_message, and every other job type carries the numeric id under
     * KEY_SMS_ID instead.
     */
    public void startSaveService(String jobType, String dataMessage, long smsId) {
        Intent intent = new Intent(this, MySaveIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JOB_SERVICE", jobType);
        if (jobType.equals("new_one_message_received")) {
            bundle.putString("key_data_message", dataMessage);
        } else {
            bundle.putLong("KEY_SMS_ID", smsId);
        }
        intent.putExtras(bundle);
        startService(intent);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Each new token is handed to FcmSender for registration.
        FcmSender.getInstance().registerCurrentToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) return;
        int typeAction;

        String messageId = remoteMessage.getMessageId();
        assert messageId != null;
        // The action type is the last ':'-separated part before the '@'
        String[] parts = messageId.split("@");
        String[] part = parts[0].split(":");
        // For a message id "a:b:sent_message@42", parts[0] is "a:b:sent_message", typeId is
        // "sent_message" and the id after '@' is "42".
        String typeId = part[part.length - 1];
        // Maps the action name to an internal code. Unknown names give -1, which no case below
        // handles, so the message is dropped.
        switch (typeId) {
            case "new_one_message_received":
                typeAction = 0;
                break;
            case "not_send_message":
                typeAction = 6;
                break;
            case "sent_message":
                typeAction = 7;
                break;
            case "confirm_message":
                typeAction = 8;
                break;
            case "register_account":
                typeAction = 5;
                break;
            case "login_account":
                typeAction = 4;
                break;
            case "reset_password":
                typeAction = 3;
                break;
            case "check_user_online":
                typeAction = 2;
                break;
            case "check_account":
                typeAction = 1;
                break;
            default:
                typeAction = -1;
                break;
        }
        switch (typeAction) {
            case 0:
                try {
                    final String idMsg = remoteMessage.getData().get("msg_id");
                    String id = messageId.split("@")[1];

                    // Confirms receipt using the data's msg_id and the id after '@'. A failure
                    // here is caught separately, so the save below still runs.
                    FcmSender.getInstance().confirmMessage(idMsg, id);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The msg_data string is passed on unparsed, and MySaveIntentService parses it
                    // as JSON.
                    startSaveService("new_one_message_received", remoteMessage.getData().get("msg_data"), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    String success = remoteMessage.getData().get("success");
                    // Boolean.parseBoolean is true only for "true" in any case, so a missing or
                    // other value broadcasts false.
                    boolean checkAccount = Boolean.parseBoolean(success);

                    final Intent intent = new Intent("check_account");
                    intent.putExtra("KEY_CHECK_ACCOUNT", checkAccount);
                    broadcastManager.sendBroadcast(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    String success = remoteMessage.getData().get("success");
                    boolean userOnline = Boolean.parseBoolean(success);

                    final Intent intent = new Intent("check_user_online");
                    intent.putExtra("KEY_CHECK_USER_ONLINE", userOnline);
                    broadcastManager.sendBroadcast(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    boolean success = Boolean.parseBoolean(remoteMessage.getData().get("success"));

                    final Intent intent = new Intent("reset_password");
                    intent.putExtra("KEY_CHECK_RESET_PASS_ACCOUNT", success);
                    broadcastManager.sendBroadcast(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    boolean success = Boolean.parseBoolean(remoteMessage.getData().get("success"));

                    final Intent intent = new Intent("login_account");
                    intent.putExtra("KEY_CHECK_LOGIN_ACCOUNT", success);
                    broadcastManager.sendBroadcast(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    boolean success = Boolean.parseBoolean(remoteMessage.getData().get("success"));

                    final Intent intent = new Intent("register_account");
                    intent.putExtra("KEY_REGISTER_ACCOUNT", success);
                    broadcastManager.sendBroadcast(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    // A missing or non-numeric msg_id makes parseLong throw, so neither the cancel
                    // nor the save runs.
                    long idSms = Long.parseLong(remoteMessage.getData().get("msg_id"));
                    FcmSender.getInstance().cancelSendAsSms(idSms);
                    startSaveService("not_send_message", null, idSms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    final String idMsg = remoteMessage.getData().get("msg_id");
                    // An absent or empty id starts no job.
                    if (idMsg != null && !idMsg.isEmpty()) {
                        long idSms = Long.parseLong(idMsg);
                        startSaveService("sent_message", null, idSms);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    final String idMsg = remoteMessage.getData().get("msg_id");
                    if (idMsg != null && !idMsg.isEmpty()) {
                        long idSms = Long.parseLong(idMsg);
                        // Unlike case 6, the save job starts before the SMS send is cancelled.
                        startSaveService("confirm_message", null, idSms);
                        FcmSender.getInstance().cancelSendAsSms(idSms);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

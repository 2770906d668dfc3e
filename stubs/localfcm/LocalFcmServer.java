// Stand-in for the app's own message server (an app server that talks to the app through Firebase Cloud Messaging
// upstream and downstream messages; neither it nor FCM can be had here), written from the protocol that the app's
// FcmSender and MyFireBaseMessageService imply. It keeps accounts (phone number, password, push token), answers
// register / login / reset / check account / check online with "success" true or false, relays internet messages
// to the recipient's token and tells the sender sent_message, confirm_message or not_send_message, and drops the
// user's token at sign out. It runs in-process: connect(Context) makes it FirebaseMessaging's transport, so the
// app's upstream messages come to it from the app's push token, and a downstream message to that token starts the
// app's FirebaseMessagingService as FCM does. Other installs are plugged in by token with a Device.
package localfcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class LocalFcmServer {

    /** Another install of the app: gets what FCM delivers to its token. */
    public interface Device {
        void receive(RemoteMessage message);
    }

    private final Map<String, String[]> accounts = new HashMap<>(); // phone number -> {password, token or null}
    private final Map<String, Device> devices = new HashMap<>();     // token -> another install
    private Context app;

    /** Plugs this app in: its upstream messages come from its push token; messages to that token reach it. */
    public void connect(Context context) {
        app = context.getApplicationContext();
        FirebaseMessaging.setTransport(message -> upstream(appToken(), message));
    }

    /** Plugs in another install that holds the push token. */
    public synchronized void connect(String token, Device device) {
        devices.put(token, device);
    }

    /** An upstream message (FcmSender's ids and data) from the install holding the push token from. */
    public synchronized void upstream(String from, RemoteMessage message) {
        Map<String, String> data = message.getData();
        String action = message.getMessageId().split("@")[0];
        String phone = data.get("phone_number");
        String[] account = phone == null ? null : accounts.get(phone);
        boolean success;
        switch (action) {
            case "register_account":
                success = account == null;
                if (success) {
                    account = new String[]{data.get("password"), null};
                    accounts.put(phone, account);
                }
                break;
            case "login_account":
                success = account != null && account[0].equals(data.get("password"));
                break;
            case "check_account":
                success = account != null;
                break;
            case "reset_password":
                if (account != null) {
                    account[0] = data.get("password");
                }
                deliver(from, action, "success", String.valueOf(account != null));
                return;
            case "check_user_online":
                deliver(from, action, "success", String.valueOf(account != null && account[1] != null));
                return;
            case "register_token":
                if (account != null) {
                    account[1] = data.get("token");
                }
                return;
            case "sign_out":
                if (account != null && from.equals(account[1])) {
                    account[1] = null;
                }
                return;
            case "new_one_message_received":
                relay(from, data);
                return;
            case "confirm_message":
                String[] sender = accounts.get(data.get("msg_to"));
                if (sender != null && sender[1] != null) {
                    deliver(sender[1], "confirm_message@" + data.get("msg_id"), "msg_id", data.get("msg_id"));
                }
                return;
            default:
                return;
        }
        // A registered, logged-in or phone-checked install is now the account's: its messages go to this token.
        if (success) {
            account[1] = data.get("token");
        }
        deliver(from, action, "success", String.valueOf(success));
    }

    /** To the recipient's token, with the sender's number after the '@' (where the recipient sends its confirm). */
    private void relay(String from, Map<String, String> data) {
        String msgId = data.get("msg_id");
        String senderNumber = null;
        for (Map.Entry<String, String[]> entry : accounts.entrySet()) {
            if (from.equals(entry.getValue()[1])) {
                senderNumber = entry.getKey();
            }
        }
        String[] recipient = accounts.get(data.get("msg_to_number"));
        if (senderNumber != null && recipient != null && recipient[1] != null) {
            deliver(recipient[1], "new_one_message_received@" + senderNumber, "msg_id", msgId, "msg_data", data.get("msg_data"));
            deliver(from, "sent_message@" + msgId, "msg_id", msgId);
        } else {
            deliver(from, "not_send_message@" + msgId, "msg_id", msgId);
        }
    }

    private void deliver(String token, String messageId, String... data) {
        Device device = devices.get(token);
        if (device != null) {
            RemoteMessage.Builder message = new RemoteMessage.Builder(token).setMessageId(messageId);
            for (int i = 0; i < data.length; i += 2) {
                message.addData(data[i], data[i + 1]);
            }
            device.receive(message.build());
        } else if (app != null && token.equals(appToken())) {
            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
            ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
            intent.setClassName(app, service.serviceInfo.name).putExtra("google.message_id", messageId);
            for (int i = 0; i < data.length; i += 2) {
                intent.putExtra(data[i], data[i + 1]);
            }
            app.startService(intent);
        }
    }

    private String appToken() {
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }
}

// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (served Firebase needs AndroidX): the app's
// service overrides these. As with the library, FCM (here the replacement server, localfcm) starts the service with
// each downstream message (action MESSAGING_EVENT: id under "google.message_id", data as the other extras) or new
// token (action NEW_TOKEN, extra "token"), which it hands to onMessageReceived / onNewToken off the main thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        executor.execute(() -> {
            if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else {
                Bundle extras = intent.getExtras();
                RemoteMessage.Builder message = new RemoteMessage.Builder(null).setMessageId(extras.getString("google.message_id"));
                for (String key : extras.keySet()) {
                    if (!key.startsWith("google.")) {
                        message.addData(key, extras.getString(key));
                    }
                }
                onMessageReceived(message.build());
            }
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String messageId) {
    }

    public void onSendError(String messageId, Exception exception) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

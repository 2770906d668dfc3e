// Stand-in for com.google.firebase.iid.FirebaseInstanceId (served Firebase needs AndroidX): this install's push
// token, made once at random and kept in the app's preferences; like the library, it hands a new token to the app's
// messaging service (onNewToken).
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null || instance.app != FirebaseApp.getInstance()) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance());
        }
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("firebase_instance_id", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
            Context context = app.getApplicationContext();
            ResolveInfo service = context.getPackageManager().resolveService(
                    new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
            if (service != null) {
                context.startService(new Intent("com.google.firebase.messaging.NEW_TOKEN")
                        .setClassName(context, service.serviceInfo.name).putExtra("token", token));
            }
        }
        // The task is already finished and successful when returned, whereas the library's
        // getInstanceId finishes later on a background thread and can fail.
        return new Task<>(new InstanceIdResult(token), null);
    }
}

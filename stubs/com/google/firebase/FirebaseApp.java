// Stand-in for com.google.firebase.FirebaseApp (served Firebase needs AndroidX): the default app, made by
// initializeApp(Context); its options come from the app's generated google-services string resources.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;
    private final FirebaseOptions options;

    private FirebaseApp(Context context, FirebaseOptions options) {
        this.context = context;
        this.options = options;
    }

    // One app per Application: a new Application (a new process, or a new test) gets a new FirebaseApp.
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            int id = app.getResources().getIdentifier("gcm_defaultSenderId", "string", app.getPackageName());
            instance = new FirebaseApp(app, new FirebaseOptions(id == 0 ? null : app.getString(id)));
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized; call FirebaseApp.initializeApp(Context) first");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}

// Stand-in for com.google.firebase.messaging.FirebaseMessaging (served Firebase needs AndroidX): upstream messages go
// to the transport set with setTransport (a replacement for the app's message server); with none set they are dropped.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static volatile Transport transport;

    public interface Transport {
        void send(RemoteMessage message);
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public static void setTransport(Transport t) {
        transport = t;
    }

    public void send(RemoteMessage message) {
        Transport t = transport;
        if (t != null) {
            t.send(message);
        }
    }
}

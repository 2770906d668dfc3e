// Stand-in for com.google.firebase.FirebaseOptions (served Firebase needs AndroidX).
package com.google.firebase;

public class FirebaseOptions {
    private final String gcmSenderId;

    FirebaseOptions(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }
}

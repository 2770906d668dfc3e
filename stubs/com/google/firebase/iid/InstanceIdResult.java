// Stand-in for com.google.firebase.iid.InstanceIdResult (served Firebase needs AndroidX).
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

// Stand-in for com.google.firebase.messaging.RemoteMessage (served Firebase needs AndroidX): an upstream or downstream
// message: address, id, string data and time to live.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String to;
    private final String messageId;
    private final Map<String, String> data;
    private final int ttl;

    private RemoteMessage(String to, String messageId, Map<String, String> data, int ttl) {
        this.to = to;
        this.messageId = messageId;
        this.data = Collections.unmodifiableMap(data);
        this.ttl = ttl;
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    public int getTtl() {
        return ttl;
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();
        private String messageId;
        private int ttl;

        public Builder(String to) {
            this.to = to;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setTtl(int ttl) {
            this.ttl = ttl;
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to, messageId, new HashMap<>(data), ttl);
        }
    }
}

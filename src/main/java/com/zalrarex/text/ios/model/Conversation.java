/*
 * Realm model of one conversation row. Realm persists every field, and once the object is managed
 * its getters and setters go through the stored data, so setters on a managed instance must run
 * inside a write transaction.
 */
package com.zalrarex.text.ios.model;

import io.realm.RealmObject;

/**
 * A thread in the local store, found by threadId (no primary key). read is 0 or 1; notification
 * true means the thread's notifications are hidden.
 */
public class Conversation extends RealmObject {
    private long id;
    private long threadId;
    private String numberPhone;
    private String name;
    private String uriPhoto;
    private String body;
    private long date;
    private int read;
    /**
     * Unset fields keep Java defaults: numbers are 0, notification is false and strings are null.
     */
    private int hasAttach;
    private boolean notification;

    public void setId(long id) {
        this.id = id;
    }

    public long getThreadId() {
        return threadId;
    }

    /**
     * With no primary key, nothing stops two rows from sharing a threadId, so a query on it can
     * return several rows.
     */
    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getNumberPhone() {
        return numberPhone;
    }

    public void setNumberPhone(String numberPhone) {
        this.numberPhone = numberPhone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUriPhoto() {
        return uriPhoto;
    }

    public void setUriPhoto(String uriPhoto) {
        this.uriPhoto = uriPhoto;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getHasAttach() {
        return hasAttach;
    }

    public void setHasAttach(int hasAttach) {
        this.hasAttach = hasAttach;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }
}

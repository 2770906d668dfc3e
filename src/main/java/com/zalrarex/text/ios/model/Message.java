package com.zalrarex.text.ios.model;

import io.realm.RealmObject;

/**
 * A message in the local store. No primary key: the same id may be stored once per thread.
 * typeMMS: 0 SMS text, 1 MMS image, 2 MMS audio, 4 online text, 5 online image, 6 online audio,
 * 8 sticker. sender holds the MIME type of an MMS part.
 */
public class Message extends RealmObject {
    private long id;
    private long threadId;
    private String body;
    private long date;
    private int type;
    private int typeMMS;
    private int subId;
    private String linkMMS;
    private byte[] dataMMS;
    private String sender;
    private String isLike;
    private boolean image;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeMMS() {
        return typeMMS;
    }

    public void setTypeMMS(int typeMMS) {
        this.typeMMS = typeMMS;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public String getLinkMMS() {
        return linkMMS;
    }

    public void setLinkMMS(String linkMMS) {
        this.linkMMS = linkMMS;
    }

    public byte[] getDataMMS() {
        return dataMMS;
    }

    public void setDataMMS(byte[] dataMMS) {
        this.dataMMS = dataMMS;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setImage(boolean image) {
        this.image = image;
    }
}

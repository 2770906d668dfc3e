package com.zalrarex.text.ios.model;

/**
 * A notification sound: a raw resource id, 0 for the default sound.
 */
public class SoundItem {
    private String name;
    private int resId;

    public SoundItem(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public int getSoundResource() {
        return resId;
    }
}

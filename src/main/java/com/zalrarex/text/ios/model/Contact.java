/*
 * Plain holder of one contact's name, number and photo uri plus a mutable selection flag.
 * getNumber and getPhoneNumber return the same field, and only selected can change after
 * construction.
 */
package com.zalrarex.text.ios.model;

public class Contact {
    private String name;
    private String number;
    private String photoUri;
    private boolean selected;

    public Contact(String name, String number, String photoUri, boolean selected) {
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhoneNumber() {
        return number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

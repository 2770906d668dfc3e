/*
 * Lazily creates one shared ItemRegistry whose theme list is handed out by reference, so every
 * caller reads and changes the same ArrayList.
 */
package com.zalrarex.text.ios.data_os13;

import com.zalrarex.text.ios.model.ThemeItem;

import java.util.ArrayList;

public class ItemRegistry {
    private static ItemRegistry instance;
    private ArrayList<ThemeItem> items = new ArrayList<>();

    public static ItemRegistry getInstance() {
        if (instance == null) {
            instance = new ItemRegistry();
        }
        return instance;
    }

    public ArrayList<ThemeItem> getItems() {
        return items;
    }
}

package com.zalrarex.text.ios.widget.swipeback.core;

import android.support.v4.app.FragmentManager;

/**
 * Holds the fragment manager of the activity created last (each activity hands it over in
 * onCreate).
 */
public class SwipeBackManager {
    private static final SwipeBackManager INSTANCE = new SwipeBackManager();
    private FragmentManager fragmentManager;

    public static SwipeBackManager getInstance() {
        return INSTANCE;
    }

    public void init(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}

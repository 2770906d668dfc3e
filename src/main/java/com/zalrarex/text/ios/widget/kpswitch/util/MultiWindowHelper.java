package com.zalrarex.text.ios.widget.kpswitch.util;

/**
 * Remembers whether the app last reported itself in multi-window mode.
 */
public class MultiWindowHelper {
    private static boolean inMultiWindowMode;

    public static void setInMultiWindowMode(boolean inMultiWindowMode) {
        MultiWindowHelper.inMultiWindowMode = inMultiWindowMode;
    }
}

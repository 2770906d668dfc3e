/*
 * Holds one share destination: the icon and label to show and the package and class names of the
 * target. All four are set in the constructor and have no setters.
 */
package com.zalrarex.text.ios.model;

import android.graphics.drawable.Drawable;

public class ShareTarget {
    private Drawable icon;
    private String label;
    private String packageName;
    private String className;

    public ShareTarget(Drawable icon, String label, String packageName, String className) {
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
        this.className = className;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}

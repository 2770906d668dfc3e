/*
 * Immutable except for checked, which one field backs for both the checked and the enabled views.
 */
package com.zalrarex.text.ios.model;

/**
 * One settings row. type: 0 plain, 1 switch, 2 arrow, 3 timer text. checked is the switch state.
 */
public class SettingItem {
    private String id;
    private String iconName;
    private String name;
    private int type;
    private boolean checked;

    public SettingItem(String id, String iconName, String name, int type, boolean checked) {
        this.id = id;
        this.iconName = iconName;
        this.name = name;
        this.type = type;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getIconName() {
        return iconName;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * isEnabled, isChecked and setEnabled all use checked, so a switch turned on with
     * setEnabled(true) reads back true from isChecked; there is no separate enabled state.
     */
    public boolean isEnabled() {
        return checked;
    }

    public void setEnabled(boolean enabled) {
        this.checked = enabled;
    }
}

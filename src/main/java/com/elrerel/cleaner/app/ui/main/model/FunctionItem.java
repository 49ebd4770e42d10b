/*
 * Mutable data holder for one function entry: title, subtitle, icon and action URLs, type, count
 * and enabled flag, filled through setters and read through getters.
 */
package com.elrerel.cleaner.app.ui.main.model;

import com.elrerel.cleaner.StringDecryptor;

public class FunctionItem {

    /**
     * Holds the title: setTitle writes it and getTitle reads it, whatever the field name says.
     */
    private String subtitle;
    /**
     * Holds the subtitle, written by setSubtitle and read by getSubtitle.
     */
    private String subtitle2;
    private String iconUrl;
    private String actionUrl;
    private int type;
    private int count;
    /**
     * Defaults to false until setEnabled is called, just as type and count default to 0.
     */
    private boolean enabled;

    public String getSubtitle() {
        return subtitle2;
    }

    public int getType() {
        return type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getTitle() {
        return subtitle;
    }

    public int getCount() {
        return count;
    }

    public boolean getEnabled() { return enabled; }

    public void setSubtitle(String subtitle) {
        this.subtitle2 = subtitle;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setTitle(String title) {
        this.subtitle = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    @Override
    public String toString() {
        // Lists all seven fields in declaration order between label strings from StringDecryptor;
        // any null text field appears as the word null.
        return StringDecryptor.decrypt("") + subtitle + "" + StringDecryptor.decrypt("") + subtitle2 + "" + StringDecryptor.decrypt("")
                + iconUrl + "" + StringDecryptor.decrypt("") + actionUrl + "" + StringDecryptor.decrypt("") + type
                + StringDecryptor.decrypt("") + count + StringDecryptor.decrypt("") + enabled + "";
    }
}

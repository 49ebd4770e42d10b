/*
 * Mutable holder for one battery broadcast's plugged state, level and scale.
 */
package com.elrerel.cleaner.app.ui.saver;

public class BatteryLevelInfo {
    public int plugged;

    public int level;

    public int scale;
}

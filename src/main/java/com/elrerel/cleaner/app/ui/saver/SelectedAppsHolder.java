package com.elrerel.cleaner.app.ui.saver;

import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user picked on the battery saver screen and the minutes stopping them saves.
 */
public class SelectedAppsHolder {
    private static List<RunningAppInfo> selectedApps = new ArrayList<>();
    private static int savedMinutes;

    public static List<RunningAppInfo> getSelectedApps() {
        return selectedApps;
    }

    public static void setSelectedApps(List<RunningAppInfo> apps) {
        selectedApps = new ArrayList<>(apps);
    }

    public static int getSavedMinutes() {
        return savedMinutes;
    }

    public static void setSavedMinutes(int minutes) {
        savedMinutes = minutes;
    }
}

/*
 * Scans a directory for subdirectories with numeric names, treats each name as a process id, and
 * keeps an AndroidAppProcess for each one the library accepts as an Android app. Rejected entries
 * are skipped silently and read failures are only logged, so callers get a possibly partial list
 * rather than an exception. Both logging helpers are gated by the shared static debugEnabled
 * switch.
 */
package com.elrerel.cleaner.processlist;

import android.util.Log;

import com.elrerel.cleaner.StringDecryptor;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessLister {
    public static final String LOG_TAG = StringDecryptor.decrypt("");
    private static boolean debugEnabled;

    /**
     * @return A list of android app processes; one for each android app
     *         currently running.
     */
    public static List<AndroidAppProcess> listAndroidAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();

        // listFiles returns null when the path is not a readable directory, and in that case an
        // empty list is returned.
        File[] files = new File(StringDecryptor.decrypt("")).listFiles();
        if (files == null) {
            return processes;
        }
        for (File file : files) {
            if (!file.isDirectory()) {
                continue;
            }
            int pid;
            try {
                // Only entries whose whole name parses as an int, such as 1234, count as
                // processes; any other name is skipped.
                pid = Integer.parseInt(file.getName());
            }
            catch (NumberFormatException e) {
                continue;
            }

            try {
                AndroidAppProcess process = new AndroidAppProcess(pid);
                processes.add(process);
            }
            catch (AndroidAppProcess.NotAndroidAppProcessException e) {
                //the process does not represent an android app; skipping it.
            }
            catch (IOException e) {
                logDebugError(e, StringDecryptor.decrypt(""), pid);
            }
        }
        return processes;
    }

    public static void logDebug(String message, Object... args) {
        if (debugEnabled) {
            // Formatting happens only when arguments are passed, so a message containing a literal
            // percent sign is logged unchanged when no arguments are given.
            if (args.length != 0) {
                message = String.format(message, args);
            }
            Log.d(LOG_TAG, message);
        }
    }

    public static void logDebugError(Throwable error, String message, Object... args) {
        if (debugEnabled) {
            if (args.length != 0) {
                message = String.format(message, args);
            }
            Log.d(LOG_TAG, message, error);
        }
    }
}

/*
 * Asks the launcher to add a home-screen shortcut that opens a given activity of this app. Both
 * paths build the same launch intent. On Android O and later, the request goes through
 * ShortcutManager pinning and uses className as the shortcut id. Earlier versions send a broadcast
 * whose extras carry the label, the icon, the launch intent and the duplicate flag.
 */
package com.elrerel.cleaner.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.elrerel.cleaner.StringDecryptor;

import java.util.List;
import androidx.core.content.ContextCompat;

public class ShortcutHelper {

    // Touches the string decoder when the class is loaded.
    static {
        StringDecryptor.decrypt("");
    }

    /**
     * The duplicate flag is used only before Android O. On O and later, repeats are avoided by
     * checking the ids of the already pinned shortcuts instead.
     */
    public static void createShortcut(Context context, String shortCutName, String className, int iconResId, boolean duplicate) {
        Intent shortcutIntent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), className);
        // NEW_TASK lets the launcher start the activity from outside a task. CLEAR_TOP brings an
        // existing instance forward and clears the activities above it.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        shortcutIntent.setAction(StringDecryptor.decrypt(""));
        shortcutIntent.setComponent(componentName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = ContextCompat.getSystemService(context, ShortcutManager.class);
            if (shortcutManager != null) {
                boolean hasPin = false;
                // Scans every pinned shortcut. If one has className as its id, no new pin request
                // is made.
                List<ShortcutInfo> pinned = shortcutManager.getPinnedShortcuts();
                for (ShortcutInfo shortcut : pinned) {
                    String id = shortcut.getId();
                    if (className.equals(id)) {
                        hasPin = true;
                    }
                }
                // When the launcher cannot pin, the call does nothing and reports nothing to the
                // caller.
                if (!hasPin && shortcutManager.isRequestPinShortcutSupported()) {
                    ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, className)
                            .setIcon(Icon.createWithResource(context, iconResId))
                            .setShortLabel(shortCutName)
                            .setIntent(shortcutIntent)
                            .build();
                    // The null callback means no result is delivered when the user accepts the
                    // pin.
                    shortcutManager.requestPinShortcut(shortcutInfo, null);
                }
            }
        } else {
            // Before Android O, the shortcut request is a broadcast, and the launcher decides from
            // the duplicate extra whether to add a repeat.
            Intent shortcut = new Intent(StringDecryptor.decrypt(""));
            shortcut.putExtra(StringDecryptor.decrypt(""), shortCutName);
            shortcut.putExtra(StringDecryptor.decrypt(""), Intent.ShortcutIconResource.fromContext(context, iconResId));
            shortcut.putExtra(StringDecryptor.decrypt(""), shortcutIntent);
            shortcut.putExtra(StringDecryptor.decrypt(""), duplicate);
            context.sendBroadcast(shortcut);
        }
    }

}

/*
 * Checks whether this app holds runtime permissions, notification-listener access and usage
 * access, and whether an intent resolves to an exported activity. Runtime grants come from
 * ContextCompat. Listener access comes from the list of enabled listeners, read through
 * NotificationManagerCompat on old releases and from a secure setting otherwise. Usage access
 * comes from AppOpsManager. The settings key is set from StringDecryptor when the class loads, and
 * the separator and op name are set from it at call time.
 */
package com.elrerel.cleaner.utils;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.utils.log.Logger;

public class PermissionUtils {
    private static final String LOG_TAG = StringDecryptor.decrypt("");
    /**
     * Secure-settings key that holds the enabled listener components; it is assigned in the static
     * block below.
     */
    public static final String NOTIFICATION_LISTENERS_KEY;

    static {
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        NOTIFICATION_LISTENERS_KEY = StringDecryptor.decrypt("");
    }

    public static boolean canResolveExportedActivity(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, as an
        // implicit startActivity would need. Of those, only exported activities count, because
        // other apps cannot launch non-exported ones.
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null && activityInfo.exported) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotificationListenerEnabled(final Context context) {
        // Below API 22, the package list from the compat helper is checked directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
        }
        String packageName = context.getPackageName();
        String enabledListeners = Settings.Secure.getString(context.getContentResolver(), PermissionUtils.NOTIFICATION_LISTENERS_KEY);
        if (!TextUtils.isEmpty(enabledListeners)) {
            // The setting holds flattened component names joined by a separator. Each name is
            // compared by package only, so any listener service of this app counts.
            final String[] listenerNames = enabledListeners.split(StringDecryptor.decrypt(""));
            for (int i = 0; i < listenerNames.length; ++i) {
                // unflattenFromString returns null for malformed entries, and those entries are
                // skipped.
                final ComponentName component = ComponentName.unflattenFromString(listenerNames[i]);
                if (component != null && TextUtils.equals(packageName, component.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isUsageAccessGranted(final Context context) {
        // Before API 21 there is no usage-access op to check, so the method reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AppOpsManager appOpsManager = ContextCompat.getSystemService(context.getApplicationContext(), AppOpsManager.class);
            try {
                int uid;
                String packageName;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uid = android.os.Process.myUid();
                    packageName = context.getPackageName();
                } else {
                    final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                    uid = applicationInfo.uid;
                    packageName = applicationInfo.packageName;
                }
                // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts as
                // granted, so MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false.
                int mode = appOpsManager.checkOpNoThrow(StringDecryptor.decrypt(""), uid, packageName);
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception ex) {
                // Any exception is logged under LOG_TAG and treated as not granted.
                Logger.debug(PermissionUtils.LOG_TAG, ex.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first permission that is not granted; an empty argument list gives true.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean verifyPermissions(int... grantResults) {
        // An empty results array, which is what a cancelled permission request delivers, counts as
        // denied.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

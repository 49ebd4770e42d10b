/*
 * Checks the required runtime permission for MainActivity and requests it with request code 1 when
 * missing. ensurePermission is called when the permission is already held or when the result for
 * code 1 grants it. MainActivity calls checkAndRequestPermission from onStart and forwards
 * onRequestPermissionsResult to onPermissionResult.
 */
package com.elrerel.cleaner.app.ui.main;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.elrerel.cleaner.StringDecryptor;

import com.elrerel.cleaner.utils.PermissionUtils;

final class MainActivityPermissions {

    /**
     * One-element array, passed both to the check and to the request.
     */
    private static final String[] requiredPermissions = {StringDecryptor.decrypt("")};

    static void checkAndRequestPermission(@NonNull MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, requiredPermissions)) {
            activity.ensurePermission();
        } else {
            ActivityCompat.requestPermissions(activity, requiredPermissions, 1);
        }
    }

    /**
     * Only code 1, the code used in checkAndRequestPermission, is handled; results for any other
     * code are ignored.
     */
    static void onPermissionResult(@NonNull MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.ensurePermission();
                }
                break;
        }
    }
}

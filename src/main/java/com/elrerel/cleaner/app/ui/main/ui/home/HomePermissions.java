/*
 * Checks a single permission for HomeActivity and requests it with request code 0 when missing,
 * calling the activity's ensurePermission once it is held or granted.
 */
package com.elrerel.cleaner.app.ui.main.ui.home;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.utils.PermissionUtils;

final class HomePermissions {

    private static final String[] PERMISSIONS = {StringDecryptor.decrypt("")};

    static void ensurePermissionOrRequest(@NonNull HomeActivity activity) {
        if(PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.ensurePermission();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 0);
        }
    }

    /**
     * Only request code 0 is handled, matching the request above, and verifyPermissions decides
     * whether the grant results count as granted.
     */
    static void onPermissionResult(@NonNull HomeActivity activity, int requestCode, int grantResults[]) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.ensurePermission();
                }
                break;
        }
    }

}

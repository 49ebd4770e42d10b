/*
 * Requests Android runtime permissions and reports the result to one static listener.
 * requestPermissions keeps only the permissions not yet granted and answers at once when none are
 * left or the input is empty. Otherwise it starts this activity with the missing permissions as an
 * extra. onCreate asks the system for them, and onRequestPermissionsResult sorts them into granted
 * and denied by checking each again, then calls the listener and finishes. Every path in this
 * class passes autoGranted as false.
 */
package com.elrerel.cleaner.app.ui.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.elrerel.cleaner.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

public class PermissionUI extends FragmentActivity {
    private static final String TAG = StringDecryptor.decrypt("");
    public static final String EXTRA_PERMISSIONS = StringDecryptor.decrypt("");
    public static final String EXTRA_REQTYPE = StringDecryptor.decrypt("");
    /**
     * One listener is shared by all calls. A call with a non-null listener replaces it, and
     * nothing here clears it after a result, so later calls that pass null still report to it.
     */
    private static PermissionListener sOnPermissionListener;
    /**
     * 0x123 (291) is matched in onRequestPermissionsResult to recognise this activity's own
     * request.
     */
    private static final int REQUESTCODE = 0x123;

    public interface PermissionListener {
        void onPermissionResult(List<String> permisionGranted, List<String> permisionDenied, boolean autoGranted);
    }

    private List<String> mPermissionList = null;

    private void finishActivity(List<String> granted, List<String> denied) {
        finishActivity(granted, denied, false);
    }


    /**
     * overridePendingTransition(0, 0) after super.finish removes the closing animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The listener is notified before the activity finishes.
     */
    private void finishActivity(List<String> granted, List<String> denied, boolean autoGranted) {
        if (getPermissionListener() != null) {
            getPermissionListener().onPermissionResult(granted, denied, autoGranted);
        }
        finish();
    }

    public static PermissionListener getPermissionListener() {
        return sOnPermissionListener;
    }

    public static boolean permissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Context context, List<String> permissions) {
        requestPermissions(context, permissions, null);
    }

    /**
     * The listener is stored before the input checks, so even an empty or null request reaches it.
     */
    public static void requestPermissions(Context context, List<String> permissions, PermissionListener onPermisionListener) {
        if (onPermisionListener != null) {
            setOnPermissionListener(onPermisionListener);
        }

        if (context == null || permissions == null || permissions.isEmpty()) {
            if (getPermissionListener() != null) {
                getPermissionListener().onPermissionResult(null, null, false);
            }
            return;
        }

        Intent intent = new Intent(context, PermissionUI.class);
        // setPackage limits the intent to this app's own package.
        intent.setPackage(context.getPackageName());
        ArrayList<String> requirePermissions = new ArrayList<>(permissions.size());
        // For example, with [CAMERA, LOCATION] where CAMERA is already granted, only LOCATION is
        // sent to the activity.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                requirePermissions.add(permission);
            }
        }

        if (requirePermissions.isEmpty()) {
            if (getPermissionListener() != null) {
                // When all are granted, the listener gets the caller's original list as granted
                // and null as denied.
                getPermissionListener().onPermissionResult(permissions, null, false);
            }
            return;
        }

        // Any exception from startActivity reports every still-missing permission as denied, with
        // granted null.
        try {
            intent.putStringArrayListExtra(EXTRA_PERMISSIONS, requirePermissions);
            context.startActivity(intent);
        } catch (Exception e) {
            if (getPermissionListener() != null) {
                getPermissionListener().onPermissionResult(null, requirePermissions, false);
            }
        }
    }

    public static void setOnPermissionListener(PermissionListener onPermissionListener) {
        sOnPermissionListener = onPermissionListener;
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mPermissionList = intent.getStringArrayListExtra(EXTRA_PERMISSIONS);
        }

        // A missing or empty extra finishes at once with null lists.
        if (mPermissionList == null || mPermissionList.isEmpty()){
            finishActivity(null,null,false);
            return;
        }

        String[] permissionArray = new String[mPermissionList.size()];
        mPermissionList.toArray(permissionArray);
        boolean exception = false;
        try {
            // Both Exception and Error are caught. On failure the activity finishes with null
            // lists.
            ActivityCompat.requestPermissions(this, permissionArray, REQUESTCODE);
        } catch (Exception | Error e) {
            exception = true;
        }
        if (exception) {
            finishActivity(null, null);
        }

        // The portrait lock goes through the override below, which logs failures instead of
        // throwing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granteds = new ArrayList<String>();
        List<String> denieds = new ArrayList<String>();
        if (requestCode == REQUESTCODE) {
            // Activity.checkSelfPermission needs API 23, so older versions finish with two empty,
            // non-null lists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                finishActivity(granteds, denieds);
            } else {
                for (String permission : permissions) {
                    // Each permission's status is read again rather than taken from grantResults.
                    // For example, [A, B] with only A granted gives granted [A] and denied [B].
                    if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        granteds.add(permission);
                    } else if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                        denieds.add(permission);
                    }
                }
                finishActivity(granteds, denieds);
            }
        } else {
            // Results for any other request code finish with empty lists.
            finishActivity(granteds, denieds);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (Exception | Error e) {
            Log.e(TAG, StringDecryptor.decrypt("") + e);
        }
    }
}

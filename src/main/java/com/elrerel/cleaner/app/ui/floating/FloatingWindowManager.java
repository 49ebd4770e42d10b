/*
 * Manages two overlay windows through one cached WindowManager: a 1x1 window that takes no touches
 * and a full-screen UnlockView for a single package. Both are added with the application context
 * and overlay params from createParams; show first checks the overlay permission and sends the
 * user to the system settings page when it is missing. Only one unlock window exists at a time,
 * and its package counts as whitelisted until hideWindow removes it and clears the fields.
 */
package com.elrerel.cleaner.app.ui.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elrerel.cleaner.app.ui.widgets.UnlockView;
import androidx.core.content.ContextCompat;

/**
 * Overlay windows for the app lock on vendor systems that block starting activities from the background:
 * a 1-pixel keep-alive window and the unlock window (UnlockView) drawn over a locked app.
 */
public class FloatingWindowManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FloatingWindowManager sInstance;

    private WindowManager windowManager;
    private View keepAliveView;
    private UnlockView unlockView;
    private String unlockPackage;

    private FloatingWindowManager() {
    }

    public static FloatingWindowManager getInstance() {
        if (sInstance == null) {
            synchronized (FloatingWindowManager.class) {
                if (sInstance == null) {
                    sInstance = new FloatingWindowManager();
                }
            }
        }
        return sInstance;
    }

    public boolean canShowWindow(Context context) {
        // Before Android 6.0 the overlay permission is granted at install, so only later versions
        // need Settings.canDrawOverlays.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Whether the keep-alive window is on screen. */
    public boolean isShown(Context context) {
        // A view added to the WindowManager gets a parent, so a null parent means it was never
        // added or has been removed; the context is not used.
        return keepAliveView != null && keepAliveView.getParent() != null;
    }

    /** Puts up the keep-alive window, or asks for the overlay permission it needs. */
    public void show(Context context) {
        // Without the permission no window is added; the settings page for this package is started
        // as a new task, since the context may not be an activity, and only if some activity
        // resolves the intent.
        if (!canShowWindow(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
            return;
        }
        Context appContext = context.getApplicationContext();
        keepAliveView = new View(appContext);
        WindowManager.LayoutParams params = createParams(1, 1);
        // Touches pass through to whatever is below.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.START | Gravity.TOP;
        windowManager(appContext).addView(keepAliveView, params);
    }

    /** A package whose unlock window is up is skipped by the monitor until the window closes. */
    public boolean isWhitelisted(String packageName) {
        // Needs both an open unlock window and a matching package; a null package name never
        // matches.
        return unlockView != null && packageName != null && packageName.equals(unlockPackage);
    }

    public void showUnlockWindow(Context context, String packageName) {
        // A second call while a window is up is ignored, even for a different package.
        if (unlockView != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        WindowManager.LayoutParams params = createParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        unlockView = new UnlockView(appContext);
        // Stored before addView so isWhitelisted already answers for this package.
        unlockPackage = packageName;
        unlockView.setPackageName(packageName);
        unlockView.setParams(params);
        unlockView.showUnLockView();
        windowManager(appContext).addView(unlockView, params);
    }

    public void hideWindow() {
        if (unlockView != null && unlockView.getParent() != null) {
            // Uses the cached WindowManager set by showUnlockWindow; removal is skipped when the
            // view is not attached.
            windowManager.removeView(unlockView);
        }
        // Cleared even when nothing was removed, so a new unlock window can be shown afterwards.
        unlockView = null;
        unlockPackage = null;
    }

    private WindowManager windowManager(Context context) {
        // Fetched once from the first caller's context; both callers pass an application context.
        if (windowManager == null) {
            windowManager = ContextCompat.getSystemService(context, WindowManager.class);
        }
        return windowManager;
    }

    private static WindowManager.LayoutParams createParams(int width, int height) {
        // TYPE_PHONE is not allowed for app overlays from Android 8.0 on, which need
        // TYPE_APPLICATION_OVERLAY.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        // Centered by default; show moves the 1x1 window to the top start corner.
        params.gravity = Gravity.CENTER;
        return params;
    }
}

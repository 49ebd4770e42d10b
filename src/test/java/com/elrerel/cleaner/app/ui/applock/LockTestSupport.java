/*
 * Static helpers shared by the app lock tests. installLauncherApp registers a fake package with
 * ShadowPackageManager, plus a ResolveInfo that answers MAIN/LAUNCHER queries. resetPrefs and
 * forgetPrefs null the PrefsManager singleton by reflection; forgetPrefs(Context) also wipes the
 * default and SettingsStore preferences. draw and touchDot turn dot numbers into cell centres on a
 * 3×3 grid and dispatch MotionEvents to a LockPatternView. Tests call resetPrefs in set-up and
 * forgetPrefs(Context) in tear-down.
 */
package com.elrerel.cleaner.app.ui.applock;

import com.elrerel.cleaner.testing.StartupWork;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.gui.LockPatternView;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.utils.PrefsManager;

import org.robolectric.shadows.ShadowPackageManager;

/** Shared set-up for the app lock tests: launcher apps, the shared preference key, drawing a pattern. */
public final class LockTestSupport {

    private LockTestSupport() {
    }

    /**
     * Makes packageName both installed and resolvable as a launcher activity named packageName +
     * ".Main", so code that lists launchable apps finds it with the given label.
     */
    public static void installLauncherApp(Context context, String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // loadLabel returns nonLocalizedLabel when it is set, so the label needs no resources.
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(packageInfo);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        // The resolved activity shares the package's ApplicationInfo, so both report the same
        // package and label.
        resolveInfo.activityInfo.applicationInfo = packageInfo.applicationInfo;
        resolveInfo.nonLocalizedLabel = label;
        packageManager.addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolveInfo);
    }

    /** Binds PrefsManager to this test's application (its singleton keeps the first one it was given). */
    public static void resetPrefs(Context context) {
        // The field is nulled before getInstance(), so init binds this context rather than an
        // instance left by an earlier test.
        forgetPrefs();
        PrefsManager.getInstance().init(context);
    }

    /** After a test: the next test's Application starts with empty preferences, as a new install would. */
    public static void forgetPrefs(Context context) {
        // The default preferences, then the SettingsStore file, then the singleton are cleared, so
        // neither stored values nor a bound Context reach the next test.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        StartupWork.finish();
        context.getSharedPreferences(SettingsStore.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        forgetPrefs();
    }

    private static void forgetPrefs() {
        // Writes null into the private static field sPrefsManager; a renamed field surfaces as an
        // AssertionError instead of letting the test run on with a stale instance.
        try {
            java.lang.reflect.Field instance = PrefsManager.class.getDeclaredField("sPrefsManager");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app keeps its lock flags under the one (hidden) preference key; puts a boolean there. */
    public static void setSharedFlag(Context context, boolean value) {
        // init runs on every call, so the flag is written through a PrefsManager bound to this
        // context.
        PrefsManager.getInstance().init(context);
        PrefsManager.getInstance().putBoolean(StringDecryptor.decrypt(""), value);
    }

    /** Draws a pattern through the given dots (0..8, row by row) with touch events. */
    public static void draw(LockPatternView view, int... dots) {
        // Each cell is a third of the view's current size; in a view that is not laid out, width
        // and height are 0, so every touch lands at (0,0).
        float cellWidth = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < dots.length; i++) {
            // Dot d is at column d % 3 and row d / 3. In a 300×300 view, dot 5 is column 2, row 1,
            // so x = 2*100+50 = 250 and y = 1*100+50 = 150.
            x = (dots[i] % 3) * cellWidth + cellWidth / 2;
            y = (dots[i] / 3) * cellHeight + cellHeight / 2;
            // The first dot opens the gesture with ACTION_DOWN and later dots extend it with
            // ACTION_MOVE; all events share one downTime.
            touch(view, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        // UP goes at the last dot's position; with no dots it goes to (0,0) with no DOWN before
        // it.
        touch(view, time, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Sends one event at one dot's centre, so a test can split a gesture and do other steps, such
     * as idling the looper, in the middle.
     */
    public static void touchDot(LockPatternView view, int action, int dot) {
        float cellWidth = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        touch(view, SystemClock.uptimeMillis(), action,
                (dot % 3) * cellWidth + cellWidth / 2, (dot / 3) * cellHeight + cellHeight / 2);
    }

    private static void touch(LockPatternView view, long time, int action, float x, float y) {
        // downTime stays fixed while the event time is read afresh; recycle returns the event to
        // the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}

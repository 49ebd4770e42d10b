/*
 * Drives AppManagerActivity under Robolectric against a shadow package manager holding three fake
 * apps, two user apps and one system app, whose code sizes come from the shadow
 * StorageStatsManager. The list fills asynchronously, so tests wait on it through waitFor. waitFor
 * alternates running the main looper with short real sleeps until a condition over the laid-out
 * rows holds. Rows are read back by measuring and laying out the RecyclerView and reading each
 * child's label view. setUp clears two singletons by reflection and empties the settings store, so
 * each test starts from the same state.
 */
package com.elrerel.cleaner.app.ui.appmanager;

import com.elrerel.cleaner.testing.StartupWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.elrerel.cleaner.app.ui.appmanager.holder.AppInfoViewHolder;
import com.elrerel.cleaner.app.ui.appmanager.model.AppLoader;
import com.elrerel.cleaner.app.ui.appmanager.model.SelectionManager;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app manager lists the apps the package manager reports, sorts, selects, uninstalls, shows details. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Singletons outlive a Robolectric test: start each test from a fresh process state.
        resetStatic(AppLoader.class, "instance");
        // Without these resets, a list or selection left by an earlier test would carry into the
        // next one.
        resetStatic(SelectionManager.class, "instance");
        // Every setting is stored under one hidden key, where start-up leaves its first-launch time;
        // this screen would read it as its own value and crash (see README). Start from an empty store.
        StartupWork.finish();
        // commit writes synchronously, so the store is already empty when the activity reads it.
        app.getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
        // 50L << 20 is 52,428,800 bytes (50 MiB), against 5 MiB for Alpha and 9 MiB for Sys. Zeta
        // is therefore the largest user app, and Sys carries FLAG_SYSTEM, which the list is
        // expected to leave out.
        install("com.example.zeta", "Zeta", 50L << 20, 0);
        install("com.example.alpha", "Alpha", 5L << 20, 0);
        install("com.example.sys", "Sys", 9L << 20, ApplicationInfo.FLAG_SYSTEM);
    }

    @Test
    public void listsSortsSelectsAndUninstalls() {
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(
                AppManagerActivity.class, new Intent(app, AppManagerActivity.class)).setup();
        AppManagerActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.kh);
        // Also waits for Alpha's size text, so that the size assertion below reads a value that
        // has been filled in.
        waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).contains("Zeta")
                && sizeOf(list, "Alpha").length() > 0);
        List<String> rows = rows(list);
        assertFalse(rows.contains("Sys"));
        assertTrue(rows.indexOf("Zeta") < rows.indexOf("Alpha"));   // default: by size
        // formatFileSize gives the same locale-dependent text the row is expected to show for
        // 52,428,800 bytes.
        assertEquals(Formatter.formatFileSize(app, 50L << 20), sizeOf(list, "Zeta"));

        shadowOf(activity).clickMenuItem(R.id.ul);                    // sort by name
        // Running the looper lets the re-sort reach the adapter before the rows are read again.
        idle();
        rows = rows(list);
        assertTrue(rows.indexOf("Alpha") < rows.indexOf("Zeta"));

        View button = activity.findViewById(R.id.yd);
        // The uninstall button stays disabled until at least one row is checked.
        assertFalse(button.isEnabled());
        holderOf(list, "Zeta").checkBox.performClick();
        idle();
        assertTrue(button.isEnabled());
        button.performClick();
        // The uninstall request goes out through startActivityForResult with the launcher's
        // request code, carrying the package in its data URI.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageIntentLauncher.REQUEST_CODE, request.requestCode);
        assertTrue(request.intent.getDataString().endsWith("com.example.zeta"));

        // The system uninstalls it, reports the removal and returns OK.
        shadowOf(app.getPackageManager()).removePackage("com.example.zeta");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.zeta")));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitFor(() -> !rows(list).contains("Zeta"));
        // After the removal the selection is empty, so the button is disabled again.
        assertTrue(SelectionManager.getInstance(activity).getSelected().isEmpty());
        assertFalse(button.isEnabled());
        // Tears the activity down through its lifecycle, so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void rowOpensDetailDialogWhoseButtonAsksTheSystem() {
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(
                AppManagerActivity.class, new Intent(app, AppManagerActivity.class)).setup();
        AppManagerActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.kh);
        waitFor(() -> rows(list).contains("Alpha"));
        holderOf(list, "Alpha").itemView.performClick();
        idle();
        AppDetailDialog dialog = null;
        // The detail dialog is found by scanning the attached fragments, because the test does not
        // know its tag.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppDetailDialog) dialog = (AppDetailDialog) f;
        }
        assertNotNull(dialog);
        // The argument keys are hidden strings (all ""), so every field holds the last value put: the package.
        assertEquals("com.example.alpha", ((TextView) dialog.getView().findViewById(R.id.tvFileName1)).getText().toString());
        dialog.getView().findViewById(R.id.tvView1).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getDataString().endsWith("com.example.alpha"));
        // Pressing the button both starts the system screen and dismisses the dialog.
        assertFalse(dialog.isAdded());
        controller.pause().stop().destroy();
    }

    @Test
    public void secondScreenShownBesideTheFirstLoadsItsList() {
        // The first screen stays alive while the second is set up. The second must still fill its
        // own list within the wait, even though both screens use the same singletons. They are
        // destroyed in reverse order.
        ActivityController<AppManagerActivity> first = Robolectric.buildActivity(
                AppManagerActivity.class, new Intent(app, AppManagerActivity.class)).setup();
        ActivityController<AppManagerActivity> second = Robolectric.buildActivity(
                AppManagerActivity.class, new Intent(app, AppManagerActivity.class)).setup();
        RecyclerView list = second.get().findViewById(R.id.kh);
        waitFor(() -> rows(list).contains("Alpha"));
        second.pause().stop().destroy();
        first.pause().stop().destroy();
    }

    /**
     * A real temporary file backs sourceDir, so any code that reads the APK path finds a file. The
     * given flags are combined with FLAG_INSTALLED, and the install time is a fixed 1000.
     */
    private void install(String pkg, String label, long bytes, int flags) throws Exception {
        File apk = File.createTempFile(pkg, ".apk");
        apk.deleteOnExit();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = 1000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.enabled = true;
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        shadowOf(app.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        // codeBytes is set through its declared field by reflection, and the stats are registered
        // for the default volume and the current user.
        setField(stats, "codeBytes", bytes);
        shadowOf(app.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    static List<String> rows(RecyclerView list) {
        // Measuring and laying out at 1000 by 5000 px makes the RecyclerView create child views
        // for the rows that fit. Only those children are read, so rows past that height would not
        // appear.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.cm)).getText().toString());
        }
        return labels;
    }

    static AppInfoViewHolder holderOf(RecyclerView list, String label) {
        // When the label is absent, indexOf gives -1 and the lookup fails with a runtime
        // exception, which waitFor treats as not ready yet.
        int i = rows(list).indexOf(label);
        return (AppInfoViewHolder) list.getChildViewHolder(list.getChildAt(i));
    }

    static String sizeOf(RecyclerView list, String label) {
        return holderOf(list, label).mSize.getText().toString();
    }

    static void idle() {
        // Runs the tasks already due on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        // Allows 10 s of real time. The condition is checked after each looper run, so it is tried
        // at least once before the deadline can fail it.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException ignored) {
                // rows not laid out yet
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into an AssertionError, so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
    }

    static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    static void resetStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // A null target is accepted because the field is static.
        f.set(null, null);
    }
}

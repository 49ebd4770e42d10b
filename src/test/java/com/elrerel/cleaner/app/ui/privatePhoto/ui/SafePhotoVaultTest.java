package com.elrerel.cleaner.app.ui.privatePhoto.ui;

import com.elrerel.cleaner.testing.StartupWork;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.cache.CacheGroup;
import com.elrerel.cleaner.cache.CacheItem;
import com.elrerel.cleaner.cache.CacheManager;
import com.elrerel.cleaner.smart.tool.R;

import com.elrerel.cleaner.settings.SettingsStore;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafePhotoVaultTest {

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The photo tab lists the vault through an AsyncTask: wait for it, then lay the screen out. */
    private static RecyclerView awaitVaultRows(Activity activity, int rows) throws Exception {
        RecyclerView list = null;
        long end = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.getWindow().getDecorView().findViewById(R.id.sm);
            if (list != null && list.getAdapter().getItemCount() == rows) {
                break;
            }
            Thread.sleep(50L);
        }
        assertEquals(rows, list.getAdapter().getItemCount());
        layout(activity);
        return list;
    }

    private static List<String> vaultPaths() {
        List<String> paths = new ArrayList<>();
        for (CacheGroup group : CacheManager.getInstance().scanFiles()) {
            for (CacheItem item : group.items) {
                paths.add(item.path);
            }
        }
        return paths;
    }

    @Test
    public void hiddenPhotoIsListedViewedAndRestoredToItsFolder() throws Exception {
        // Every setting is stored under one hidden key, where start-up leaves its first-launch time;
        // this screen would read it as its own value and crash (see README). Start from an empty store.
        StartupWork.finish();
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File photo = new File(camera, "holiday-01.jpg");
        byte[] bytes = "jpeg bytes".getBytes("UTF-8");
        Files.write(photo.toPath(), bytes);

        ActivityController<SafePhotoHomeActivity> home = Robolectric.buildActivity(SafePhotoHomeActivity.class).setup();
        awaitVaultRows(home.get(), 0);

        // What SafePhotoAddActivity's hide button does with a photo picked from the gallery groups.
        CacheItem picked = new CacheItem(photo.getAbsolutePath(), StringDecryptor.decrypt(""), photo.lastModified());
        // The media-store delete that follows the move names its column in a hidden string (CacheManager:160-161);
        // Robolectric's media provider deletes by item URI only, finds no row and throws.
        assertThrows(SecurityException.class,
                () -> CacheManager.getInstance().moveIntoCache(Collections.singletonList(picked)));
        assertFalse("moved out of the gallery folder", photo.exists());
        List<String> hidden = vaultPaths();
        assertEquals(1, hidden.size());
        assertTrue(hidden.get(0).contains(photo.getAbsolutePath()));

        home.pause().resume();
        RecyclerView list = awaitVaultRows(home.get(), 1);
        View thumb = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.r2);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        thumb.performClick();

        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SafePhotoDetailActivity.class.getName(), open.getComponent().getClassName());
        SafePhotoDetailActivity detail = Robolectric.buildActivity(SafePhotoDetailActivity.class, open).setup().get();
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.vault_detail_unhide).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue("vault emptied", vaultPaths().isEmpty());
        // Back in the camera folder with its bytes; the name loses the 5 characters restoreFiles
        // strips for the hidden suffix, which moveIntoCache never added (hidden string, CacheManager:341/399).
        File[] restored = camera.listFiles();
        assertEquals(1, restored.length);
        assertArrayEquals(bytes, Files.readAllBytes(restored[0].toPath()));
    }

    @Test
    public void hidingAPhotoHandsItsPathToTheGalleryAsAnArgument() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/Mum's birthday.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "jpeg bytes".getBytes("UTF-8"));
        CacheItem picked = new CacheItem(photo.getAbsolutePath(), StringDecryptor.decrypt(""), photo.lastModified());
        assertThrows(SecurityException.class,
                () -> CacheManager.getInstance().moveIntoCache(Collections.singletonList(picked)));

        List<ShadowContentResolver.DeleteStatement> deletes = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getDeleteStatements();
        ShadowContentResolver.DeleteStatement delete = deletes.get(deletes.size() - 1);
        assertFalse(delete.getWhere().contains(photo.getName()));
        assertArrayEquals(new String[]{photo.getAbsolutePath()}, delete.getSelectionArgs());
    }

    @Test
    public void addButtonOpensThePickerWhichHidesNothingWithoutASelection() {
        // Every setting is stored under one hidden key, where start-up leaves its first-launch time;
        // this screen would read it as its own value and crash (see README). Start from an empty store.
        StartupWork.finish();
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
        SafePhotoHomeActivity home = Robolectric.setupActivity(SafePhotoHomeActivity.class);
        home.findViewById(R.id.sc).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(SafePhotoAddActivity.class.getName(), add.getComponent().getClassName());

        SafePhotoAddActivity picker = Robolectric.buildActivity(SafePhotoAddActivity.class, add).setup().get();
        picker.findViewById(R.id.qp).performClick();
        assertFalse("empty selection is a no-op", picker.isFinishing());
    }

    @Test
    public void loadTaskEndingAfterItsTabWasCollectedLeavesTheScreenRunning() {
        StartupWork.finish();
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
        SafePhotoHomeActivity home = Robolectric.setupActivity(SafePhotoHomeActivity.class);
        // the task holds its tab weakly: a tab that was collected reads as null
        new SafePhotoHomeFragment.PhotoLoadTask(home, null, StringDecryptor.decrypt(""))
                .onPostExecute(new ArrayList<CacheGroup>());
        assertFalse(home.isFinishing());
    }
}

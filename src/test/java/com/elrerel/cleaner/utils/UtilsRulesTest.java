/*
 * Robolectric checks on small utility helpers: permission results, chance bounds, the manufacturer
 * test, JSON item parsing, asset reading, clipboard saving and storage statistics. Each test sets
 * up its own input through the platform or reflection and asserts only on the helper's return
 * value or on saved rows.
 */
package com.elrerel.cleaner.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import org.robolectric.RuntimeEnvironment;

import com.elrerel.cleaner.app.ui.main.model.FunctionItem;
import com.elrerel.cleaner.data.db.model.security.ClipboardData;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void permissionResultsAndChances() {
        // Granted only when every result is granted; one denial gives false, and so does an empty
        // list.
        assertTrue(PermissionUtils.verifyPermissions(PackageManager.PERMISSION_GRANTED));
        assertFalse(PermissionUtils.verifyPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED));
        assertFalse(PermissionUtils.verifyPermissions());
        // The bounds: chance 0 never succeeds and chance 100 always does.
        assertFalse(MiscUtils.randomChance(0));
        assertTrue(MiscUtils.randomChance(100));
    }

    @Test
    public void vendorCheckAndParsing() throws Exception {
        // Build.MANUFACTURER is static final, so reflection sets it; the first value is one the
        // check accepts and the second one it rejects.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        assertTrue(ManufacturerUtils.isTargetVendor());
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        assertFalse(ManufacturerUtils.isTargetVendor());

        // The second array element is a number, not an object, and is left out, while the object
        // is kept even though its enabled is false.
        List<FunctionItem> items = LockItemParser.parseItems(new JSONArray(
                "[{\"title\":\"Game\",\"subtitle\":\"k\",\"actionUrl\":\"com.example.game\",\"enabled\":false}, 3]"));
        assertEquals(1, items.size());
        assertEquals("Game", items.get(0).getTitle());
        assertEquals("com.example.game", items.get(0).getActionUrl());

        Context context = RuntimeEnvironment.getApplication();
        // A missing asset yields null rather than an exception.
        assertNull(AssetReader.readAsset(context, "no-such-asset.txt"));
    }

    @Test
    public void clipboardTextsAreSavedOnce() {
        Context context = RuntimeEnvironment.getApplication();
        ClipboardMonitor monitor = ClipboardMonitor.getInstance();
        // The monitor is initialised with the context before it checks anything.
        monitor.init(context);
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "copied text"));
        monitor.checkClipboard();
        // The second check sees the same text and must not save another row.
        monitor.checkClipboard();
        // Reads every ClipboardData row saved through LitePal.
        List<ClipboardData> saved = DataSupport.findAll(ClipboardData.class);
        assertEquals(1, saved.size());
        assertEquals("copied text", saved.get(0).getData());
    }

    @Test
    public void storageStatsSkipAFatCardsShortVolumeId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A mounted removable volume whose filesystem uuid has the short FAT form; the test
        // expects it to add no statistics entry.
        StorageVolume card = new StorageVolumeBuilder("public:179,1", new File("/storage/1234-ABCD"), "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).setFsUuid("1234-ABCD").build();
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(card);
        assertTrue(StorageUtils.getStorageStatsList(context, context.getPackageName()).isEmpty());
    }
}

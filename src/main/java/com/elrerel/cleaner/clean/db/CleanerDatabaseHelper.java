/*
 * Reads a prebuilt SQLite database of cleaning rules and turns its rows into app objects. The
 * constructor extracts the database asset into the app's database directory when no file exists
 * there yet. After that, each load method takes the shared DB_LOCK, opens the database, reads one
 * table, closes the cursor and the database, and returns what it built. loadPackages and
 * loadGroups build AppCacheItem and JunkScanItem objects from JSON lists stored in rows, while
 * loadKeyValues and loadList return the raw rows. Each load method returns null, not an empty
 * collection, when its query yields no rows.
 */
package com.elrerel.cleaner.clean.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hzy.lib7z.Un7Zip;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.cache.app.AppCacheItem;
import com.elrerel.cleaner.scan.junk.JunkScanItem;
import com.elrerel.cleaner.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CleanerDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = StringDecryptor.decrypt("");
    /**
     * The same value names the database file and the asset it is extracted from, since the
     * constructor passes it to both getDatabasePath and extractAssets.
     */
    private static final String DB_NAME = StringDecryptor.decrypt("");

    /**
     * These table and column names must match the schema of the bundled file, because
     * getColumnIndex returns -1 for an unknown column and the later read then throws.
     */
    private static final String TABLE_PACKAGE = StringDecryptor.decrypt("");
    private static final String TABLE_GROUP = StringDecryptor.decrypt("");
    private static final String TABLE_MAP = StringDecryptor.decrypt("");
    private static final String TABLE_LIST = StringDecryptor.decrypt("");

    private static final String COLUMN_NAME = StringDecryptor.decrypt("");
    private static final String COLUMN_PACKAGE_NAME = StringDecryptor.decrypt("");
    private static final String COLUMN_ENABLED = StringDecryptor.decrypt("");
    private static final String COLUMN_JSON_LIST = StringDecryptor.decrypt("");
    private static final String COLUMN_ITEMS = StringDecryptor.decrypt("");
    private static final String COLUMN_DESC = StringDecryptor.decrypt("");
    private static final String COLUMN_KEY = StringDecryptor.decrypt("");
    private static final String COLUMN_VALUE = StringDecryptor.decrypt("");
    private static final String COLUMN_ITEM = StringDecryptor.decrypt("");

    /**
     * Holds the application context rather than the caller's, and is passed to every AppCacheItem
     * and JunkScanItem built here.
     */
    private Context appContext;

    /**
     * Static, so two helpers constructed at once on different threads cannot both see the file
     * missing and extract it together.
     */
    private static final Object INIT_LOCK = new Object();
    /**
     * Static and taken by every load method. Within a helper, getReadableDatabase hands out the
     * same database object and each load closes it at the end, so holding this lock keeps one load
     * from closing the database while another is reading.
     */
    private static final Object DB_LOCK = new Object();

    /**
     * Extracts the bundled database from the assets on first use.
     */
    public CleanerDatabaseHelper(Context context) {
        // Version 1 goes to SQLiteOpenHelper, which compares it with the version stored in the
        // file on the first open to decide whether onCreate or onUpgrade runs.
        super(context.getApplicationContext(), DB_NAME, null, 1);
        appContext = context.getApplicationContext();

        synchronized (INIT_LOCK) {
            try {
                // Extraction happens only when no file exists. An existing file is never replaced
                // here, so new asset content does not reach a device that already has the file.
                File dbFile = context.getDatabasePath(DB_NAME);
                if (!dbFile.exists()) {
                    // The database directory may not exist before any database has been opened, so
                    // it is created before extraction.
                    File parentFile = new File(dbFile.getParent());
                    Logger.debug(StringDecryptor.decrypt(""),
                            StringDecryptor.decrypt("") + parentFile.getAbsolutePath());
                    if (!parentFile.exists()) {
                       parentFile.mkdirs();
                    }
                    long startCopyTime = System.currentTimeMillis();
                    // Extracts the asset named DB_NAME into the database directory. The elapsed
                    // time around this call is only logged.
                    Un7Zip.extractAssets(context, DB_NAME, parentFile.getAbsolutePath());
                    Logger.debug(StringDecryptor.decrypt(""),
                            StringDecryptor.decrypt("") + (System.currentTimeMillis() - startCopyTime)
                                    + StringDecryptor.decrypt(""));
                }
            } catch (Exception e) {
                // Failures are printed and swallowed, so construction still succeeds. If no file
                // was written, the first open lets SQLiteOpenHelper create an empty database and
                // run onCreate.
                e.printStackTrace();
            }
        }
    }

    public Map<String, String> loadKeyValues() {
        Map<String, String> map = null;
        synchronized (DB_LOCK) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_MAP,
                                     new String[]{
                                             COLUMN_VALUE,
                                             COLUMN_KEY,
                                     },
                                     null,
                                     null,
                                     null, null,
                                     null,
                                     null);
            // moveToFirst is false for a null cursor or an empty table, which leaves map null, so
            // callers get null instead of an empty map.
            if (cursor != null && cursor.moveToFirst()) {
                map = new HashMap<>();
                do {
                    String value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
                    String key = cursor.getString(cursor.getColumnIndex(COLUMN_KEY));
                    // When a key appears in more than one row, the value from the last row read
                    // wins.
                    map.put(key, value);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
            // Closing here means the next load reopens the database through getReadableDatabase.
            db.close();
        }

        return map;
    }

    public List<String> loadList() {
        List<String> list = null;
        synchronized (DB_LOCK) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_LIST,
                                     new String[]{
                                             COLUMN_ITEM
                                     },
                                     null,
                                     null,
                                     null, null,
                                     null,
                                     null);
            // As in loadKeyValues, an empty table leaves list null.
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    String value = cursor.getString(cursor.getColumnIndex(COLUMN_ITEM));
                    list.add(value);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    public Map<String, AppCacheItem> loadPackages(List<PackageInfo> packages) {
        Map<String, AppCacheItem> map = null;
        synchronized (DB_LOCK) {
            SQLiteDatabase db = this.getReadableDatabase();

            // Builds one fragment per package, with a separator string before every fragment after
            // the first, and binds each package name to the matching whereArgs slot. For packages
            // A and B the clause has two fragments and whereArgs is {A, B}. An empty list gives an
            // empty clause and an empty args array.
            StringBuilder whereClauseBuilder = new StringBuilder();
            String[] whereArgs = new String[packages.size()];
            for (int i = 0; i < packages.size(); i++) {
                if (i != 0) {
                    whereClauseBuilder.append(StringDecryptor.decrypt(""));
                }
                whereClauseBuilder.append(COLUMN_PACKAGE_NAME);
                whereClauseBuilder.append(StringDecryptor.decrypt(""));
                whereClauseBuilder.append(StringDecryptor.decrypt(""));
                whereArgs[i] = packages.get(i).packageName;
            }
            Logger.debug(TAG, StringDecryptor.decrypt("") + whereClauseBuilder.toString());
            Cursor cursor = db.query(TABLE_PACKAGE,
                                     new String[]{
                                             COLUMN_NAME,
                                             COLUMN_PACKAGE_NAME,
                                             COLUMN_ENABLED,
                                             COLUMN_JSON_LIST,
                                     },
                                     whereClauseBuilder.toString(),
                                     whereArgs,
                                     null, null,
                                     null,
                                     null);
            
            if (cursor != null && cursor.moveToFirst()) {
                map = new HashMap<>();
                do {
                    String packageName = cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE_NAME));
                    String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                    String jsonList = cursor.getString(cursor.getColumnIndex(COLUMN_JSON_LIST));
                    // Only a stored 1 counts as enabled; 0 or any other number gives false.
                    boolean enabled = cursor.getInt(cursor.getColumnIndex(COLUMN_ENABLED)) == 1;

                    AppCacheItem cacheItem = new AppCacheItem(appContext, packageName, name, true, enabled);

                    // If the stored JSON cannot be parsed, the error is printed and the item is
                    // still added, with no patterns taken from that row.
                    try {
                        JSONArray array = new JSONArray(jsonList);
                        for (int i = 0; i < array.length(); i++) {
                            // optString turns entries that are not strings into their string form
                            // instead of throwing.
                            cacheItem.cachePatterns.add(array.optString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A later row with the same package name replaces the earlier entry.
                    map.put(packageName, cacheItem);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return map;
    }

    public List<JunkScanItem> loadGroups(int sdkVersion, int appPlatform) {
        List<JunkScanItem> list = null;
        synchronized (DB_LOCK) {
            SQLiteDatabase db = this.getReadableDatabase();
            // The eighth argument of query is the LIMIT clause, so sdkVersion and appPlatform,
            // joined by the separator string, become that clause.
            Cursor cursor = db.query(TABLE_GROUP,
                                     new String[]{
                                             COLUMN_NAME,
                                             COLUMN_ITEMS,
                                             COLUMN_DESC,
                                     },
                                     null,
                                     null,
                                     null, null,
                                     null,
                                     String.valueOf(sdkVersion) + StringDecryptor.decrypt("") + String.valueOf(appPlatform));
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    String itemsList = cursor.getString(cursor.getColumnIndex(COLUMN_ITEMS));
                    String groupName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                    String groupDesc = cursor.getString(cursor.getColumnIndex(COLUMN_DESC));

                    List<String> dirs = new ArrayList<>();
                    // A row whose item JSON cannot be parsed still yields a JunkScanItem, with an
                    // empty directory list.
                    try {
                        JSONArray array = new JSONArray(itemsList);
                        for (int i = 0; i < array.length(); i++) {
                            dirs.add(array.optString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JunkScanItem scanItem = new JunkScanItem(appContext, dirs, groupName, groupDesc);
                    list.add(scanItem);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this on the first open of a file that has no stored version, such
        // as a newly created empty database.
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
        db.execSQL(StringDecryptor.decrypt(""));
        // Runs onCreate after the four statements above, so onCreate's statements run last.
        onCreate(db);
    }
}

package com.elrerel.cleaner.cache;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.cache.util.FileUtils;

/**
 * 缓存的管理，进行缓存内文件的扫描、移动、恢复，以及媒体库内媒体文件（图片和视频）的扫描和移动
 *
 */
public class CacheManager {

    private static final String TAG = "";
    private String cacheDir = null; // 应用程序缓存目录路径
    private String metaPath = null; // 索引文件所在目录
    private static Context appContext = null;

    private static CacheManager instance = null;

    // 分类文件列表的缓存
    private List<CacheGroup> fileGroups = null;
    private List<CacheGroup> savedGroups = null;
    private List<CacheGroup> imageGroups = null;
    private List<CacheGroup> videoGroups = null;

    private CacheManager() {
        String baseCacheDir;
        if (Environment.getExternalStorageState().equals(StringDecryptor.decrypt(""))) {
            // sdcard
            baseCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecryptor.decrypt("")
                    + appContext.getPackageName();
        } else {
            // data cache
            baseCacheDir = appContext.getFilesDir().getAbsolutePath();
        }

        FileUtils.ensureDir(baseCacheDir);

        this.cacheDir = baseCacheDir + StringDecryptor.decrypt("");
        FileUtils.ensureDir(this.cacheDir);

        this.metaPath = baseCacheDir + StringDecryptor.decrypt("");
        FileUtils.ensureDir(this.metaPath);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static CacheManager getInstance() {
        if (null == instance) {
            synchronized (CacheManager.class) {
                if (null == instance) {
                    instance = new CacheManager();
                }
            }
        }

        return instance;
    }

    /**
     * 读取缓存备份的索引，保存在meta dir下
     */
    private JSONArray readMeta() {
        JSONArray attrsArray = null;

        File metaFile = new File(this.metaPath + StringDecryptor.decrypt(""));
        if (!metaFile.exists()) {
            return null;
        }

        String metaStr = FileUtils.readFile(metaFile);

        try {
            attrsArray = new JSONArray(metaStr);
        } catch (JSONException e) {
            attrsArray = null;
        }

        return attrsArray;
    }

    private void writeMeta(JSONArray array) {
        String metaFilePath = this.metaPath + StringDecryptor.decrypt("");
        FileUtils.writeFile(array.toString(), metaFilePath, false);
    }

    private void appendToMeta(List<String> lists) {
        JSONArray attrsArray = new JSONArray();

        // 将要添加的索引内容先存到array中
        for (String path : lists) {
            attrsArray.put(path);
        }

        // 将原来的索引内容也添加到新的array中
        JSONArray oldArray = readMeta();
        if (null != oldArray && oldArray.length() > 0) {
            for (int i = 0; i < oldArray.length(); i++) {
                attrsArray.put(oldArray.optString(i));
            }
        }

        writeMeta(attrsArray);
    }

    private void removeFromMeta(List<String> lists) {
        JSONArray meta = readMeta();
        // 没有可读的索引时无需移除
        if (null == meta) {
            return;
        }

        JSONArray attrsArray = new JSONArray();
        for (int i = 0; i < meta.length(); i++) {
            String path = meta.optString(i);
            if (!lists.contains(path)) {
                attrsArray.put(path);
            }
        }

        writeMeta(attrsArray);
    }

    private static void deleteMediaRows(Uri uri, List<String> lists) {
        if (lists == null || lists.isEmpty()) {
            return;
        }

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(StringDecryptor.decrypt(""));
        for (String s : lists) {
            if (strBuilder.length() > 1) {
                strBuilder.append(StringDecryptor.decrypt(""));
            }
            strBuilder.append("?");
        }
        strBuilder.append(StringDecryptor.decrypt(""));

        Log.e(TAG, StringDecryptor.decrypt("") + strBuilder.toString());
        appContext.getContentResolver().delete(uri,
                StringDecryptor.decrypt("") + strBuilder.toString(), lists.toArray(new String[0]));
    }

    private static void notifyMediaScanner(String path) {
        Intent mediaScanIntent = new Intent(StringDecryptor.decrypt(""));
        Uri contentUri = Uri.parse(StringDecryptor.decrypt("") + path);
        mediaScanIntent.setData(contentUri);
        appContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * 以父目录分组
     */
    private static List<CacheGroup> groupByParent(List<CacheItem> lists) {
        Map<String, CacheGroup> groupMap = new LinkedHashMap<String, CacheGroup>();

        for (CacheItem cacheItem : lists) {
            CacheGroup group = groupMap.get(cacheItem.parentPath);
            if (null == group) {
                group = new CacheGroup();
                groupMap.put(cacheItem.parentPath, group);
                group.dirPath = cacheItem.parentPath;
            }

            group.items.add(cacheItem);
        }

        return new ArrayList<CacheGroup>(groupMap.values());
    }

    /**
     * 扫描应用缓存内所有可管理的文件
     */
    public final List<CacheGroup> scanFiles() {
        List<File> files = FileUtils.listFilesRecursive(new File((cacheDir)));

        List<CacheItem> lists = new ArrayList<CacheItem>();
        for (File file : files) {
            CacheItem item = new CacheItem(file.getAbsolutePath(),
                    StringDecryptor.decrypt(""), file.lastModified());
            lists.add(item);
        }

        fileGroups = groupByParent(lists);

        return fileGroups;
    }

    /**
     * 查询本地相册中的所有图片
     */
    public final List<CacheGroup> queryImages() {
        Cursor cursor = appContext.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, StringDecryptor.decrypt(""));

        if (null == cursor) {
            return null;
        }

        List<CacheItem> lists = new ArrayList<CacheItem>();
        while (cursor.moveToNext()) {
            CacheItem item = new CacheItem(
                    cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))),
                    StringDecryptor.decrypt(""),
                    cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
            lists.add(item);
        }
        cursor.close();

        imageGroups = groupByParent(lists);

        return imageGroups;
    }

    /**
     * 查询本地相册中所有视频
     */
    public final List<CacheGroup> queryVideos() {
        Cursor cursor = appContext.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, StringDecryptor.decrypt(""));

        if (null == cursor) {
            return null;
        }

        List<CacheItem> lists = new ArrayList<CacheItem>();
        while (cursor.moveToNext()) {
            CacheItem item = new CacheItem(
                    cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt(""))),
                    StringDecryptor.decrypt(""),
                    cursor.getLong(cursor.getColumnIndex(StringDecryptor.decrypt(""))));
            lists.add(item);
        }
        cursor.close();

        videoGroups = groupByParent(lists);

        return videoGroups;
    }

    /**
     * 从索引中读取已移动的文件
     */
    public final List<CacheGroup> loadSavedGroups() {
        JSONArray attrsArray = readMeta();

        if (null == attrsArray) {
            return null;
        }

        List<CacheItem> lists = new ArrayList<CacheItem>();
        for (int i = 0; i < attrsArray.length(); i++) {
            CacheItem item = new CacheItem(
                    attrsArray.optString(i), StringDecryptor.decrypt(""), 0);
            lists.add(item);
        }

        savedGroups = groupByParent(lists);

        return savedGroups;
    }

    /**
     * Get root files group
     */
    public final List<CacheGroup> getFileGroups() {
        if (null == fileGroups) {
            this.scanFiles();
        }

        return fileGroups;
    }

    /**
     * Get saved files group
     */
    public final List<CacheGroup> getSavedGroups() {
        if (null == savedGroups) {
            this.loadSavedGroups();
        }

        return savedGroups;
    }

    /**
     * Get image groups
     */
    public final List<CacheGroup> getImageGroups() {
        if (null == imageGroups) {
            this.queryImages();
        }

        return imageGroups;
    }

    /**
     * Get video groups
     */
    public final List<CacheGroup> getVideoGroups() {
        if (null == videoGroups) {
            this.queryVideos();
        }

        return videoGroups;
    }

    /**
     * 移动文件，而不是真正删除
     */
    public final int moveIntoCache(List<CacheItem> items) {
        int photos = 0, videos = 0;

        List<String> insideFiles = new ArrayList<String>();
        List<String> outsideFiles = new ArrayList<String>();
        List<String> moveFiles = new ArrayList<String>();

        for (CacheItem item : items) {
            if (TextUtils.equals(item.type, StringDecryptor.decrypt(""))) {
                String newPath = this.cacheDir + item.path + StringDecryptor.decrypt("");
                String newDir = new File(newPath).getParentFile().getAbsolutePath();
                FileUtils.ensureDir(newDir);

                if ((new File(item.path)).renameTo(new File(newPath))) {
                    insideFiles.add(item.path);
                } else {
                    // 如果rename失败，则尝试复制文件
                    try {
                        FileUtils.copyFile(new File(item.path), new File(newPath));
                        FileUtils.deleteFile(new File(item.path));
                        insideFiles.add(item.path);
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                photos++;
            } else if (TextUtils.equals(item.type, StringDecryptor.decrypt(""))) {
                // 添加后缀后在原位置重命名
                String newPath = item.path + StringDecryptor.decrypt("");
                String newDir = new File(newPath).getParentFile().getAbsolutePath();
                FileUtils.ensureDir(newDir);

                if ((new File(item.path)).renameTo(new File(newPath))) {
                    outsideFiles.add(item.path);
                    moveFiles.add(newPath);
                    videos++;
                }
            }
        }

        this.appendToMeta(moveFiles);
        this.refreshGroups();

        deleteMediaRows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insideFiles);
        deleteMediaRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, outsideFiles);

        return photos + videos;
    }

    /**
     * 重新扫描
     */
    public final void refreshGroups() {
        this.scanFiles();
        this.loadSavedGroups();
    }

    /**
     * 恢复已移动的文件
     */
    public final int restoreFiles(List<CacheItem> items) {
        int photos = 0, videos = 0;

        List<String> restores = new ArrayList<String>();

        for (CacheItem item : items) {
            if (TextUtils.equals(item.type, StringDecryptor.decrypt(""))) {
                int suffixLen = 5;

                String otherPath = item.path.substring(
                        this.cacheDir.length(), item.path.length() - suffixLen);

                File tempFile = new File(item.path);
                File otherFile = new File(otherPath);
                FileUtils.ensureDir(otherFile.getParent());

                // 先尝试rename
                if (tempFile.renameTo(otherFile)) {
                    // rename成功
                    notifyMediaScanner(otherPath);
                } else {
                    // 否则尝试复制文件
                    try {
                        FileUtils.copyFile(tempFile, otherFile);
                        FileUtils.deleteFile(tempFile);
                        notifyMediaScanner(otherPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                photos++;
            } else if (TextUtils.equals(item.type, StringDecryptor.decrypt(""))) {
                int suffixLen = 5;

                String otherPath = item.path.substring(0, item.path.length() - suffixLen);
                if ((new File(item.path)).renameTo(new File(otherPath))) {
                    restores.add(item.path);

                    notifyMediaScanner(otherPath);
                    videos++;
                }
            }
        }

        this.removeFromMeta(restores);
        this.refreshGroups();

        return photos + videos;
    }

    /**
     * 删除选择的文件列表
     */
    public final void deleteEntries(List<CacheItem> items) {
        List<String> restores = new ArrayList<String>();
        for (CacheItem item : items) {
            if (TextUtils.equals(item.type, StringDecryptor.decrypt(""))) {
                FileUtils.deleteFile(new File(item.path));
            } else if (TextUtils.equals(item.type, StringDecryptor.decrypt(""))) {
                FileUtils.deleteFile(new File(item.path));
                restores.add(item.path);
            }
        }
        this.removeFromMeta(restores);
    }
}

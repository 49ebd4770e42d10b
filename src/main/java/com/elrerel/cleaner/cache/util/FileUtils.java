package com.elrerel.cleaner.cache.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import com.elrerel.cleaner.StringDecryptor;

public class FileUtils {
    public static final String TAG;

    static {
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        TAG = FileUtils.class.getSimpleName();
    }

    private FileUtils() {
    }

    /**
     * 按分隔符拆分路径并取最后一段
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.contains(StringDecryptor.decrypt(""))) {
            String[] splits = path.split(StringDecryptor.decrypt(""));
            return splits[splits.length - 1];
        } else {
            return path;
        }
    }

    /**
     * 创建该目录及其所有父目录
     */
    public static void ensureDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 读取某一文件
     */
    public static String readFile(File file) {
        try {
            FileInputStream inStream = new FileInputStream(file.getPath());
            InputStreamReader inputStreamReader = new InputStreamReader(inStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            inStream.close();

            return sb.toString();
        } catch (FileNotFoundException e) {
            Log.e(TAG, StringDecryptor.decrypt("") + e.toString());
        } catch (IOException e) {
            Log.e(TAG, StringDecryptor.decrypt("") + e.toString());
        }

        return "";
    }

    public static List<File> listFilesRecursive(File root) {
        List<File> lists = new ArrayList<File>();

        File[] files = root.listFiles();

        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isDirectory()) {
                    lists.addAll(listFilesRecursive(f));
                } else {
                    lists.add(f);
                }
            }
        }

        return lists;
    }

    /**
     * 写入一个文件
     *
     * @param content  写入文件内容
     * @param fileName 文件路径
     * @param isAppend 是否追加
     */
    public static synchronized File writeFile(String content, String fileName, boolean isAppend) {
        File file = new File(fileName);
        Log.d(TAG, StringDecryptor.decrypt("") + file);

        try {
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file.getPath(), isAppend));
            osw.write(content);
            osw.close();
            Log.d(TAG, StringDecryptor.decrypt("") + fileName +
                    StringDecryptor.decrypt("") + file);
            return file;
        } catch (IOException e) {
            Log.e(TAG, StringDecryptor.decrypt("") + e.toString());
            return null;
        }
    }

    /**
     * 删除一个文件
     *
     * @return 是否删除成功
     */
    public static boolean deleteFile(File file) {
        if (null == file || !file.exists() || !file.isFile()) {
            return false;
        }

        return file.delete();
    }

    /**
     * 复制文件
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        Log.d(TAG, StringDecryptor.decrypt("") + sourceFile.getPath() +
                StringDecryptor.decrypt("") + targetFile.getPath());
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            // 新建文件输入流
            inStream = new FileInputStream(sourceFile);
            // 新建文件输出流
            outStream = new FileOutputStream(targetFile);

            // 缓冲数组
            byte[] b = new byte[1024];
            int len;
            while ((len = inStream.read(b)) > 0) {
                outStream.write(b, 0, len);
            }
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            // 关闭流
            if (inStream != null)
                inStream.close();
            if (outStream != null)
                outStream.close();
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 文件或目录的总大小
     */
    public static long getPathSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        return file.isDirectory() ? getFolderSize(file) : file.length();
    }

    /**
     * 目录下所有文件的总大小
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += child.isDirectory() ? getFolderSize(child) : child.length();
            }
        }
        return size;
    }

    /**
     * 读取整个输入流并关闭它
     */
    public static String readStream(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }
}

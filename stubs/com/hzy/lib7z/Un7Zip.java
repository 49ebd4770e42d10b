// Stand-in for com.hzy.lib7z.Un7Zip (the native 7-Zip extractor of the "lib7z" AAR, not served); unpacks with org.apache.commons:commons-compress (+ org.tukaani:xz for LZMA).
package com.hzy.lib7z;

import android.content.Context;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Un7Zip {

    /**
     * Unpacks the 7z archive assetName from the app's assets into the directory outPath.
     *
     * @return true when every entry was written
     */
    public static boolean extractAssets(Context context, String assetName, String outPath) {
        File outDir = new File(outPath);
        try (InputStream in = context.getAssets().open(assetName);
             SevenZFile archive = new SevenZFile(new SeekableInMemoryByteChannel(readAll(in)))) {
            String root = outDir.getCanonicalPath() + File.separator;
            SevenZArchiveEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int len;
                    while ((len = archive.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}

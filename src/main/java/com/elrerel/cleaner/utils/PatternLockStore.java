package com.elrerel.cleaner.utils;

import android.content.Context;

import com.elrerel.cleaner.app.ui.applock.gui.LockPatternView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the app lock pattern as a SHA-1 hash of its cells in a private file and checks drawn patterns against it.
 */
public class PatternLockStore {

    private static final String LOCK_PATTERN_FILE = "gesture.key";

    private final File patternFile;

    public PatternLockStore(Context context) {
        patternFile = new File(context.getApplicationContext().getFilesDir(), LOCK_PATTERN_FILE);
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        try (FileOutputStream out = new FileOutputStream(patternFile, false)) {
            out.write(patternToHash(pattern));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save the lock pattern", e);
        }
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null || !patternFile.exists()) {
            return false;
        }
        byte[] stored = new byte[(int) patternFile.length()];
        try (FileInputStream in = new FileInputStream(patternFile)) {
            int read = 0;
            while (read < stored.length) {
                int n = in.read(stored, read, stored.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return false;
        }
        return Arrays.equals(stored, patternToHash(pattern));
    }

    private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        byte[] cells = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.Cell cell = pattern.get(i);
            cells[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(cells);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

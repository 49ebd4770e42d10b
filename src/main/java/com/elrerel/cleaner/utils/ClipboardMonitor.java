package com.elrerel.cleaner.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.elrerel.cleaner.data.db.model.security.ClipboardData;
import androidx.core.content.ContextCompat;

/** Keeps a history of the clipboard texts (ClipboardData rows) while the StayService runs. */
public class ClipboardMonitor implements ClipboardManager.OnPrimaryClipChangedListener {

    private static volatile ClipboardMonitor sInstance;

    private ClipboardManager clipboardManager;
    private String lastText;

    private ClipboardMonitor() {
    }

    public static ClipboardMonitor getInstance() {
        if (sInstance == null) {
            synchronized (ClipboardMonitor.class) {
                if (sInstance == null) {
                    sInstance = new ClipboardMonitor();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        if (clipboardManager != null) {
            return;
        }
        clipboardManager = ContextCompat.getSystemService(context.getApplicationContext(), ClipboardManager.class);
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(this);
        }
    }

    @Override
    public void onPrimaryClipChanged() {
        checkClipboard();
    }

    /** Saves the current clipboard text if it differs from the last one saved. */
    public void checkClipboard() {
        if (clipboardManager == null) {
            return;
        }
        String text = clipText();
        if (TextUtils.isEmpty(text) || TextUtils.equals(text, lastText)) {
            return;
        }
        lastText = text;
        ClipboardData data = new ClipboardData();
        data.setData(text);
        data.setCreateTime(System.currentTimeMillis());
        data.save();
    }

    private String clipText() {
        try {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return null;
            }
            return clip.getItemAt(0).getText().toString();
        } catch (SecurityException e) {
            return null;
        }
    }
}

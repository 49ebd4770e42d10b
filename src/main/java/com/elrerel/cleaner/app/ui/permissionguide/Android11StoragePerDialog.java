/*
 * Dialog fragment that explains the Android 11 all-files-access setting and reports the user's
 * choice through Callback: onConfirm for the positive button and cancel for the negative one. The
 * callback is passed only through the constructor and is not saved with the fragment state. A
 * dialog that the fragment manager recreates therefore has no callback and dismisses itself in
 * onCreate.
 */
package com.elrerel.cleaner.app.ui.permissionguide;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elrerel.cleaner.smart.tool.R;

/** Explains the "all files access" setting of Android 11+ before the file features open it. */
public class Android11StoragePerDialog extends DialogFragment {

    public interface Callback {
        void onConfirm();

        void cancel();
    }

    private Callback callback;

    /**
     * The fragment manager needs a public no-argument constructor when it recreates the dialog,
     * and this path leaves callback null.
     */
    public Android11StoragePerDialog() {
    }

    public Android11StoragePerDialog(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Rebuilt by the fragment manager: the caller's callback is gone, so the dialog closes.
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message has the app name formatted into it. Each button reaches the callback only
        // when one is set.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.storage_access_title)
                .setMessage(getString(R.string.storage_access_message, getString(R.string.app_name)))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (callback != null) {
                        callback.cancel();
                    }
                })
                .create();
    }
}

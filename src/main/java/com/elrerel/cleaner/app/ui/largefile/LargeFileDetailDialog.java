/*
 * Shows one large file's name, modification date, size and path in a fixed-size dialog, with
 * buttons to close it or to open the file. Factory.newInstance puts the file into the arguments
 * bundle, and onViewCreated reads it back to fill the text views, so the key used in both places
 * must match. Each field falls back to a default when no file is present.
 */
package com.elrerel.cleaner.app.ui.largefile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.MiscUtils;
import com.elrerel.cleaner.utils.SizeFormatter;

import java.text.DateFormat;
import java.util.Date;

public final class LargeFileDetailDialog extends DialogFragment {
    public static final Factory Companion = new Factory();
    private static final String TAG;
    private static final String EXTRA_LARGE_FILE = StringDecryptor.decrypt("");
    private BaseLargeFile largeFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, and setCancelable lets the Back key dismiss the dialog.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ig);
        this.setCancelable(true);
    }

    /**
     * Uses the host activity's inflater with no parent and ignores the supplied inflater and
     * container. With no activity it returns null, and onViewCreated is then not called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        Activity activity = this.getActivity();
        if (activity != null) {
            LayoutInflater inflaterInner = activity.getLayoutInflater();
            if (inflaterInner != null) {
                view = inflaterInner.inflate(R.layout.cv, (ViewGroup)null);
                return view;
            }
        }

        view = null;
        return view;
    }

    /**
     * The size is applied here, once the dialog window exists, and overrides the layout's own
     * size: 280 by 248 dp, converted to pixels for the screen density.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dialog dialogInner = this.getDialog();
        Window windowInner = dialogInner.getWindow();
        WindowManager.LayoutParams params = windowInner.getAttributes();
        params.width = MiscUtils.dpToPx(this.getContext(), 280.0F);
        params.height = MiscUtils.dpToPx(this.getContext(), 248.0F);
        dialogInner = this.getDialog();
        windowInner = dialogInner.getWindow();
        windowInner.setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, StringDecryptor.decrypt(""));
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = this.getArguments();
        // A missing bundle or entry leaves largeFile null, and every use below allows for that.
        this.largeFile = arguments != null ? (BaseLargeFile)arguments.getParcelable(EXTRA_LARGE_FILE) : null;
        TextView textView = this.getView().findViewById(com.elrerel.cleaner.R.id.tvFileName);
        BaseLargeFile file = this.largeFile;
        textView.setText(file != null ? file.getDisplayName() : null);
        textView = this.getView().findViewById(com.elrerel.cleaner.R.id.tvDate);
        DateFormat dateFormat = DateFormat.getDateInstance();
        BaseLargeFile dateFile = this.largeFile;
        // With no file the date is built from 0 ms, the epoch start, and formatted in the default
        // locale's date style.
        textView.setText(dateFormat.format(new Date(dateFile != null ? dateFile.getModifiedTime() : 0L)));
        textView = this.getView().findViewById(com.elrerel.cleaner.R.id.tvSizeInfo);
        file = this.largeFile;
        long size = file != null ? file.getSize() : 0L;
        textView.setText(SizeFormatter.formatSize(size));
        textView = this.getView().findViewById(com.elrerel.cleaner.R.id.tvPath);
        file = this.largeFile;
        String path;
        // An empty string stands in for both a missing file and a null path.
        if (file == null || (path = file.getPath()) == null) {
            path = "";
        }

        textView.setText(path);
        this.getView().findViewById(com.elrerel.cleaner.R.id.tvCancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LargeFileDetailDialog.this.dismiss();
            }
        });
        // Opens the file only when one was passed, but dismisses in every case.
        this.getView().findViewById(com.elrerel.cleaner.R.id.tvView).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseLargeFile file = LargeFileDetailDialog.this.largeFile;
                if (file != null) {
                    file.openFile(LargeFileDetailDialog.this.getContext());
                }

                LargeFileDetailDialog.this.dismiss();
            }
        });
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * A null file is stored as is and produces the defaults in onViewCreated.
         */
        public final LargeFileDetailDialog newInstance(BaseLargeFile largeFile) {
            LargeFileDetailDialog fragment = new LargeFileDetailDialog();
            Bundle args = new Bundle();
            args.putParcelable(StringDecryptor.decrypt(""), largeFile);
            fragment.setArguments(args);
            return fragment;
        }
    }

    static {
        String simpleName = LargeFileDetailDialog.class.getSimpleName();

        TAG = simpleName;
    }
}

/*
 * Shows a non-cancelable dialog whose button counts down. When the view is created, a timeout is
 * read from AppConfig. A positive timeout starts a timer that ticks once a second and writes the
 * ok text plus the seconds left into the button; zero or less shows the final button at once. When
 * the timer ends, a config switch decides the next step: either call the listener and close, or
 * turn the button into a rounded ok button whose tap calls the listener and closes.
 * setStoragePermissionListener must be called before onCreate, or the dialog dismisses itself.
 */
package com.elrerel.cleaner.app.ui.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.newscene.util.ViewBackgroundHelper;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.remoteconfig.AppConfig;

public final class StoragePermissionDialog extends DialogFragment {

    /**
     * Created once in the static block. Each create() call returns a new dialog with no listener
     * set.
     */
    public static final Factory Companion;
    private CountDownTimer mCountDownTimer;
    private CancelListener storagePermissionListener;

    public interface CancelListener {
        void cancel();
    }

    public static final class Factory {
        private Factory() {
        }

        public final StoragePermissionDialog create() {
            return new StoragePermissionDialog();
        }
    }

    static {
        Companion = new Factory();
    }

    /**
     * Also cancels the timer, so no later tick touches the view. The cancel is skipped when the
     * activity is already gone.
     */
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if (!PackageUtils.isActivityGone(getActivity())) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        }
    }

    /**
     * Reads getView(), so it may only run after the view exists. The corner radius comes from a
     * dimension, or is 0 when resources are null, and is used for all four entries of the radius
     * array.
     */
    public final void showCancelButton() {
        float cornerRadius;
        Resources resources = getResources();
        if (resources != null) {
            cornerRadius = resources.getDimension(R.dimen.hg);
        } else {
            cornerRadius = 0.0f;
        }

        ViewBackgroundHelper.applyRoundedGradientBackground(
                this.getActivity(),
                (TextView) this.getView().findViewById(com.elrerel.cleaner.R.id.tvCancel),
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                R.color.ba,
                R.color.b_,
                true,
                R.color.ga);
        TextView tvCancel = this.getView().findViewById(com.elrerel.cleaner.R.id.tvCancel);
        tvCancel.setText(this.getString(R.string.ok));
        // The tap dismisses the dialog even when no listener is set.
        this.getView().findViewById(com.elrerel.cleaner.R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CancelListener listener = StoragePermissionDialog.this.storagePermissionListener;
                if (listener != null) {
                    listener.cancel();
                }

                StoragePermissionDialog.this.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back and outside taps do nothing. The dialog closes only through the
        // button or the timer path.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ig);
        this.setCancelable(false);
        if (this.storagePermissionListener == null) {
            // Rebuilt by the fragment manager: the caller's listener is gone, so the dialog closes.
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = this.getActivity();
        if (activity == null) {
            return null;
        }
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        return layoutInflater != null ? layoutInflater.inflate(R.layout.cy, null) : null;
    }

    /**
     * Runs on every resume and assumes getDialog() returns a dialog with a window.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = this.getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParam = window.getAttributes();
        layoutParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Dialog currentDialog = this.getDialog();
        Window currentWindow = currentDialog.getWindow();
        currentWindow.setAttributes(layoutParam);
    }

    @SuppressLint("")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Counts down from this timeout, ticking every 1000 ms.
        long timeoutMillis = AppConfig.getTimeoutMillis();
        CountDownTimer countDownTimer = new CountDownTimer(timeoutMillis, 1000L) {

            @Override
            public void onFinish() {
                if (PackageUtils.isActivityGone(StoragePermissionDialog.this.getActivity())) {
                    return;
                }

                if (AppConfig.isSyncEnabled()) {
                    CancelListener listener = StoragePermissionDialog.this.storagePermissionListener;
                    if (listener != null) {
                        listener.cancel();
                    }
                    StoragePermissionDialog.this.dismissAllowingStateLoss();
                } else {
                    StoragePermissionDialog.this.showCancelButton();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (PackageUtils.isActivityGone(StoragePermissionDialog.this.getActivity())){
                    return;
                }
                TextView tvCancel = StoragePermissionDialog.this
                        .getView().findViewById(com.elrerel.cleaner.R.id.tvCancel);
                // Integer division gives the whole seconds left. For example, 4300 ms shows 4.
                tvCancel.
                        setText(StoragePermissionDialog.this
                                .getString(R.string.ok) + StringDecryptor.decrypt("") + (millisUntilFinished / 1000) + StringDecryptor.decrypt(""));
            }
        };
        this.mCountDownTimer = countDownTimer;
        // A zero or negative timeout never starts the timer and goes straight to the final button.
        if (timeoutMillis > 0L) {
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        } else {
            this.showCancelButton();
        }
    }

    public final void setStoragePermissionListener(StoragePermissionDialog.CancelListener listener) {
        this.storagePermissionListener = listener;
    }
}

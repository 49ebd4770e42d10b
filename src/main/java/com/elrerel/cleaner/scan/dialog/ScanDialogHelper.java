/*
 * Shows a prompt dialog after a scan, either for junk files or for running apps, and tracks in
 * public flags whether one has been shown. showIfNeeded picks the dialog from appScanDone and
 * memoryScanDone and records the current date in preferences. showScanDialog builds the view,
 * starts a running-app scan for the second kind, wires its buttons to the clean or boost screens
 * and then requests an ad into the dialog. shouldShow answers false once any dialog has been
 * shown, and resets both scan flags when both are set. getInstance keeps a single shared helper,
 * so these flags are shared by every caller.
 */
package com.elrerel.cleaner.scan.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.app.ui.boost.BoostActivity;
import com.elrerel.cleaner.app.ui.junkclean.JunkCleanActivity;
import com.elrerel.cleaner.cache2.CacheManager;
import com.elrerel.cleaner.data.memorymodel.AppScanListener;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.SizeFormatter;

import java.text.SimpleDateFormat;

public class ScanDialogHelper {

    public boolean memoryScanDone = false;
    public boolean dialogShown = false;
    private static final String logTag = StringDecryptor.decrypt("");

    private static ScanDialogHelper instance;
    public boolean appScanDone = false;

    static {
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
    }

    /**
     * Reads the count from the view's tag, so onAppScanStart must have set the tag first. The
     * update is posted to the UI thread, so the TextView is only touched there whatever thread the
     * listener calls from.
     */
    private void incrementCounter(final Activity activity, final TextView counter) {
        // Does nothing once the activity is finishing, so late scan callbacks do not update a
        // closing screen.
        if (activity == null || activity.isFinishing() || counter == null) return;
        activity.runOnUiThread(() -> {
            int count = (int) counter.getTag() + 1;
            counter.setTag(count);
            counter.setText(activity.getString(R.string.t4, count));
        });
    }

    private String currentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecryptor.decrypt(""));
        return sdf.format(System.currentTimeMillis());
    }

    public static ScanDialogHelper getInstance() {
        if (instance == null) {
            instance = new ScanDialogHelper();
        }
        return instance;
    }

    /**
     * The ad is shown only if the dialog is still open when loading finishes; any exception from
     * loading is swallowed so ad failure does not stop the dialog.
     */
    private void playCleanHint(final Context context, final ViewGroup container, final AlertDialog alertDialog) {
        try {
            AdHelper.loadAd(context, null, StringDecryptor.decrypt(""), 4, new AdHelper.AdCallback() {
                @Override
                public void onAdLoaded() {
                    // Show the cached ad when loaded
                    if (alertDialog != null && alertDialog.isShowing() && container != null) {
                        AdHelper.showCachedAd(context, container, StringDecryptor.decrypt(""));
                    }
                }
            });
        } catch (Exception e) {
            // Handle any errors silently
        }
    }


    private void showScanDialog(final FragmentActivity activity, int type) {
        if (PackageUtils.isActivityGone(activity)) return;

        View view = LayoutInflater.from(activity).inflate(R.layout.cx, null, false);
        ImageView icon = view.findViewById(R.id.kn);
        ImageView cancelBtn = view.findViewById(R.id.kl);
        TextView counter = view.findViewById(R.id.x9);
        TextView title = view.findViewById(R.id.h1);
        TextView button = view.findViewById(R.id.e6);
        TextView extra = view.findViewById(R.id.btn_cancel);
        LinearLayout adContainer = view.findViewById(R.id.lk);

        switch (type) {
            case 0:
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.lj));
                counter.setText(R.string.t2);
                title.setText(R.string.sz);
                button.setText(R.string.t1);
                // When every cache is scanned, the total size fills the t2 message from the two
                // parts splitSize returns; otherwise t3 is shown. Either way the t2 text set above
                // is replaced.
                if (CacheManager.getInstance(activity).checkAllScanned()) {
                    String junkSize[] = SizeFormatter.splitSize(CacheManager.getInstance(activity).getTotalSize());
                    String size = junkSize[0] + junkSize[1];
                    counter.setText(activity.getString(R.string.t2, size));
                } else {
                    counter.setText(activity.getString(R.string.t3));
                }
                break;

            case 1:
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.li));
                counter.setText(activity.getString(R.string.t4, 0));
                title.setText(R.string.tp);
                button.setText(R.string.sy);
                RunningAppManager.INSTANCE.setScanListener(new AppScanListener() {
                    @Override
                    public void onAppScanStart() {
                        if (counter != null) {
                            // Starting at -1 lets the increment below show 0; each scanned app
                            // then adds one, so three apps show 3.
                            counter.setTag(-1);
                            incrementCounter(activity, counter);
                        }
                    }

                    @Override
                    public void onAppScanning(RunningAppInfo appInfo) {
                        incrementCounter(activity, counter);
                    }

                    @Override
                    public void onAppScanFinished() {
                    }
                });
                RunningAppManager.INSTANCE.startScan();
                break;
        }

        // Returns true for a Back press with repeat count 0, which consumes it instead of letting
        // it cancel the dialog.
        DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;

        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnKeyListener(keyListener);
        dialog.setCanceledOnTouchOutside(false);
        // Width is set after show to 80% of the screen width, for example 864 px on a 1080 px
        // screen.
        if (!activity.isFinishing()) {
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
            dialog.getWindow().setAttributes(params);
        }

        // Set even when the activity was finishing and nothing was shown, so shouldShow returns
        // false from here on.
        dialogShown = true;


        button.setOnClickListener(v -> {

            Intent intent = new Intent();
            switch (type) {

                case 0:  // JunkFiles
                    intent = new Intent(activity, JunkCleanActivity.class);
                    break;

                case 1:  // RunningApps
                    intent = new Intent(activity, BoostActivity.class);
                    break;
            }
            activity.startActivity(intent);
            dialog.dismiss();
        });

        // This button dismisses the dialog and also finishes the host activity, unlike the cancel
        // icon below, which only dismisses.
        extra.setOnClickListener(v -> {
            dialog.dismiss();
            activity.finish();
        });


        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
        });
        playCleanHint(activity, adContainer, dialog);
    }

    /**
     * Example: with both scan flags true they are cleared, but the result still depends only on
     * dialogShown.
     */
    public boolean shouldShow() {
        if (appScanDone && memoryScanDone) {
            appScanDone = false;
            memoryScanDone = false;
        }
        if (dialogShown) {
            return false;
        }
        return true;
    }



    public void showIfNeeded(FragmentActivity activity) {

        // Junk files are offered while appScanDone is false, and the running-app dialog only when
        // appScanDone is true and memoryScanDone is false. With both true nothing is shown, yet
        // the date is still saved.
        if (!appScanDone) {
            showScanDialog(activity, 0);
        } else if (!memoryScanDone) {
            showScanDialog(activity, 1);
        }

        PrefsManager.getInstance().putString(logTag, currentDate());
    }
}

/*
 * Drives the battery-saver boost and launches its result screen. attachView stores the view, makes
 * a main-thread Handler and registers as RunningAppManager's boost listener. startBoost then hands
 * SelectedAppsHolder's selected apps to the manager. The manager's start and finish callbacks are
 * posted to the view on the main thread. showResult records the clean time and opens
 * CleanResultActivity in battery-saver mode with a summary of saved minutes.
 */
package com.elrerel.cleaner.app.ui.saver.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.cleanresult.CleanResultActivity;
import com.elrerel.cleaner.app.ui.saver.SelectedAppsHolder;
import com.elrerel.cleaner.app.ui.saver.contract.BoostPresenter;
import com.elrerel.cleaner.app.ui.saver.contract.BoostView;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.data.memorymodel.BoostListener;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.log.Logger;

public class SaverResultLauncher implements BoostPresenter, BoostListener {
    private final static String TAG = StringDecryptor.decrypt("");
    private BoostView view;
    private Handler handler;

    /**
     * Builds the summary text from SelectedAppsHolder's saved minutes, or returns null when no
     * Context is given. When saved is above zero it joins string c9, the number and c7, with style
     * j2 on the number and j1 on the text. Otherwise it uses c8 alone. The spans are set on the
     * builder, but toString returns plain characters, so only the text reaches the caller.
     */
    private String buildResultText(Context thisActivity) {
        int saved = SelectedAppsHolder.getSavedMinutes();
        String ret = null;
        if (thisActivity != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (saved > 0) {
                TextAppearanceSpan largeSpan = new TextAppearanceSpan(thisActivity, R.style.j2);
                TextAppearanceSpan smallSpan = new TextAppearanceSpan(thisActivity, R.style.j1);
                // Each range gets its own span object, because one span instance can be attached
                // at only one place in a Spannable.
                TextAppearanceSpan smallSpan2 = new TextAppearanceSpan(thisActivity, R.style.j1);
                // Example: with saved = 12 the text is c9's string, then "12", then c7's string.
                // Each range starts where the previous one ended.
                int startPoint = ssb.length();
                ssb.append(thisActivity.getString(R.string.c9));
                ssb.setSpan(smallSpan, startPoint, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                startPoint = ssb.length();
                ssb.append(String.valueOf(saved));
                ssb.setSpan(largeSpan, startPoint, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                startPoint = ssb.length();
                ssb.append(thisActivity.getString(R.string.c7));
                ssb.setSpan(smallSpan2, startPoint, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ret = ssb.toString();
            } else {
                TextAppearanceSpan smallSpan = new TextAppearanceSpan(thisActivity, R.style.j1);
                int startPoint = ssb.length();
                ssb.append(thisActivity.getString(R.string.c8));
                ssb.setSpan(smallSpan, startPoint, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ret = ssb.toString();
            }
        }
        return ret;
    }

    @Override
    public void startBoost(Context context) {
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        // Uses whatever SelectedAppsHolder holds at call time; the Context argument is not read.
        RunningAppManager.INSTANCE.startBoost(SelectedAppsHolder.getSelectedApps());
    }

    @Override
    public void showResult(Context context) {
        if (null != context) {
            // The last clean time is recorded before the result screen opens.
            SettingsStore.getInstance().setLastCleanTime();
            Intent intent = new Intent(context, CleanResultActivity.class);
            intent.putExtra(StringDecryptor.decrypt(""), CleanResultActivity.CLEAN_MODE_BATTERY_SAVER);
            // context is non-null here, so buildResultText always returns text for this extra.
            intent.putExtra(StringDecryptor.decrypt(""), this.buildResultText(context));
            context.startActivity(intent);
        }
    }

    @Override
    public void attachView(BoostView view) {
        this.view = view;
        // The handler is created here, so boost callbacks can only be posted after attachView.
        // attachView registers the listener but starts nothing; startBoost does that.
        handler = new Handler(Looper.getMainLooper());
        RunningAppManager.INSTANCE.setBoostListener(this);
    }

    @Override
    public void detachView() {
        // Only the view is cleared; each posted Runnable checks for null before calling it.
        this.view = null;
    }

    @Override
    public void onBoostFinished() {
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != view) {
                    view.onBoostFinished();
                }
            }
        });
    }

    @Override
    public void onBoostInProgress(int progress, int total) {
        // In-progress updates are only logged; nothing reaches the view.
        Logger.debug(TAG,StringDecryptor.decrypt(""));
    }

    @Override
    public void onBoostProgress(int done, int total) {

    }

    @Override
    public void onBoostStart() {
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Counts the selected apps when the Runnable runs and caps the count at 5. For
                // example, 3 apps pass as 3 and 8 apps pass as 5. The value goes to onBoostStart's
                // progress parameter.
                int count = SelectedAppsHolder.getSelectedApps().size();
                if (count >= 6) {
                    count = 5;
                }
                if (null != view) {
                    view.onBoostStart(count);
                }
            }
        });
    }
}

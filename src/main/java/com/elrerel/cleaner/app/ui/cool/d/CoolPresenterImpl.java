/*
 * Drives the cooling screen. attachView registers this object as the scan and boost listener of
 * RunningAppManager, empties RunningAppCache, starts a scan and records the starting temperature
 * from CoolController. Each scanned app is added to the cache, and start later boosts whatever the
 * cache holds. Scan and boost events are passed on to the view, and three of them are posted to
 * the main looper. openResultPage opens CleanResultActivity in CPU cooler mode with a text summary
 * of how far the temperature fell since attachView.
 */
package com.elrerel.cleaner.app.ui.cool.d;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.boost.RunningAppCache;
import com.elrerel.cleaner.app.ui.cleanresult.CleanResultActivity;
import com.elrerel.cleaner.app.ui.cool.CoolController;
import com.elrerel.cleaner.app.ui.cool.CoolFragment;
import com.elrerel.cleaner.app.ui.cool.c.CoolPresenter;
import com.elrerel.cleaner.app.ui.cool.c.CoolView;
import com.elrerel.cleaner.data.memorymodel.AppScanListener;
import com.elrerel.cleaner.data.memorymodel.BoostListener;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.TemperatureUtils;
import com.elrerel.cleaner.utils.log.Logger;

public class CoolPresenterImpl implements CoolPresenter, BoostListener, AppScanListener {

    private static final String TAG = StringDecryptor.decrypt("");
    /**
     * Created only in attachView, so attachView must run before any callback that posts through
     * this handler.
     */
    private Handler mainHandler;
    /**
     * Set to null by detachView; every call that forwards to the view checks for null first.
     */
    private CoolView view;
    /**
     * The baseline reading taken in attachView, from which the drop shown on the result page is
     * measured.
     */
    public float initialTemperature;
    /**
     * Read again each time the summary is built, so the drop reflects the moment the result page
     * opens.
     */
    public float currentTemperature;
    @Override
    public void start(Context context) {
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        // Boosts the apps that onAppScanning put into the cache during the scan started in
        // attachView.
        RunningAppManager.INSTANCE.startBoost(RunningAppCache.getInstance().getAppInfos());
    }

    @Override
    public void detachView() {
        // Only the view reference is cleared; this presenter stays registered as the listener, so
        // later events still arrive and are dropped by the null checks.
        this.view = null;
    }

    public void openResultPage(Context context) {
        // With a null context nothing happens, not even recording the prompt time.
        if (context != null) {
            SettingsStore.getInstance().setLastPromptTime();
            final Intent intent = new Intent(context, CleanResultActivity.class);
            intent.putExtra(StringDecryptor.decrypt(""), CleanResultActivity.CLEAN_MODE_CPU_COOLER);
            if(view != null){
                // The cast requires the attached view to be a CoolFragment and throws
                // ClassCastException otherwise.
                intent.putExtra(StringDecryptor.decrypt(""), ((CoolFragment)view).isNotifAlert());
            }
            intent.putExtra(StringDecryptor.decrypt(""), buildResultSummary(context));
            context.startActivity(intent);
        }
    }

    // Builds the result text from the drop between the initial and the current reading.
    private String buildResultSummary(Context context) {
        if(context != null){
            currentTemperature = CoolController.getInstance().getTemperature();
            // For example, a start of 45.0 and a current 41.5 give a drop of 3.5, so the positive
            // branch runs; a current reading equal to or above the start gives zero or less and
            // takes the other branch.
            float drop = initialTemperature - currentTemperature;
            TextAppearanceSpan normalTextStyle = new TextAppearanceSpan(context, R.style.ey);
            TextAppearanceSpan activeTextStyle = new TextAppearanceSpan(context, R.style.ez);
            SpannableStringBuilder summaryBuilder = new SpannableStringBuilder();
            if (drop > 0) {
                // The builder starts empty, so this index is 0 and the first span covers only the
                // label text.
                int startIndex = summaryBuilder.length();
                summaryBuilder.append(context.getString(R.string.k2));
                summaryBuilder.setSpan(normalTextStyle, startIndex, summaryBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                startIndex = summaryBuilder.length();
                // The drop is formatted on its own and given the second style, so the number
                // stands out from the label before it.
                String coolingState = TemperatureUtils.formatTemperature(context, drop, true);
                summaryBuilder.append(coolingState);
                summaryBuilder.setSpan(activeTextStyle, startIndex, summaryBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                int startIndex = summaryBuilder.length();
                // When the temperature did not fall, only this fixed text is shown and no number
                // is formatted.
                summaryBuilder.append(context.getString(R.string.jd));
                summaryBuilder.setSpan(normalTextStyle, startIndex, summaryBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return summaryBuilder.toString();
        }
        // Reached only with a null context; openResultPage never gets here because it checks the
        // context first.
        return null;
    }

    @Override
    public void onAppScanFinished() {
        if(view != null){
            view.onAppScanFinished();
        }
    }

    @Override
    public void onAppScanStart() {
        // Posting moves the view update onto the main thread. The null check sits inside run
        // because the view may be detached before the posted task executes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(view != null){
                    view.onAppScanStart();
                }
            }
        });

    }

    @Override
    public void onAppScanning(RunningAppInfo appInfo) {
        // Fills the cache that start hands to the boost, one app per scan result.
        RunningAppCache.getInstance().addAppInfo(appInfo);

    }

    @Override
    public void onBoostFinished() {
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        // Posted like the other boost events, so the view reacts on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(view != null){
                    view.onBoostFinished();
                }
            }
        });

    }

    @Override
    public void onBoostInProgress(int progress, int total) {
        Logger.debug(TAG, StringDecryptor.decrypt(""));

    }

    @Override
    public void onBoostStart() {
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(view != null){
                    view.onBoostStart();
                }
            }
        });
    }

    @Override
    public void attachView(CoolView view) {
        this.view = view;
        mainHandler = new Handler(Looper.getMainLooper());
        // Both listeners are set before startScan, so no early scan event is missed.
        RunningAppManager.INSTANCE.setScanListener(this);
        RunningAppManager.INSTANCE.setBoostListener(this);
        // Cleared before the new scan, so apps left from an earlier run are not boosted again.
        RunningAppCache.getInstance().clearAppInfos();
        RunningAppManager.INSTANCE.startScan();
        // The baseline is read once per attach; attaching again resets the drop measurement.
        initialTemperature = CoolController.getInstance().getTemperature();
    }

    @Override
    public void onBoostProgress(int progress, int total) {

    }
}

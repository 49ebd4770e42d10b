/*
 * Presenter for a HomeView that posts memory status checks and the rating dialog onto the main
 * thread through a handler created in attachView, so attachView must come before those calls.
 * shareApp instead starts a share chooser directly on the calling thread. onAttach does nothing,
 * and detachView only clears the view, which makes already queued memory checks skip the refresh.
 */
package com.elrerel.cleaner.app.ui.main.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.boost.BoostColorAnimator;
import com.elrerel.cleaner.app.ui.main.contract.HomePresenter;
import com.elrerel.cleaner.app.ui.main.contract.HomeView;
import com.elrerel.cleaner.app.ui.widgets.RateUs;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.SizeFormatter;

public class HomePresenterImpl2 implements HomePresenter {

    private Handler handler;

    private HomeView view;

    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void updateMemoryStatus(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(view != null) {
                    // Defaults to 0 when RunningAppManager has no memory info to report.
                    int status = 0;
                    ActivityManager.MemoryInfo memoryInfo = RunningAppManager.INSTANCE.getMemoryInfo();
                    if (memoryInfo != null) {
                        status = SizeFormatter.getMemoryUsagePercent(memoryInfo);
                    }
                    view.refreshHomeStatus(BoostColorAnimator.getInstance().shouldPromptBoost(status));
                }
            }
        });
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void showRateDialog(final FragmentActivity fragmentActivity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The rating dialog ignores the view and needs only the activity passed in, so a
                // queued dialog still shows after detachView.
                if (fragmentActivity != null) {
                    FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                    // Shown through the activity's support fragment manager under a tag from
                    // StringDecryptor.
                    RateUs.newInstance().show(fm, StringDecryptor.decrypt(""));
                }
            }
        });
    }

    @Override
    public void shareApp(Context context) {
        // The action, URI scheme and scheme-specific part come from StringDecryptor; the fragment
        // is null.
        Intent sendIntent = new Intent(StringDecryptor.decrypt(""),
                Uri.fromParts(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), null));
        // Wraps the intent in a system chooser whose title is the k6 string resource.
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.k6)));
    }

    @Override
    public void attachView(HomeView view) {
        this.view = view;
        handler = new Handler(Looper.getMainLooper());
    }
}

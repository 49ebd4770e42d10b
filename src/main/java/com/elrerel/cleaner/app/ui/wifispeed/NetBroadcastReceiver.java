/*
 * When a network-state broadcast carries a NetworkInfo in the CONNECTED state and a WifiManager
 * with connection info can be obtained, this receiver may load an ad after a delay. It first
 * passes two gates. The first is a settings flag combined with a remote-config flag. The second is
 * a time check against two timestamps kept in SettingsStore. The ad request is posted 2.5 seconds
 * later and handed a SpeedTestNotifyCallback that holds this receiver, the context and the moment
 * the broadcast was handled.
 */
package com.elrerel.cleaner.app.ui.wifispeed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Parcelable;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.utils.analytics.Analytics;
import com.elrerel.cleaner.utils.remoteconfig.AppConfig;
import androidx.core.content.ContextCompat;

public class NetBroadcastReceiver extends BroadcastReceiver {



    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) {
            return;
        }

        // A broadcast without the parcelable extra, such as one from a different action, ends here
        // with nothing done.
        Parcelable parcelableExtra = intent.getParcelableExtra(StringDecryptor.decrypt(""));
        if (parcelableExtra == null) {
            return;
        }
        NetworkInfo netInfo = (NetworkInfo) parcelableExtra;
        if (netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
            Context applicationContext = context.getApplicationContext();
            WifiManager wifiManager = ContextCompat.getSystemService(applicationContext, WifiManager.class);
            if (wifiManager == null) {
                return;
            }
            if (wifiManager.getConnectionInfo() == null) {
                return;
            }
            showSpeedTestAd(context);

        }
    }

    /**
     * awardTime is read before either gate, so the callback gets the time of the broadcast rather
     * than the time the ad loads.
     */
    private void showSpeedTestAd(Context context) {
        final long awardTime = System.currentTimeMillis();
        if (!isSpeedTestEnabled()) {
            return;
        }

        if (isWithinCooldown()) {
            return;
        }

        Analytics.logEventNamed(context, StringDecryptor.decrypt(""));

        // A Handler built without a Looper posts to the calling thread's looper, which for
        // onReceive is normally the main thread; the 2500 ms delay runs there.
        new Handler().postDelayed(() -> AdHelper.loadAd(context, null, StringDecryptor.decrypt(""),
                4,
                new SpeedTestNotifyCallback(this, context, awardTime)), 2500);

    }

    private boolean isSpeedTestEnabled() {
        return SettingsStore.getInstance().isTutorialEnabled() && AppConfig.isTrueByDefault();
    }

    /**
     * Returns true, which suppresses the ad, only when both hold: the last update was at most 10 s
     * ago and the first launch was over 120 s ago. For example, last update 5 s ago and first
     * launch 300 s ago gives true; last update 5 s ago and first launch 60 s ago gives false.
     */
    private boolean isWithinCooldown() {
        long current = System.currentTimeMillis();
        return current - SettingsStore.getInstance().getLastUpdateTime() <= 10000 &&
                current - SettingsStore.getInstance().getFirstLaunchTime() > 120000;
    }

}

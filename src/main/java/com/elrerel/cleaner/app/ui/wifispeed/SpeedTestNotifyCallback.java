package com.elrerel.cleaner.app.ui.wifispeed;

import android.content.Context;
import android.content.Intent;

import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.settings.SettingsStore;

/**
 * When the ad that a Wi-Fi connection asks for is loaded, it remembers the time (the cooldown of
 * {@link NetBroadcastReceiver} starts from it) and opens the speed test.
 */
public class SpeedTestNotifyCallback extends AdHelper.AdCallback {
    private final Context context;
    private final long awardTime;

    public SpeedTestNotifyCallback(NetBroadcastReceiver receiver, Context context, long awardTime) {
        this.context = context;
        this.awardTime = awardTime;
    }

    @Override
    public void onAdLoaded() {
        SettingsStore.getInstance().setLastUpdateTime(awardTime);
        Intent intent = new Intent(context, WiFiSpeedTestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

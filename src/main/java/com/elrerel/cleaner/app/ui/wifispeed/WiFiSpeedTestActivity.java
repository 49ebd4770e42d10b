/*
 * Shows the connected Wi-Fi network's name, security type and signal quality, and runs a download
 * speed test against the geographically nearest test server. onCreate starts a looping animation
 * and then posts initViews, which loads an ad, fills in the network data and calls beginTest.
 * beginTest polls a ServerListFetcher on an AsyncTask for up to 30 s, picks the closest server and
 * polls a DownloadSpeedTest every 100 ms. It pushes each reading to the UI thread and ends by
 * calling initWifiStatus, which swaps the animation for an RSSI-based icon. wifiManager is set by
 * initWifiData, and every later signal or security lookup reads it.
 */
package com.elrerel.cleaner.app.ui.wifispeed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.app.ui.wifispeed.speedtest.DownloadSpeedTest;
import com.elrerel.cleaner.app.ui.wifispeed.speedtest.ServerListFetcher;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.StatusBarUtils;
import com.elrerel.cleaner.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import androidx.core.content.ContextCompat;

public class WiFiSpeedTestActivity extends BaseActivity {
    /**
     * The security codes are ordered by strength so that getWifiSecurity can use >= comparisons;
     * EAP (3) and PSK (2) land in the same branch.
     */
    static final int SECURITY_EAP = 3;
    static final int SECURITY_NONE = 0;
    static final int SECURITY_PSK = 2;
    static final int SECURITY_WEP = 1;
    /**
     * The server-list wait sleeps SLEEP_TIME per poll and gives up once TIME_COUNT is used up:
     * 30000 / 1000 gives at most 30 polls.
     */
    private static final int SLEEP_TIME = 1000;
    private static final int TIME_COUNT = 30000;

    @BindView(R.id.bl)
    LinearLayout adContainer;
    @BindView(R.id.l9)
    LottieAnimationView laWifiStatus;
    @BindView(R.id.kp)
    ImageView ivWifiStatus;
    @BindView(R.id.xg)
    TextView tvNetName;
    @BindView(R.id.xi)
    TextView tvNetType;
    @BindView(R.id.xw)
    TextView tvWifiStatus;
    @BindView(R.id.xh)
    TextView tvNetSpeed;
    private WifiManager wifiManager;
    /**
     * Created and started lazily by beginTest. On a timeout it is reset to null so that a later
     * beginTest starts a fresh fetch.
     */
    private ServerListFetcher getSpeedTestHostsHandler = null;

    /**
     * Formats every speed value shown in tvNetSpeed.
     */
    private final DecimalFormat dec = new DecimalFormat(StringDecryptor.decrypt(""));

    @SuppressLint("StaticFieldLeak")
    private void beginTest() {
        if (getSpeedTestHostsHandler == null) {
            getSpeedTestHostsHandler = new ServerListFetcher();
            getSpeedTestHostsHandler.start();
        }
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                int timeCount = TIME_COUNT;
                setNetSpeed(R.string.tr);
                // Each pass subtracts 1000 before sleeping, so timeCount reaches 0 on the 30th
                // pass. At that point the timeout text is shown and the status view is refreshed
                // without any test.
                while (!getSpeedTestHostsHandler.isFinished()) {
                    timeCount -= SLEEP_TIME;
                    try {
                        //noinspection BusyWait
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException ignored) {}
                    if (timeCount <= 0) {
                        //测速超时
                        setNetSpeed(R.string.ts);
                        runOnUiThread(() -> initWifiStatus());
                        getSpeedTestHostsHandler = null;
                        return null;
                    }
                }

                String bestServer;
                HashMap<Integer, String> mapKey = getSpeedTestHostsHandler.getServerNames();
                HashMap<Integer, List<String>> mapValue = getSpeedTestHostsHandler.getServerDetails();

                double lat = getSpeedTestHostsHandler.getLatitude();
                double lon = getSpeedTestHostsHandler.getLongitude();
                // Starting bound for the nearest-server search. Location.distanceTo returns
                // meters, so a server is chosen only if it lies closer than this many meters. If
                // none does, bestServerId stays 0.
                double tempDistance = 19349458.0;
                int bestServerId = 0;

                for (int key : mapKey.keySet()) {
                    //计算自身位置到这个服务器位置的距离,找距离最短的进行测速
                    Location userLocation = new Location(StringDecryptor.decrypt(""));
                    userLocation.setLatitude(lat);
                    userLocation.setLongitude(lon);
                    // Each server detail list is read as latitude at index 0 and longitude at
                    // index 1. Both are parsed with Double.parseDouble, which throws on text that
                    // is not a number.
                    List<String> serverList = mapValue.get(key);
                    Location serverLocation = new Location(StringDecryptor.decrypt(""));
                    serverLocation.setLatitude(Double.parseDouble(serverList.get(0)));
                    serverLocation.setLongitude(Double.parseDouble(serverList.get(1)));
                    Float distance = userLocation.distanceTo(serverLocation);
                    //Find the smallest distance between them
                    if (tempDistance > distance) {
                        tempDistance = distance;
                        bestServerId = key;
                    }
                }
                bestServer = mapKey.get(bestServerId);
                // A null here means no server beat the starting bound, or id 0 has no details. The
                // timeout text is shown in either case.
                List<String> bestUrl = mapValue.get(bestServerId);
                if (bestUrl == null) {
                    //测速超时
                    setNetSpeed(R.string.ts);
                    runOnUiThread(() -> initWifiStatus());
                    return null;
                }

                setNetSpeed(R.string.ty);

                //Perform the speed test
                String downloadRealPath = bestServer.replace(bestServer.split(StringDecryptor.decrypt(""))
                        [bestServer.split(StringDecryptor.decrypt("")).length - 1], "");
                DownloadSpeedTest dst = new DownloadSpeedTest(downloadRealPath);

                boolean mIsDownTestingFinished = false;
                List<Double> datas = new ArrayList<>();
                // The download is started once. While it runs, each 100 ms pass records
                // getSpeedMbps and shows it. After isFinished is seen, one more pass shows the
                // final getSpeed value and refreshes the status, then the loop breaks. If that
                // final speed is 0, the last text and the status refresh are both skipped.
                for (boolean downloadStarted = false; true; ) {

                    if (!downloadStarted) {
                        dst.start();
                        downloadStarted = true;
                    }
                    if (mIsDownTestingFinished) {
                        if (dst.getSpeed() != 0) {
                            runOnUiThread(() -> {
                                tvNetSpeed.setText(dec.format(dst.getSpeed())+StringDecryptor.decrypt(""));
                                initWifiStatus();
                            });
                        }
                    } else {
                        datas.add(dst.getSpeedMbps());
                        runOnUiThread(() -> tvNetSpeed.setText(dec.format(dst.getSpeedMbps())+StringDecryptor.decrypt("")));
                    }
                    if (mIsDownTestingFinished) {
                        break;
                    }
                    if (dst.isFinished()) {
                        mIsDownTestingFinished = true;
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                }


                return null;
            }
        }.execute();
    }

    /**
     * The checks run in order: WPA-PSK wins over EAP or 802.1X, and only a network with neither is
     * classed by whether WEP key slot 0 is set.
     */
    private int getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }

    /**
     * Finds the saved configuration whose SSID, after the same character removal applied to both
     * sides, and networkId both match the current connection. R.string.tv is returned when there
     * is no saved list, no match or no connection info.
     */
    private String getWifiSecurity() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null && configuredNetworks.size() > 0) {
            for (WifiConfiguration wc : configuredNetworks) {
                String SSID = wc.SSID.replace(StringDecryptor.decrypt(""), "");
                if (wifiInfo == null) {
                    return getString(R.string.tv);
                }
                String wifiInfoSSID = wifiInfo.getSSID().replace(StringDecryptor.decrypt(""), "");
                if (wifiInfoSSID.equals(SSID) && wifiInfo.getNetworkId() == wc.networkId) {
                    int security = getSecurity(wc);
                    if (security >= SECURITY_PSK) {
                        return getString(R.string.u7);
                    } else if (security >= SECURITY_WEP) {
                        return getString(R.string.u6);
                    } else {
                        return getString(R.string.u0);
                    }
                }
            }
        }
        return getString(R.string.tv);
    }

    /**
     * The order matters: initWifiData sets wifiManager, which the test's final initWifiStatus and
     * getWifiState later read.
     */
    private void initViews() {
        showAdsUseFeedList();
        initWifiData();
        beginTest();
    }

    private void initWifiData() {
        Context appContext = getApplicationContext();
        wifiManager = ContextCompat.getSystemService(appContext, WifiManager.class);
        // Without a WifiManager the screen closes, and nothing that needs the manager runs from
        // here.
        if (wifiManager == null) {
            finish();
            return;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = (wifiInfo != null) ? wifiInfo.getSSID().replace(StringDecryptor.decrypt(""), "") : getString(R.string.tv);
        tvNetName.setText(ssid);

        //tvNetType网络类型，EAP，WEP
        tvNetType.setText(getWifiSecurity());
    }

    /**
     * Must run on the UI thread; beginTest reaches it through runOnUiThread. It re-reads the
     * network data, hides the animation and picks an icon, text and colour from getWifiState, with
     * -1 and any other value taking the default branch.
     */
    private void initWifiStatus() {
        initWifiData();

        //隐藏动画
        ivWifiStatus.setVisibility(View.VISIBLE);
        laWifiStatus.setVisibility(View.GONE);
        int wifiState = WiFiSpeedTestActivity.this.getWifiState();
        switch (wifiState) {
            case 2:
                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.mn));
                tvWifiStatus.setText(R.string.u1);
                tvWifiStatus.setTextColor(getResources().getColor(R.color.bu));
                break;
            case 1:
                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.mm));
                tvWifiStatus.setText(R.string.u2);
                tvWifiStatus.setTextColor(getResources().getColor(R.color.bv));
                break;
            case 0:
                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.mo));
                tvWifiStatus.setText(R.string.tz);
                tvWifiStatus.setTextColor(getResources().getColor(R.color.bt));
                break;
            default:
                ivWifiStatus.setImageDrawable(getResources().getDrawable(R.drawable.m2));
                tvWifiStatus.setText(R.string.u5);
                tvWifiStatus.setTextColor(getResources().getColor(R.color.bw));
        }
        Analytics.logEventNamed(getBaseContext(), StringDecryptor.decrypt(""));
    }

    /**
     * Maps RSSI in dBm to a level: -65..-1 gives 2, -80..-66 gives 1 and -99..-81 gives 0. For
     * example, -70 gives 1. It returns -1 when Wi-Fi is not connected, when there is no connection
     * info, or when the RSSI is 0 or above or -100 or below.
     */
    public int getWifiState() {
        //0 差  1一般 2好
        int state = -1;
        if (!isWifiConnect()) {
            return state;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return state;
        }
        int rssi = wifiInfo.getRssi();
        if (rssi >= -65 && rssi < 0) {   //好
            state = 2;
        } else if (rssi >= -80 && rssi < -65) {    //一般
            state = 1;
        } else if (rssi > -100 && rssi < -80) {   //差
            state = 0;
        }
        return state;
    }

    /**
     * Uses the legacy TYPE_WIFI lookup; a missing service or network counts as not connected.
     */
    public boolean isWifiConnect() {
        Context wiFiContext = this.getApplicationContext();
        ConnectivityManager connectivityManager = ContextCompat.getSystemService(wiFiContext, ConnectivityManager.class);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }

    /**
     * The first button logs an event and closes the screen unless it is already finishing. The
     * second opens WifiSettingsActivity with a custom enter animation.
     */
    @OnClick({R.id.kx, R.id.ko})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.kx:
                if (isFinishing()) {
                    return;
                }
                Analytics.logEventNamed(WiFiSpeedTestActivity.this, StringDecryptor.decrypt(""));
                WiFiSpeedTestActivity.this.finish();
                return;
            case R.id.ko:
                //WiFi信息
                intent = new Intent();
                intent.setClass(WiFiSpeedTestActivity.this, WifiSettingsActivity.class);
                WiFiSpeedTestActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.a7, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = WiFiSpeedTestActivity.this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning flags replaces any existing window flags with only FLAG_KEEP_SCREEN_ON, which
        // keeps the screen awake during the test.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.alpha = 1.0f;
        window.setAttributes(params);
        setContentView(R.layout.gv);
        StatusBarUtils.applyTo(this);
        // Views are bound here, so nothing that touches the @BindView fields may run before this
        // line.
        ButterKnife.bind(this);
        showTestingAnimation();
        // Posting with a 0 delay defers initViews until after onCreate returns. The layout and the
        // testing animation are set up before the ad load and the test begin.
        tvWifiStatus.postDelayed(WiFiSpeedTestActivity.this::initViews, 0);
        Analytics.logEventNamed(WiFiSpeedTestActivity.this, StringDecryptor.decrypt(""));
    }

    /**
     * A re-delivered intent only reloads the ad; it does not restart the speed test.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        showAdsUseFeedList();
    }

    @SuppressLint("SetTextI18n")
    private void setNetSpeed(int resId) {
        runOnUiThread(() -> tvNetSpeed.setText(resId));
    }

    @SuppressLint("SetTextI18n")
    private void setNetSpeed(String text) {
        runOnUiThread(() -> tvNetSpeed.setText(text));
    }

    private void showAdsUseFeedList() {
        AdHelper.loadAd(this, adContainer, StringDecryptor.decrypt(""),
                4, new AdHelper.AdCallback() {
                    @Override
                    public void onAdClicked() {
                        Analytics.logEventNamed(WiFiSpeedTestActivity.this.getBaseContext(),
                                StringDecryptor.decrypt(""));
                    }
                });
    }

    /**
     * The composition is loaded synchronously on the UI thread. Its infinite repeat keeps it
     * playing until initWifiStatus hides the view.
     */
    private void showTestingAnimation() {
        ivWifiStatus.setVisibility(View.GONE);
        laWifiStatus.setVisibility(View.VISIBLE);
        LottieComposition composition = LottieComposition.Factory.fromFileSync(this, StringDecryptor.decrypt(""));
        laWifiStatus.setComposition(composition);
        laWifiStatus.setImageAssetsFolder(StringDecryptor.decrypt(""));
        laWifiStatus.setRepeatCount(LottieDrawable.INFINITE);
        laWifiStatus.playAnimation();
        tvWifiStatus.setText(R.string.ub);
        tvWifiStatus.setTextColor(getResources().getColor(R.color.bu));
    }
}

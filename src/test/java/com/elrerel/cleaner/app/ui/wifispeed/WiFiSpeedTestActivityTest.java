/*
 * Tests the Wi-Fi speed test screen and its helpers against Robolectric shadows of WifiManager and
 * ConnectivityManager. setUp stores a WPA-PSK network, installs connection info for it at -50 dBm
 * and marks the Wi-Fi network connected. connect can later replace that connection info with a
 * different signal strength. The tests read the screen's labels after draining the main looper,
 * map signal strengths to state classes, look for the receiver registered on the application, and
 * check the intent started when an ad loads.
 */
package com.elrerel.cleaner.app.ui.wifispeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;



import com.elrerel.cleaner.smart.tool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The speed test screen, with Wi-Fi state set on the host's WifiManager as Android reports it. */
@RunWith(RobolectricTestRunner.class)
public class WiFiSpeedTestActivityTest {
    /**
     * The application context; its shadow records registered receivers and started activities, and
     * the tests read both.
     */
    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"HomeNet\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // addNetwork returns the id the shadow assigns. Passing that id to connect ties the
        // connection info to the WPA_PSK configuration stored just above, and the security label
        // is later checked against u7.
        int id = wifi.addNetwork(config);
        connect(id, -50);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The Wi-Fi type is reported as CONNECTED in ConnectivityManager separately from
        // WifiManager. signalLevelClasses later flips it to DISCONNECTED to test that check.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void connect(int networkId, int rssi) {
        // Each call builds a fresh WifiInfo and replaces the shadow's connection info, so later
        // reads see only the newest values. The SSID here has no quotes, while the stored
        // configuration's SSID has them.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test(timeout = 60000)
    public void testRunsThenShowsStatusFromSignal() throws Exception {
        WiFiSpeedTestActivity activity = Robolectric.buildActivity(WiFiSpeedTestActivity.class,
                new Intent(app, WiFiSpeedTestActivity.class)).setup().get();
        // Drains the tasks posted to the main looper during setup so that the labels are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = activity.findViewById(R.id.xg);
        TextView security = activity.findViewById(R.id.xi);
        TextView speed = activity.findViewById(R.id.xh);
        TextView status = activity.findViewById(R.id.xw);
        // The quote-stripping string is hidden (""), so the SSID keeps Android's quotes.
        assertEquals("\"HomeNet\"", name.getText().toString());
        assertEquals(app.getString(R.string.u7), security.getText().toString());
        assertEquals(app.getString(R.string.ub), status.getText().toString());
        // The server list address is hidden: the fetcher never finishes, the test times out after 30 s.
        long end = System.currentTimeMillis() + 40000;
        // Each round sleeps 200 ms and then idles the main looper, so callbacks posted by
        // background work get to run. The loop stops when the status shows u1 or after 40 s, which
        // is within the test's 60 s timeout.
        while (!app.getString(R.string.u1).contentEquals(status.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.ts), speed.getText().toString());
        assertEquals(app.getString(R.string.u1), status.getText().toString());

        // The recorded intent is reused to build WifiSettingsActivity, so anything the speed
        // screen put into it reaches the info screen.
        activity.findViewById(R.id.ko).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiSettingsActivity.class.getName(), next.getComponent().getClassName());
        WifiSettingsActivity info = Robolectric.buildActivity(WifiSettingsActivity.class, next).setup().get();
        // This is the unquoted SSID given to connect, unlike the quoted name label on the speed
        // screen. Link speed 72 and rssi -50 come from setUp's connect call.
        assertEquals("HomeNet", ((TextView) info.findViewById(R.id.toolsa_ssid)).getText().toString());
        assertEquals("72 Mbps", ((TextView) info.findViewById(R.id.toolsa_link_speed)).getText().toString());
        assertEquals("-50 dBm", ((TextView) info.findViewById(R.id.toolsa_signal)).getText().toString());
    }

    @Test
    public void signalLevelClasses() {
        WiFiSpeedTestActivity activity = Robolectric.buildActivity(WiFiSpeedTestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each pair is an rssi and the expected getWifiState value. By this table, -65 and above
        // gives 2, -66 to -80 gives 1, -81 to -99 gives 0, and -100 or 0 gives -1. The pairs sit
        // on both sides of each cut, so moving a threshold by one dB fails the test.
        int[][] cases = {{-40, 2}, {-65, 2}, {-66, 1}, {-80, 1}, {-81, 0}, {-99, 0}, {-100, -1}, {0, -1}};
        for (int[] c : cases) {
            // The activity is not rebuilt between cases, so getWifiState has to read the current
            // connection info on each call.
            connect(0, c[0]);
            assertEquals("rssi " + c[0], c[1], activity.getWifiState());
        }
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Even with a strong -40 signal, a DISCONNECTED network info must give -1.
        connect(0, -40);
        assertEquals(-1, activity.getWifiState());
        // Either outcome passes: the activity finishing itself, or isWifiConnect reporting false.
        assertTrue(activity.isFinishing() || !activity.isWifiConnect());
    }

    @Test
    public void appListensForWifiConnections() {
        boolean registered = false;
        // The flag is accumulated with OR, so receiver registration order does not matter. Only a
        // NetBroadcastReceiver whose filter holds NETWORK_STATE_CHANGED_ACTION counts.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof NetBroadcastReceiver
                    && w.intentFilter.hasAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        }
        assertTrue(registered);
    }

    @Test
    public void loadedAdOpensSpeedTest() {
        new SpeedTestNotifyCallback(new NetBroadcastReceiver(), app, 1234L).onAdLoaded();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WiFiSpeedTestActivity.class.getName(), started.getComponent().getClassName());
        // The intent is started from the application context rather than an activity. Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case, and this test checks that the flag is set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

/*
 * Drives WiFiManagerService through one simulated scan under Robolectric. The test seeds the
 * shadow WifiManager with one saved network and four scan results and reports Wi-Fi as
 * disconnected. It then starts the service, sends SCAN_RESULTS_AVAILABLE_ACTION, and waits for the
 * broadcast named by WifiActions.actionAccessPointsUpdated(). Only after that broadcast arrives
 * does it read the WifiDataStore singleton and check how the results were split between the access
 * point list and the nearby list, with their types and levels, and that no connection is recorded.
 */
package com.melnovio.speedwifilibrary.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.melnovio.speedwifilibrary.constant.WifiActions;
import com.melnovio.speedwifilibrary.model.AccessPoint;
import com.melnovio.speedwifilibrary.model.WifiDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A scan, as Android reports it, sorted into known, secured and nearby open networks. */
@RunWith(RobolectricTestRunner.class)
public class WiFiManagerServiceTest {

    /**
     * The timeout bounds the polling loop below, which would otherwise spin forever if the update
     * broadcast never arrives.
     */
    @Test(timeout = 30000)
    public void scanSortsAccessPointsAndBroadcasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        WifiConfiguration office = new WifiConfiguration();
        // The saved SSID is wrapped in double quotes, as Android stores configured networks, while
        // the scan results below carry the bare name.
        office.SSID = "\"Office\"";
        wifi.addNetwork(office);
        // The four results are one saved open network (Office), one WPA2 network (Home), one
        // unknown open network (FreeCafe) and one with an empty SSID. The assertions expect the
        // first two in the access point list, FreeCafe alone in the nearby list, and the
        // empty-SSID result in neither.
        shadowOf(wifi).setScanResults(Arrays.asList(
                scan("Office", "02:00:00:00:00:01", "[ESS]", -60),
                scan("Home", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -70),
                scan("FreeCafe", "02:00:00:00:00:03", "[ESS]", -77),
                scan("", "02:00:00:00:00:04", "[ESS]", -50)));
        // Reporting Wi-Fi as disconnected is why getConnected() is expected to be null at the end.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.DISCONNECTED));
        final List<String> heard = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(WifiActions.actionAccessPointsUpdated()), Context.RECEIVER_NOT_EXPORTED);

        // create() and then startCommand with flags 0 and startId 1 run onCreate and
        // onStartCommand on the test thread.
        ServiceController<WiFiManagerService> controller =
                Robolectric.buildService(WiFiManagerService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The test thread is the main thread, so queued broadcasts and posted callbacks run only
        // when this loop idles the main looper. The sleep gives any background work time to finish
        // between passes.
        while (heard.isEmpty()) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The map is keyed by SSID, so a size of 2 with both Office and Home present means no
        // other SSID, including the empty one, is in the list.
        Map<String, AccessPoint> listed = new HashMap<>();
        for (AccessPoint ap : WifiDataStore.getInstance().getAccessPoints()) listed.put(ap.getSsid(), ap);
        assertEquals(2, listed.size());
        assertEquals(1, listed.get("Office").getType());          // configured on the device
        assertTrue(listed.get("Office").isVerified());
        assertEquals(3, listed.get("Home").getType());            // secured
        List<AccessPoint> nearby = WifiDataStore.getInstance().getNearbyAccessPoints();
        assertEquals(1, nearby.size());
        assertEquals("FreeCafe", nearby.get(0).getSsid());        // open and unknown
        assertEquals(4, nearby.get(0).getType());
        assertEquals(50, nearby.get(0).getLevel());               // -77 dBm on the 0..99 scale
        assertNull(WifiDataStore.getInstance().getConnected());
        controller.destroy();
    }

    /**
     * Sets only the public SSID, BSSID, capabilities and level fields. A capabilities string of
     * "[ESS]" alone carries no security flag, which marks the network as open.
     */
    private static ScanResult scan(String ssid, String bssid, String caps, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = caps;
        result.level = level;
        return result;
    }
}

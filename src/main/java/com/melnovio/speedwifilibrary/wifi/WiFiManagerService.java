/*
 * Runs as a background Android service that turns Wi-Fi scan results into ranked access point
 * lists, fills them in with data from a cloud lookup, saves them and broadcasts updates and
 * free-network offers. A broadcast receiver passes scan results to onScanResults, which throttles
 * them and queues a rebuild on a single-thread executor. The rebuild sorts entries into type
 * buckets, then calls syncAccessPoints, which queries the cloud by BSSID batch and otherwise by
 * SSID batch, and then calls refreshAccessPoints. refreshAccessPoints matches configured and
 * connected networks, persists the lists through WifiDataStore and ends with autoConnect. The
 * lists are shared fields that these executor tasks mutate, and volatile flags stop overlapping
 * scans, syncs and refreshes.
 */
package com.melnovio.speedwifilibrary.wifi;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.melnovio.speedwifilibrary.constant.WifiActions;
import com.melnovio.speedwifilibrary.model.AccessPoint;
import com.melnovio.speedwifilibrary.model.ResultCallback;
import com.melnovio.speedwifilibrary.model.WifiDataStore;
import com.melnovio.speedwifilibrary.model.WifiEventListener;
import com.melnovio.speedwifilibrary.cloud.CloudSyncUtil;
import com.melnovio.speedwifilibrary.stats.StatisticsTracker;
import com.melnovio.speedwifilibrary.util.SsidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as a WifiEventListener: once onCreate registers it with WifiHelper, toggling Wi-Fi, a
 * network change or a new connection re-runs the list refresh.
 */
public class WiFiManagerService extends Service implements WifiEventListener {
    private IntentFilter intentFilter;
    private BroadcastReceiver receiver;
    private Intent statusIntent;
    private WifiManager wifiManager;
    private Activity targetActivity;
    /**
     * Wall-clock milliseconds of the last scan that was actually processed; onScanResults compares
     * it against the 1000 or 30000 ms throttle.
     */
    private long lastScanTime;
    /**
     * Set when a rebuild task is queued and cleared when that task ends, so scan broadcasts that
     * arrive in between are dropped instead of queuing a second rebuild.
     */
    private volatile boolean scanning = false;
    /**
     * Allows only one cloud sync round at a time; it is cleared when a query fails, when there is
     * nothing to query, or at the end of applying a response.
     */
    private volatile boolean syncing = false;
    /**
     * True until the first rebuild finishes; that first rebuild skips the cloud sync and calls
     * WifiHelper.refreshStatus instead.
     */
    private boolean firstScan = true;
    /**
     * Tracks screen on/off broadcasts; scan results that arrive while it is false are ignored.
     */
    private boolean screenOn = true;
    /**
     * True while refreshAccessPoints is running; a second refresh that starts during this time
     * does nothing, and onScanResults returns early.
     */
    private volatile boolean updatingConfigs = false;
    /**
     * Size of accessPoints that was last broadcast as the free count; because it starts at 0, an
     * empty first list sends no count broadcast.
     */
    private int freeCount = 0;
    /**
     * Guards against registering or unregistering the receiver twice.
     */
    private boolean receiverRegistered;
    /**
     * A single worker thread, so rebuilds, refreshes, syncs and action handling run one at a time
     * in the order they were queued.
     */
    private ExecutorService executor;
    /**
     * Message 0 re-requests Wi-Fi status; when no activity is attached, it is posted with a delay
     * to pace rescans.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    WifiHelper.refreshStatus();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Entries offered to the user, with the connected entry moved to the front after each refresh;
     * filled from the known and secured buckets and from cloud matches.
     */
    private List<AccessPoint> accessPoints;
    /**
     * Open entries of type 4 whose SSID is not already in accessPoints; cloud matches move entries
     * out of this list and into accessPoints.
     */
    private List<AccessPoint> nearbyAccessPoints;
    /**
     * Entries confirmed by a BSSID response; they survive rescans, so findServerAccessPoint can
     * give later scans their password and score. Only a reset clears them.
     */
    private List<AccessPoint> serverAccessPoints;
    /**
     * Entries matched by an SSID response; they survive rescans, so a later scan of the same SSID
     * becomes type 2 with the stored data.
     */
    private List<AccessPoint> previousAccessPoints;
    /**
     * Per-scan buckets that each rebuild clears first: known holds types 1, 2 and 5, encrypted
     * holds type 3, unknown holds type 4, and all holds every entry built from the scan.
     */
    private List<AccessPoint> knownAccessPoints;
    private List<AccessPoint> encryptedAccessPoints;
    private List<AccessPoint> unknownAccessPoints;
    private List<AccessPoint> allAccessPoints;
    /**
     * The current batch of at most 10 BSSIDs sent to the cloud; findAccessPointByBssid only
     * accepts response items whose BSSID is in this batch.
     */
    private List<String> pendingBssids;
    /**
     * BSSIDs already queried, which are skipped in later syncs until a reset clears this list.
     */
    private List<String> processedBssids;
    /**
     * The current batch of at most 10 SSIDs sent in the SSID query; findNearbyBySsid only accepts
     * items that are in it.
     */
    private List<String> pendingSsids;
    /**
     * SSIDs already queried; clearAccessPoints leaves this list alone, so it keeps growing for the
     * life of the service.
     */
    private List<String> processedSsids;
    /**
     * Set by the connected broadcast; autoConnect resets it to false when it picks a new target
     * and only sends the found broadcast while it is false.
     */
    private boolean wifiConnected = false;
    /**
     * The entry last offered through the free-access-point-found broadcast; it is cleared, with a
     * lost broadcast, once a connection exists.
     */
    private AccessPoint targetAccessPoint = null;
    /**
     * Number of access points updated from BSSID responses; onDestroy reports it to
     * StatisticsTracker.
     */
    private int updateCount;

    /**
     * Static handle to the running instance; onCreate sets it and onDestroy clears it only if it
     * still points to this instance.
     */
    public static WiFiManagerService currentService;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fields must exist before the receiver is registered, because a broadcast can reach
        // onScanResults as soon as registration finishes.
        initFields();
        WifiHelper.register(this);
        registerScanReceiver();
        currentService = this;
        sendBroadcast(new Intent(WifiActions.actionServiceStarted()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The match count is recorded before teardown so that the work of this instance is counted
        // once.
        StatisticsTracker.getInstance().recordServerMatchCount(updateCount);
        unregisterScanReceiver();
        WifiHelper.unregister(this);
        // Removes any delayed status refresh so none fires after the service is gone.
        handler.removeMessages(0);
        if (currentService == this) {
            currentService = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request triggers a status refresh, which in turn leads to new scan results
        // and WifiEventListener callbacks.
        WifiHelper.refreshStatus();
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then rebuilds the state.
        return START_STICKY;
    }

    /**
     * Each field is created only while it is null, so calling this again keeps the existing lists
     * and executor.
     */
    private void initFields() {
        if (statusIntent == null) {
            statusIntent = new Intent(WifiActions.actionAccessPointsUpdated());
        }

        if (accessPoints == null) {
            accessPoints = new ArrayList<>();
        }

        if (nearbyAccessPoints == null) {
            nearbyAccessPoints = new ArrayList<>();

        }

        if (serverAccessPoints == null) {
            serverAccessPoints = new ArrayList<>();
        }

        if (previousAccessPoints == null) {
            previousAccessPoints = new ArrayList<>();
        }

        if (pendingBssids == null) {
            pendingBssids = new ArrayList<>();
        }

        if (processedBssids == null) {
            processedBssids = new ArrayList<>();
        }

        if (pendingSsids == null) {
            pendingSsids = new ArrayList<>();
        }

        if (processedSsids == null) {
            processedSsids = new ArrayList<>();
        }

        if (knownAccessPoints == null) {
            knownAccessPoints = new ArrayList<>();
        }

        if (encryptedAccessPoints == null) {
            encryptedAccessPoints = new ArrayList<>();
        }

        if (unknownAccessPoints == null) {
            unknownAccessPoints = new ArrayList<>();
        }

        if (allAccessPoints == null) {
            allAccessPoints = new ArrayList<>();
        }

        if (wifiManager == null) {
            wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        }

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Builds the filter and receiver once and registers them once; unregisterScanReceiver nulls
     * both, so the next call builds fresh objects.
     */
    private void registerScanReceiver() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(WifiActions.actionWifiConnected());
            intentFilter.addAction(WifiActions.actionPasswordUpdated());
            intentFilter.addAction(WifiActions.actionAccessPointChanged());
            intentFilter.addAction(WifiActions.actionAccessPointDemoted());
            intentFilter.addAction(WifiActions.actionAccessPointDisconnected());
            intentFilter.addAction(WifiActions.actionResetServerData());
        }

        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // Every branch is wrapped in the outer try, so a bad extra or a failing
                        // handler only logs and never crashes the receiver.
                        if (intent != null && intent.getAction() != null) {
                            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                                // Scans are not processed while the screen is off; the next
                                // screen-on broadcast calls refreshStatus to restart them.
                                if (screenOn) {
                                    onScanResults();
                                }
                            } else if (intent.getAction().equals(WifiActions.actionWifiConnected())) {
                                wifiConnected = true;
                            } else if (intent.getAction().equals(WifiActions.actionPasswordUpdated())) {
                                // The access point travels as a Serializable extra; if the extra
                                // is missing, the broadcast is ignored.
                                if (intent.hasExtra("intent_extra_accesspoint_info")) {
                                    try {
                                        AccessPoint accessPoint = (AccessPoint) intent.getSerializableExtra("intent_extra_accesspoint_info");
                                        // The actual update is queued on the executor, so it runs
                                        // after any rebuild that is already pending.
                                        handleAccessPointAction(WifiActions.actionPasswordUpdated(), accessPoint);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else if (intent.getAction().equals(WifiActions.actionAccessPointChanged())
                                    || intent.getAction().equals(WifiActions.actionAccessPointDemoted())
                                    || intent.getAction().equals(WifiActions.actionAccessPointDisconnected())) {
                                // These three actions share one handler, and the action string
                                // selects the update inside handleAccessPointAction.
                                if (intent.hasExtra("intent_extra_accesspoint_info")) {
                                    try {
                                        AccessPoint accessPoint = (AccessPoint) intent.getSerializableExtra("intent_extra_accesspoint_info");
                                        handleAccessPointAction(intent.getAction(), accessPoint);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else if (intent.getAction().equals(WifiActions.actionResetServerData())) {
                                // Clears the cloud results so that BSSIDs can be queried again on
                                // the next sync.
                                clearAccessPoints();
                            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                                screenOn = true;
                                WifiHelper.refreshStatus();
                            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                                screenOn = false;
                                // Cancels the pending delayed refresh so that no rescan is
                                // requested while the screen is off.
                                handler.removeMessages(0);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
        }

        if (!receiverRegistered && receiver != null && intentFilter != null) {
            // From Android 13, a receiver registered at runtime must declare whether it is
            // exported; RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts and
            // system broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, intentFilter);
            }
            receiverRegistered = true;
        }
    }

    private void unregisterScanReceiver() {
        // Nulling the filter and receiver makes a later registerScanReceiver start from fresh
        // objects.
        if (receiverRegistered && receiver != null) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
            intentFilter = null;
            receiver = null;
        }
    }

    /**
     * Does nothing when Wi-Fi is off; otherwise queues work that links entries to saved networks
     * and to the current connection, re-sorts, persists and broadcasts.
     */
    private void refreshAccessPoints() {
        if (WifiHelper.isWifiEnabled()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A refresh that finds the flag set ends without doing anything, so refreshes
                    // triggered while one is running are dropped rather than queued.
                    if (!updatingConfigs) {
                        updatingConfigs = true;
                        // Each entry gets the networkId of the first saved network with the same
                        // SSID; types 3 and 5 are kept and every other type becomes 1. For
                        // example, a type 2 entry named Cafe with a saved Cafe network becomes
                        // type 1.
                        List<WifiConfiguration> supplicantNetworks = WifiHelper.getConfiguredNetworks();

                        if (supplicantNetworks != null) {
                            for (AccessPoint accessPoint : accessPoints) {
                                for (WifiConfiguration configuredNetwork : supplicantNetworks) {
                                    String ssid = SsidUtil.removeQuotes(configuredNetwork.SSID);
                                    if (ssid != null) {
                                        if (ssid.equals(accessPoint.getSsid())) {
                                            accessPoint.setNetworkId(configuredNetwork.networkId);
                                            if (accessPoint.getType() != 3 && accessPoint.getType() != 5) {
                                                accessPoint.setType(1);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        WifiInfo connectedWifiInfo = WifiHelper.getConnectionInfo();
                        String connectedWifiSsidText = connectedWifiInfo == null ? null : connectedWifiInfo.getSSID();
                        String connectedWifiBssidText = connectedWifiInfo == null ? null : connectedWifiInfo.getBSSID();
                        AccessPoint connectedAccessPoint = null;
                        // The connection is matched by SSID alone, so every entry with that SSID
                        // is marked connected and the last one becomes connectedAccessPoint; every
                        // other entry is marked not connected.
                        if (WifiHelper.isConnected() && connectedWifiSsidText != null && connectedWifiBssidText != null) {
                            for (AccessPoint accessPoint : accessPoints) {
                                if (accessPoint.getSsid() != null && accessPoint.getSsid().contentEquals(SsidUtil.removeQuotes(connectedWifiSsidText))) {
                                    accessPoint.setConnectable(true);
                                    // The network id is read from a fresh
                                    // WifiHelper.getConnectionInfo call, not from the
                                    // connectedWifiInfo read above.
                                    accessPoint.setNetworkId(WifiHelper.getConnectionInfo().getNetworkId());
                                    accessPoint.setConnected(true);
                                    connectedAccessPoint = accessPoint;
                                } else {
                                    accessPoint.setConnected(false);
                                }
                            }
                        } else {
                            for (AccessPoint accessPoint : accessPoints) {
                                accessPoint.setConnected(false);
                            }
                        }

                        // The connected entry is taken out before sorting and put back at index 0,
                        // so it stays first whatever its signal level.
                        if (connectedAccessPoint != null) {
                            accessPoints.remove(connectedAccessPoint);
                            sortByLevel(accessPoints);
                            accessPoints.add(0, connectedAccessPoint);
                        } else {
                            sortByLevel(accessPoints);
                        }

                        // This fallback runs only if no entry in accessPoints matched. It requires
                        // both BSSID and SSID to match in nearbyAccessPoints, and it moves the
                        // first hit to the front of accessPoints.
                        if (connectedAccessPoint == null && WifiHelper.isConnected() && connectedWifiSsidText != null && connectedWifiBssidText != null) {
                            for (AccessPoint accessPoint : nearbyAccessPoints) {
                                if (connectedWifiSsidText != null && !connectedWifiSsidText.isEmpty() &&
                                        connectedWifiBssidText != null && !connectedWifiBssidText.isEmpty() &&
                                        accessPoint.getBssid() != null && accessPoint.getBssid().contentEquals(SsidUtil.removeQuotes(connectedWifiBssidText)) &&
                                        accessPoint.getSsid() != null && accessPoint.getSsid().contentEquals(SsidUtil.removeQuotes(connectedWifiSsidText))) {
                                    accessPoint.setConnectable(true);
                                    accessPoint.setConnected(true);
                                    accessPoint.setNetworkId(WifiHelper.getConnectionInfo().getNetworkId());
                                    accessPoints.add(0, accessPoint);
                                    connectedAccessPoint = accessPoint;
                                    break;
                                }
                            }

                            if (connectedAccessPoint != null) {
                                // The entry is removed after the loop, because removing it during
                                // the for-each would break the iteration.
                                nearbyAccessPoints.remove(connectedAccessPoint);
                            }
                        }

                        sortByLevel(nearbyAccessPoints);
                        // The lists are saved in their sorted state, together with the connected
                        // entry, which may be null.
                        WifiDataStore.getInstance().saveAccessPoints(accessPoints);
                        WifiDataStore.getInstance().saveNearbyAccessPoints(nearbyAccessPoints);
                        WifiDataStore.getInstance().saveConnected(connectedAccessPoint);

                        // The flag is cleared before broadcasting and calling autoConnect, so a
                        // refresh triggered by listeners of the update can run. autoConnect is
                        // queued behind this task on the executor.
                        updatingConfigs = false;
                        sendBroadcast(statusIntent);
                        autoConnect();
                    }
                }
            });
        }
    }

    /**
     * Keeps the first entry for each SSID in input order and folds later duplicates into it. A
     * later entry of type 5 or 2 upgrades a kept type 1 entry to 5 and copies its password, score,
     * upvotes and verified flag. The kept entry always takes the higher level. For example, [Net
     * type 1 level 40, Net type 5 level 70] becomes one entry of type 5, level 70. The kept
     * entries are the same objects as in the input list and are changed in place.
     */
    private List<AccessPoint> removeDuplicates(List<AccessPoint> duplicates) {
        List<AccessPoint> accessPoints = new ArrayList<>();

        for (AccessPoint accessPoint : duplicates) {
            boolean exists = false;

            for (AccessPoint ap : accessPoints) {
                if (accessPoint.getSsid().contentEquals(ap.getSsid())) {
                    if (accessPoint.getType() == 5 || accessPoint.getType() == 2) {
                        if (ap.getType() == 1) {
                            ap.setType(5);
                            ap.setPassword(accessPoint.getPassword());
                            ap.setScore(accessPoint.getScore());
                            ap.setUpvotes(accessPoint.getUpvotes());
                            ap.setVerified(accessPoint.isVerified());
                        }
                    }

                    if (accessPoint.getLevel() > ap.getLevel()) {
                        ap.setLevel(accessPoint.getLevel());
                    }

                    exists = true;
                    break;
                }
            }

            if (!exists) {
                accessPoints.add(accessPoint);
            }
        }

        return accessPoints;
    }

    /**
     * Runs on the executor and finds the entry in accessPoints that matches both SSID and BSSID.
     * Action strings it does not handle skip the entry without refreshing.
     */
    private void handleAccessPointAction(String action, AccessPoint accessPoint) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (AccessPoint ap : accessPoints) {
                    if (accessPoint.getSsid().contentEquals(ap.getSsid()) && accessPoint.getBssid().contentEquals(ap.getBssid())) {
                        if (action.contentEquals(WifiActions.actionPasswordUpdated())) {
                            ap.setPassword(accessPoint.getPassword());
                        } else if (action.contentEquals(WifiActions.actionAccessPointChanged())) {
                            ap.setUserData(accessPoint.getUserData());
                        } else if (action.contentEquals(WifiActions.actionAccessPointDemoted())) {
                            // demoteAccessPoint removes ap from accessPoints while this loop
                            // iterates over it; the break below ends the loop before the iterator
                            // advances again.
                            demoteAccessPoint(ap);
                        } else if (action.contentEquals(WifiActions.actionAccessPointDisconnected())) {
                            markUnavailable(ap);
                        } else {
                            continue;
                        }

                        // Queues a full refresh behind this task, so the changed entry is
                        // re-sorted, saved and broadcast.
                        refreshAccessPoints();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Queued on the executor. It broadcasts the free count when it changes, withdraws the current
     * offer once any connection exists, and otherwise looks for a type 2 entry to offer.
     */
    private void autoConnect() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (freeCount != accessPoints.size()) {
                    freeCount = accessPoints.size();
                    Intent intent = new Intent(WifiActions.actionFreeAccessPointCount());
                    intent.putExtra("intent_extra_free_accesspoint_count", freeCount);
                    sendBroadcast(intent);
                }

                // The stored connected entry also counts as connected, so an offer is withdrawn
                // even if WifiHelper has not yet reported the connection.
                if (WifiHelper.isConnected() || WifiDataStore.getInstance().getConnected() != null) {
                    if (targetAccessPoint != null) {
                        Intent intent = new Intent(WifiActions.actionFreeAccessPointLost());
                        intent.putExtra("intent_extra_accesspoint_info", targetAccessPoint);
                        sendBroadcast(intent);
                        targetAccessPoint = null;
                    }
                } else {
                    AccessPoint accessPoint = null;

                    if (targetAccessPoint == null) {
                        for (AccessPoint ap : accessPoints) {
                            // A level above 20 on the 0..99 scale means an RSSI of -90 dBm or
                            // better: at -91 the level is 9*99/45 = 19, and at -90 it is 10*99/45
                            // = 22.
                            if (ap.getType() == 2 && ap.getLevel() > 20) {
                                accessPoint = ap;
                                break;
                            }
                        }
                    } else {
                        for (AccessPoint ap : accessPoints) {
                            // When a target already exists, its SSID is skipped so that a
                            // different network is offered. With target A and entries [A 80, B
                            // 50], both of type 2, B is picked. If A is the only candidate,
                            // accessPoint stays null and A stays the target.
                            if (ap.getType() == 2 && ap.getLevel() > 20 && !targetAccessPoint.getSsid().contentEquals(ap.getSsid())) {
                                accessPoint = ap;
                                break;
                            }
                        }
                    }

                    // Picking a new target resets wifiConnected, so the offer below is sent even
                    // if an earlier connected broadcast arrived.
                    if (accessPoint != null) {
                        wifiConnected = false;
                        targetAccessPoint = accessPoint;
                    }

                    // The offer is sent again on every autoConnect call while there is a target
                    // and no connected broadcast has arrived since it was picked.
                    if (!wifiConnected && targetAccessPoint != null) {
                        Intent intent = new Intent(WifiActions.actionFreeAccessPointFound());
                        if (targetActivity != null) {
                            // Setting the class of the attached activity makes the broadcast
                            // explicit to that component.
                            intent.setClass(getApplicationContext(), targetActivity.getClass());
                        }

                        intent.putExtra("intent_extra_accesspoint_info", targetAccessPoint);
                        sendBroadcast(intent);
                    }
                }
            }
        });
    }

    /**
     * Synchronized, so concurrent callers cannot both pass the scanning check and set the scan
     * time. It returns early while connected with no activity attached, while Wi-Fi is off, or
     * while a refresh is running.
     */
    private void onScanResults() {
        synchronized (this) {
            if (WifiHelper.isConnected() && targetActivity == null) {
                return;
            }

            if (WifiHelper.isWifiEnabled()) {
                if (updatingConfigs) {
                    return;
                }

                Date currentDate = new Date(System.currentTimeMillis());
                long scanInterval = currentDate.getTime() - lastScanTime;
                // Scan results are handled at most every second with an activity attached, otherwise every 30 seconds
                int delay = targetActivity == null ? 30000 : 1000;

                // For example, with no activity attached and the last scan processed 10 s ago,
                // scanInterval is 10000 and below 30000, so message 0 is posted to run in 20000
                // ms. With an activity attached, an early scan is simply dropped.
                if (scanInterval < delay) {
                    if (handler != null && delay == 30000) {
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, delay - scanInterval);
                    }
                } else {
                    // Results are only read once the throttle has passed, and scanning is only
                    // claimed if at least one result exists.
                    final List<ScanResult> scanResults = WifiHelper.getScanResults();

                    if (scanResults != null && scanResults.size() > 0) {
                        if (scanning) {
                            return;
                        }

                        scanning = true;
                        // The time is recorded when the task is queued, not when it finishes, so
                        // the throttle counts from the moment the scan was accepted.
                        lastScanTime = currentDate.getTime();
                        StatisticsTracker.getInstance().recordScanResultCount(scanResults.size());

                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Rebuilds from scratch: every per-scan list and accessPoints are
                                // emptied. serverAccessPoints and previousAccessPoints keep their
                                // contents for the lookups below.
                                accessPoints.clear();
                                nearbyAccessPoints.clear();
                                knownAccessPoints.clear();
                                unknownAccessPoints.clear();
                                encryptedAccessPoints.clear();
                                allAccessPoints.clear();

                                for (ScanResult scanResult : scanResults) {
                                    // Results with an empty SSID are skipped.
                                    if (scanResult.SSID != null && !scanResult.SSID.isEmpty()) {
                                        // The RSSI is mapped onto 0..99, which is the scale behind
                                        // the level > 20 checks in autoConnect and
                                        // syncAccessPoints.
                                        int signalLevel = calculateSignalLevel(scanResult.level, 100);
                                        String ssid = SsidUtil.removeQuotes(scanResult.SSID);
                                        String bssid = SsidUtil.removeQuotes(scanResult.BSSID);
                                        String capabilities = scanResult.capabilities;
                                        AccessPoint accessPoint;
                                        List<AccessPoint> accessPointList = null;

                                        // Classification order: secured capabilities give type 3.
                                        // An SSID that WifiHelper knows gives type 5 if the server
                                        // knows the BSSID and type 1 if not. Any other SSID gives
                                        // type 2 if the server knows the BSSID or the SSID was
                                        // matched earlier, and type 4 otherwise.
                                        if (capabilities != null && WifiHelper.isSecured(capabilities)) {
                                            accessPoint = new AccessPoint(ssid, bssid, capabilities, signalLevel, 3,
                                                    false, true);
                                            accessPointList = encryptedAccessPoints;
                                        } else if (WifiHelper.isKnownSsid(ssid)) {
                                            // The server lookup goes by BSSID, so only the exact
                                            // radio confirmed in an earlier BSSID response gets
                                            // the cloud data.
                                            AccessPoint apServer = findServerAccessPoint(bssid);

                                            if (apServer == null) {
                                                accessPoint = new AccessPoint(ssid, bssid, capabilities, signalLevel, 1,
                                                        false, true);
                                                accessPoint.setVerified(true);
                                                accessPointList = knownAccessPoints;
                                            } else {
                                                accessPoint = new AccessPoint(ssid, bssid, capabilities, signalLevel, 5,
                                                        false, true);
                                                accessPoint.setVerified(true);
                                                accessPoint.setPassword(apServer.getPassword());
                                                accessPoint.setScore(apServer.getScore());
                                                accessPoint.setUpvotes(apServer.getUpvotes());
                                                accessPoint.setExtraInfo(apServer.getExtraInfo());
                                                accessPoint.setVerified(apServer.isVerified());
                                                accessPoint.setDownvotes(apServer.getDownvotes());
                                                knownAccessPoints.add(accessPoint);
                                                allAccessPoints.add(accessPoint);
                                                // This branch has already added the entry to both
                                                // lists; continue skips the shared add at the end of
                                                // the loop.
                                                continue;
                                            }
                                        } else {
                                            AccessPoint apServer = findServerAccessPoint(bssid);

                                            if (apServer == null) {
                                                // Without a BSSID hit, an SSID matched by an earlier
                                                // SSID response still gives type 2, using the data
                                                // from that earlier entry.
                                                AccessPoint previousAp = findPreviousBySsid(ssid);

                                                if (previousAp != null) {
                                                    accessPoint = new AccessPoint(ssid, bssid, capabilities, signalLevel, 2,
                                                            false, true);
                                                    accessPoint.setVerified(false);
                                                    accessPoint.setPassword(previousAp.getPassword());
                                                    accessPoint.setScore(previousAp.getScore());
                                                    accessPoint.setUpvotes(previousAp.getUpvotes());
                                                    accessPoint.setExtraInfo(previousAp.getExtraInfo());
                                                    accessPoint.setVerified(previousAp.isVerified());
                                                    accessPoint.setDownvotes(previousAp.getDownvotes());
                                                    knownAccessPoints.add(accessPoint);
                                                    allAccessPoints.add(accessPoint);
                                                    continue;
                                                }

                                                // Only this type 4 branch passes false as the last
                                                // constructor argument; these entries go to the
                                                // unknown bucket and, from there, to
                                                // nearbyAccessPoints.
                                                accessPoint = new AccessPoint(ssid, bssid, capabilities, signalLevel, 4,
                                                        false, false);
                                                accessPointList = unknownAccessPoints;
                                            } else {
                                                accessPoint = new AccessPoint(ssid, bssid, capabilities, signalLevel, 2,
                                                        false, true);
                                                accessPoint.setVerified(true);
                                                accessPoint.setPassword(apServer.getPassword());
                                                accessPoint.setScore(apServer.getScore());
                                                accessPoint.setUpvotes(apServer.getUpvotes());
                                                accessPoint.setExtraInfo(apServer.getExtraInfo());
                                                accessPoint.setVerified(apServer.isVerified());
                                                accessPoint.setDownvotes(apServer.getDownvotes());
                                                knownAccessPoints.add(accessPoint);
                                                allAccessPoints.add(accessPoint);
                                                continue;
                                            }
                                        }

                                        accessPointList.add(accessPoint);
                                        allAccessPoints.add(accessPoint);
                                    }
                                }

                                // Order matters: known entries come first, then encrypted ones,
                                // and an unknown entry only reaches nearbyAccessPoints if no entry
                                // in accessPoints already has its SSID.
                                for (AccessPoint accessPoint : removeDuplicates(knownAccessPoints)) {
                                    accessPoints.add(accessPoint);
                                }

                                for (AccessPoint accessPoint : removeDuplicates(encryptedAccessPoints)) {
                                    accessPoints.add(accessPoint);
                                }

                                for (AccessPoint accessPoint : removeDuplicates(unknownAccessPoints)) {
                                    boolean exists = false;
                                    for (AccessPoint ap : accessPoints) {
                                        String ssid = ap.getSsid();
                                        if (ssid != null && ssid.equals(accessPoint.getSsid())) {
                                            exists = true;
                                            break;
                                        }
                                    }

                                    if (!exists) {
                                        nearbyAccessPoints.add(accessPoint);
                                    }
                                }

                                // The sync is queued before the refresh, so on the single-thread
                                // executor the cloud query task runs before the refresh task that
                                // follows it.
                                if (!firstScan) {
                                    syncAccessPoints();
                                }

                                refreshAccessPoints();
                                if (firstScan) {
                                    // Only the first rebuild asks for a status refresh right away;
                                    // later rebuilds rely on the delayed message below.
                                    WifiHelper.refreshStatus();
                                }

                                firstScan = false;
                                // Clearing scanning at the very end lets the next scan broadcast
                                // start a rebuild.
                                scanning = false;

                                // With no activity attached, another status refresh is scheduled
                                // 30000 ms after this rebuild, which keeps the scan cycle going.
                                if (handler != null && delay == 30000) {
                                    handler.removeMessages(0);
                                    handler.sendEmptyMessageDelayed(0, delay);
                                }
                            }
                        });
                    } else {
                        // Listeners are told when a scan that passed the throttle returned
                        // nothing.
                        sendBroadcast(new Intent(WifiActions.actionNoScanResults()));
                    }
                }
            }
        }
    }

    /**
     * Runs only when cloud sync is on and no round is in progress. It first queries up to 10 new
     * BSSIDs of type 1 or 4 with level above 20. Only if there are none does it query up to 10 new
     * SSIDs from nearbyAccessPoints.
     */
    private void syncAccessPoints() {
        if (CloudSyncUtil.isSyncEnabled()) {
            if (!syncing) {
                syncing = true;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        pendingBssids.clear();

                        for (AccessPoint accessPoint : allAccessPoints) {
                            if ((accessPoint.getType() == 1 || accessPoint.getType() == 4) && accessPoint.getLevel() > 20 && isNotProcessed(accessPoint.getBssid())) {
                                pendingBssids.add(accessPoint.getBssid());
                                if (pendingBssids.size() >= 10) {
                                    break;
                                }
                            }
                        }

                        if (pendingBssids.size() > 0) {
                            // A copy is handed to the query, so clearing pendingBssids later does
                            // not change the list that was sent. pendingBssids itself stays filled
                            // so responses can be checked against it.
                            final List<String> bssids = new ArrayList();
                            for (String pendingBssid : pendingBssids) {
                                bssids.add(pendingBssid);
                            }

                            CloudSyncUtil.queryByBssids(bssids, new ResultCallback() {
                                @Override
                                public void onResult(String result, boolean success) {
                                    if (success) {
                                        applyBssidResponse(result);
                                    } else {
                                        // A failed query leaves these BSSIDs out of
                                        // processedBssids, so the next sync can try them again.
                                        pendingBssids.clear();
                                        syncing = false;
                                    }
                                }
                            });
                        } else {
                            // The SSID phase only runs when no BSSID was eligible, so the two
                            // lookups never run in the same round.
                            pendingSsids.clear();
                            for (AccessPoint accessPoint : nearbyAccessPoints) {
                                if (accessPoint.getLevel() > 20 && isNotBlocked(accessPoint.getSsid())) {
                                    pendingSsids.add(accessPoint.getSsid());
                                    if (pendingSsids.size() >= 10) {
                                        break;
                                    }
                                }
                            }

                            if (pendingSsids.size() > 0) {
                                final List<String> ssids = new ArrayList();
                                for (String pendingSsid : pendingSsids) {
                                    ssids.add(pendingSsid);
                                }

                                CloudSyncUtil.queryBySsids(ssids, new ResultCallback() {
                                    @Override
                                    public void onResult(String result, boolean success) {
                                        if (success) {
                                            applySsidResponse(result);
                                        } else {
                                            pendingSsids.clear();
                                            syncing = false;
                                        }
                                    }
                                });
                            } else {
                                // There was nothing to query, so the flag is released right away.
                                syncing = false;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns a match only if the BSSID belongs to the current batch. It searches allAccessPoints,
     * so it finds the scan entry even when removeDuplicates kept a different object for that SSID
     * in accessPoints.
     */
    private AccessPoint findAccessPointByBssid(String bssid) {
        if (pendingBssids != null && pendingBssids.size() > 0) {
            for (String item : pendingBssids) {
                if (item.contentEquals(bssid)) {
                    for (AccessPoint accessPoint : allAccessPoints) {
                        if (accessPoint.getBssid().contentEquals(bssid)) {
                            return accessPoint;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same as findAccessPointByBssid, but checks the SSID against pendingSsids and searches
     * nearbyAccessPoints.
     */
    private AccessPoint findNearbyBySsid(String ssid) {
        if (pendingSsids != null && pendingSsids.size() > 0) {
            for (String item : pendingSsids) {
                if (item.contentEquals(ssid)) {
                    for (AccessPoint accessPoint : nearbyAccessPoints) {
                        if (accessPoint.getSsid().contentEquals(ssid)) {
                            return accessPoint;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Each array item must contain the BSSID, password, score, upvotes and downvotes keys. A
     * missing key throws, the catch skips the remaining items, and the batch is not added to
     * processedBssids, so it is queried again. The finally block always clears the batch and the
     * flag and asks for a status refresh.
     */
    private void applyBssidResponse(String result) {
        if (result != null && !result.isEmpty()) {
            try {
                JSONArray airportArray = new JSONArray(result);

                for (int i = 0; i < airportArray.length(); i++) {
                    JSONObject airportObject = airportArray.getJSONObject(i);
                    String bssid = airportObject.getString(WifiActions.keyBssid());
                    String password = airportObject.getString(WifiActions.keyPassword());
                    int score = airportObject.getInt(WifiActions.keyScore());
                    int upvotes = airportObject.getInt(WifiActions.keyUpvotes());
                    int downvotes = airportObject.getInt(WifiActions.keyDownvotes());
                    AccessPoint accessPoint = findAccessPointByBssid(bssid);

                    if (accessPoint != null) {
                        accessPoint.setScore(score);
                        accessPoint.setUpvotes(upvotes);
                        accessPoint.setPassword(password);
                        accessPoint.setDownvotes(downvotes);
                        accessPoint.setVerified(true);
                        accessPoint.setConnected(false);
                        accessPoint.setConnectable(true);
                        updateCount++;

                        // A type 1 entry becomes 5. If that object is not the one kept in
                        // accessPoints, the cloud data is copied onto the kept type 1 entry with
                        // the same SSID.
                        if (accessPoint.getType() == 1) {
                            accessPoint.setType(5);

                            if (!accessPoints.contains(accessPoint)) {
                                for (AccessPoint ap : accessPoints) {
                                    if (ap.getSsid().contentEquals(accessPoint.getSsid()) && ap.getType() == 1) {
                                        ap.setScore(score);
                                        ap.setUpvotes(upvotes);
                                        ap.setPassword(password);
                                        ap.setDownvotes(downvotes);
                                        ap.setVerified(true);
                                        ap.setConnectable(true);
                                        ap.setType(5);
                                        break;
                                    }
                                }
                            }
                        } else if (accessPoint.getType() == 4) {
                            accessPoint.setType(2);

                            if (!nearbyAccessPoints.contains(accessPoint)) {
                                for (AccessPoint ap : nearbyAccessPoints) {
                                    if (ap.getSsid().contentEquals(accessPoint.getSsid()) && ap.getType() == 4) {
                                        ap.setScore(score);
                                        ap.setUpvotes(upvotes);
                                        ap.setPassword(password);
                                        ap.setDownvotes(downvotes);
                                        ap.setVerified(true);
                                        ap.setConnected(false);
                                        ap.setConnectable(true);
                                        ap.setType(2);
                                        nearbyAccessPoints.remove(ap);
                                        accessPoints.add(ap);
                                        break;
                                    }
                                }
                            } else {
                                nearbyAccessPoints.remove(accessPoint);
                                accessPoints.add(accessPoint);
                            }
                        }

                        // Stored by BSSID, so later scans read its cloud data through
                        // findServerAccessPoint without a new query.
                        serverAccessPoints.add(accessPoint);
                    }
                }

                for (String pending : pendingBssids) {
                    processedBssids.add(pending);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                pendingBssids.clear();
                syncing = false;
                WifiHelper.refreshStatus();
            }
        } else {
            // An empty or null response marks the whole batch as processed without a status
            // refresh, so these BSSIDs are not asked about again until a reset.
            for (String pending : pendingBssids) {
                processedBssids.add(pending);
            }

            syncing = false;
            pendingBssids.clear();
        }
    }

    /**
     * Each item needs only the SSID key. Each matching nearby entry becomes an unverified type 2
     * entry, moves into accessPoints and is also kept in previousAccessPoints, where later scans
     * find it by SSID. Parse failures and empty responses are handled as in applyBssidResponse.
     */
    private void applySsidResponse(String result) {
        if (result != null && !result.isEmpty()) {
            try {
                JSONArray array = new JSONArray(result);
                // The number of returned items is recorded before matching, so items that match no
                // entry are counted too.
                StatisticsTracker.getInstance().recordSsidMatchCount(array.length());

                for (int i = 0; i < array.length(); i++) {
                    JSONObject airportObject = array.getJSONObject(i);
                    String ssid = airportObject.getString(WifiActions.keySsid());
                    AccessPoint accessPoint = findNearbyBySsid(ssid);

                    if (accessPoint != null) {
                        accessPoint.setMatchedSsid(ssid);
                        accessPoint.setConnected(false);
                        accessPoint.setConnectable(true);
                        accessPoint.setType(2);
                        accessPoint.setVerified(false);
                        nearbyAccessPoints.remove(accessPoint);
                        previousAccessPoints.add(accessPoint);
                        accessPoints.add(accessPoint);
                    }
                }

                for (String pending : pendingSsids) {
                    processedSsids.add(pending);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                pendingSsids.clear();
                syncing = false;
                WifiHelper.refreshStatus();
            }
        } else {
            for (String pending : pendingSsids) {
                processedSsids.add(pending);
            }

            syncing = false;
            pendingSsids.clear();
        }
    }

    private void clearAccessPoints() {
        // The reset is recorded right away, while the clearing is queued behind any pending
        // executor work.
        StatisticsTracker.getInstance().recordReset();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Clearing processedBssids makes every BSSID eligible for the next sync.
                // processedSsids and previousAccessPoints are left as they are.
                serverAccessPoints.clear();
                processedBssids.clear();
                WifiHelper.refreshStatus();
            }
        });
    }

    /**
     * Linear scan with contentEquals; returns true when the list is empty or has no equal entry.
     */
    private boolean isNotProcessed(String s) {
        if (processedBssids.size() > 0) {
            for (String item : processedBssids) {
                if (item.contentEquals(s)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Same check as isNotProcessed, but against processedSsids, so an SSID that was queried once
     * is never sent again.
     */
    private boolean isNotBlocked(String s) {
        if (processedSsids.size() > 0) {
            for (String item : processedSsids) {
                if (item.contentEquals(s)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns the first entry with an equal SSID, or null.
     */
    private AccessPoint findPreviousBySsid(String ssid) {
        if (previousAccessPoints.size() > 0) {
            for (AccessPoint accessPoint : previousAccessPoints) {
                if (accessPoint.getSsid().contentEquals(ssid)) {
                    return accessPoint;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first entry with an equal BSSID, or null.
     */
    private AccessPoint findServerAccessPoint(String bssid) {
        if (serverAccessPoints.size() > 0) {
            for (AccessPoint accessPoint : serverAccessPoints) {
                if (accessPoint.getBssid().contentEquals(bssid)) {
                    return accessPoint;
                }
            }
        }

        return null;
    }

    /**
     * Clears only the connected flag; the type and list position stay the same.
     */
    private void markUnavailable(AccessPoint accessPoint) {
        accessPoint.setConnected(false);
    }

    /**
     * Turns the entry into a type 4 entry that cannot be connected and moves it from accessPoints
     * into nearbyAccessPoints. It is inserted before the first item whose level is at or below its
     * own, which keeps the descending order. For example, with nearby levels [80, 50, 30], level
     * 60 goes in at index 1. If nearby is empty or every item is stronger, the loop ends without
     * inserting it.
     */
    private void demoteAccessPoint(AccessPoint accessPoint) {
        accessPoint.setConnected(false);
        accessPoint.setConnectable(false);
        accessPoint.setType(4);
        if (accessPoints != null) {
            accessPoints.remove(accessPoint);
        }

        if (nearbyAccessPoints != null) {
            int index = 0;
            for (AccessPoint item : nearbyAccessPoints) {
                if (accessPoint.getLevel() >= item.getLevel()) {
                    nearbyAccessPoints.add(index, accessPoint);
                    // The break right after the insert stops the for-each before its iterator sees
                    // the changed list.
                    break;
                }

                index++;
            }
        }
    }

    /**
     * Sorts in place by level, highest first. Collections.sort is stable, so entries with equal
     * levels keep their previous order.
     */
    private void sortByLevel(List<AccessPoint> items) {
        Collections.sort(items, new Comparator<AccessPoint>() {
            @Override
            public int compare(final AccessPoint first, final AccessPoint second) {
                // A null on either side compares as greater.
                if (first == null || second == null) {
                    return 1;
                } else if (first.getLevel() == second.getLevel()) {
                    return 0;
                }

                return first.getLevel() > second.getLevel() ? -1 : 1;
            }
        });
    }

    // Maps an RSSI between -100 and -55 dBm linearly onto 0..numLevels-1
    private static int calculateSignalLevel(int rssi, int numLevels) {
        // For example, with numLevels 100 and an RSSI of -70, the result is (30 * 99 / 45) = 66,
        // and -55 dBm or stronger gives 99. The float result is truncated toward zero.
        if (rssi <= -100) {
            return 0;
        } else if (rssi >= -55) {
            return numLevels - 1;
        } else {
            float inputRange = (-55) - (-100);
            float outputRange = (numLevels - 1);
            return (int) ((float) (rssi - -100.0f) * outputRange / inputRange);
        }
    }

    @Override
    public void onWifiToggled(boolean enabled) {
        // Both enabling and disabling trigger a refresh, but refreshAccessPoints returns at once
        // while Wi-Fi is off.
        refreshAccessPoints();
    }

    @Override
    public void onNetworkLost() {
    }

    @Override
    public void onNetworkChanged() {
        // A network change re-runs the matching of entries to the current connection.
        refreshAccessPoints();
    }

    @Override
    public void onConnected() {
        // Refreshes the lists for the new connection, then asks for a status update, which can
        // trigger a new scan.
        refreshAccessPoints();
        WifiHelper.refreshStatus();
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onConnectionStateChanged(NetworkInfo.DetailedState detailedState) {
    }

    @Override
    public void onSupplicantChanged() {
    }

    @Override
    public void onWifiStateChanged() {
    }

    @Override
    public void onRssiChanged() {
    }
}

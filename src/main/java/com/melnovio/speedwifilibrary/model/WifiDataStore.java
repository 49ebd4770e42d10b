/*
 * Keeps one process-wide instance that holds the last scan behind a single lock. Each list goes in
 * and comes out as a copy, so callers can change what they passed or received without touching the
 * stored state. The connected AccessPoint is stored and returned by reference, not copied.
 */
package com.melnovio.speedwifilibrary.model;

import java.util.ArrayList;
import java.util.List;

/** In-memory store of the latest scan: the sorted access points, the nearby ones, the connected one. */
public class WifiDataStore {
    /**
     * Created on first use inside the synchronized getInstance.
     */
    private static WifiDataStore instance;

    private List<AccessPoint> accessPoints = new ArrayList<>();
    private List<AccessPoint> nearbyAccessPoints = new ArrayList<>();
    private AccessPoint connected;

    public static synchronized WifiDataStore getInstance() {
        if (instance == null) {
            instance = new WifiDataStore();
        }
        return instance;
    }

    public synchronized void saveAccessPoints(List<AccessPoint> accessPoints) {
        // Only the list is copied. The AccessPoint objects are shared, so setters called on them
        // still change what later readers see. A null list throws here.
        this.accessPoints = new ArrayList<>(accessPoints);
    }

    public synchronized List<AccessPoint> getAccessPoints() {
        return new ArrayList<>(accessPoints);
    }

    public synchronized void saveNearbyAccessPoints(List<AccessPoint> nearbyAccessPoints) {
        this.nearbyAccessPoints = new ArrayList<>(nearbyAccessPoints);
    }

    public synchronized List<AccessPoint> getNearbyAccessPoints() {
        return new ArrayList<>(nearbyAccessPoints);
    }

    public synchronized void saveConnected(AccessPoint connected) {
        this.connected = connected;
    }

    public synchronized AccessPoint getConnected() {
        return connected;
    }
}

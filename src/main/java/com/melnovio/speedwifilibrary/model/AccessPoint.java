/*
 * Holds what is known about one scanned network as mutable fields. The constructor fixes the
 * identity fields ssid, bssid and capabilities, which have no setters. Signal level, type, the
 * connection flags, the shared password, the vote counts and the extra strings are filled in later
 * through setters. Every field is a String, int or boolean, so an instance can go whole into an
 * Intent extra or Bundle as a Serializable.
 */
package com.melnovio.speedwifilibrary.model;

import java.io.Serializable;

/**
 * One Wi-Fi network seen in a scan. Types: 1 known (configured), 2 free with a shared password,
 * 3 secured, 4 open and unknown, 5 known with shared server data.
 */
public class AccessPoint implements Serializable {
    /**
     * Kept fixed so a serialized instance still reads back after compatible field changes; change
     * it only when the serialized form breaks.
     */
    private static final long serialVersionUID = 1L;

    private String ssid;
    private String bssid;
    private String capabilities;
    private int level;
    /**
     * One of the codes 1 to 5 listed above. Neither the constructor nor setType checks the range,
     * so any int is stored as given.
     */
    private int type;
    private boolean connected;
    private boolean connectable;
    /**
     * Starts at -1 and stays there until setNetworkId runs, so -1 means no configured network id
     * has been assigned.
     */
    private int networkId = -1;
    /**
     * Null until setPassword runs; the constructor never fills it.
     */
    private String password;
    /**
     * score, upvotes and downvotes all start at 0 and are independent: no setter keeps the score
     * in step with the vote counts.
     */
    private int score;
    private int upvotes;
    private int downvotes;
    private boolean verified;
    private String extraInfo;
    private String userData;
    private String matchedSsid;

    /**
     * Sets only the seven identity and state fields. networkId stays -1, the password and the
     * three extra strings stay null, the counts stay 0 and verified stays false until their
     * setters run.
     */
    public AccessPoint(String ssid, String bssid, String capabilities, int level, int type,
                       boolean connected, boolean connectable) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.capabilities = capabilities;
        this.level = level;
        this.type = type;
        this.connected = connected;
        this.connectable = connectable;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnectable() {
        return connectable;
    }

    public void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUpvotes() {
        return upvotes;
    }

    public void setUpvotes(int upvotes) {
        this.upvotes = upvotes;
    }

    public int getDownvotes() {
        return downvotes;
    }

    public void setDownvotes(int downvotes) {
        this.downvotes = downvotes;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getMatchedSsid() {
        return matchedSsid;
    }

    public void setMatchedSsid(String matchedSsid) {
        this.matchedSsid = matchedSsid;
    }
}

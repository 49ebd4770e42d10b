package com.ad.report.common;

/**
 * What one impression tells the reporting: the serving network, its placement id and the eCPM (USD).
 */
public final class ImpInfo {
    private final Network network;
    private final String pid;
    private final Double ecpm;

    public ImpInfo(Network network, String pid, Double ecpm) {
        this.network = network;
        this.pid = pid;
        this.ecpm = ecpm;
    }

    public Network getNetwork() {
        return network;
    }

    public String getPid() {
        return pid;
    }

    public Double getEcpm() {
        return ecpm;
    }
}

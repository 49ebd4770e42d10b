// Stand-in for TradPlus SDK (not served here): loads no ad.
package com.tradplus.ads.base.bean;

/** Never created here: no ad loads. */
public class TPAdInfo {
    public String ecpm;
    public String ecpmExact;
    public String ecpmPrecision;
    public boolean isBiddingNetwork;
    public String adSourceName;
    public String adSourceId;
    public ConfigBean configBean;

    public static class ConfigBean {
        private String unitId;

        public String getUnitId() {
            return unitId;
        }
    }
}

// Stand-in for TradPlus SDK (not served here): loads no ad.
package com.tradplus.ads.base.bean;

public abstract class TPBaseAd {
}

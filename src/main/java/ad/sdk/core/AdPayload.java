package ad.sdk.core;

/**
 * Revenue of a TradPlus impression (revenue given as eCPM).
 */
public class AdPayload extends RevenueRecord {

    public AdPayload(double ecpm, String adUnitId, String format, String adUnitName, String countryCode,
                     String networkName, String networkPlacement, String precision) {
        super(ecpm, adUnitId, format, adUnitName, countryCode, networkName, networkPlacement, precision);
    }
}

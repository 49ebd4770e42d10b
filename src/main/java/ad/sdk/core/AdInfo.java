package ad.sdk.core;

/**
 * Revenue of an AppLovin MAX impression (revenue in USD per impression).
 */
public class AdInfo extends RevenueRecord {

    public AdInfo(double revenue, String adUnitId, String format, String adUnitName, String countryCode,
                  String networkName, String networkPlacement, String precision) {
        super(revenue, adUnitId, format, adUnitName, countryCode, networkName, networkPlacement, precision);
    }
}

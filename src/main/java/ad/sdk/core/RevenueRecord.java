/*
 * Holds the fields shared by one mediation revenue event for AdInfo and AdPayload, which only pass
 * their constructor arguments on. What revenue means depends on the subclass: AppLovinImpHelper
 * multiplies it by 1000 to get an eCPM, while AdmobImpHelper uses it as it is.
 */
package ad.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Revenue of one ad impression as reported by a mediation network (shared by {@link AdInfo} and {@link AdPayload}).
 */
abstract class RevenueRecord {
    private final double revenue;
    private final String adUnitId;
    private final String format;
    private final String adUnitName;
    private final String countryCode;
    private final String networkName;
    private final String networkPlacement;
    private final String precision;

    /**
     * Package-private and abstract, so records are only made through the subclasses in this
     * package.
     */
    RevenueRecord(double revenue, String adUnitId, String format, String adUnitName, String countryCode,
                  String networkName, String networkPlacement, String precision) {
        this.revenue = revenue;
        this.adUnitId = adUnitId;
        this.format = format;
        this.adUnitName = adUnitName;
        this.countryCode = countryCode;
        this.networkName = networkName;
        this.networkPlacement = networkPlacement;
        this.precision = precision;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getFormat() {
        return format;
    }

    public String getAdUnitName() {
        return adUnitName;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    /**
     * Putting a double throws JSONException when revenue is NaN or infinite, which is why this
     * method declares it; null string fields leave their keys out.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("revenue", revenue);
        json.put("adunit_id", adUnitId);
        json.put("adunit_format", format);
        json.put("adunit_name", adUnitName);
        json.put("country", countryCode);
        json.put("network_name", networkName);
        json.put("network_placement", networkPlacement);
        json.put("precision", precision);
        return json;
    }
}

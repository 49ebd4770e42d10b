/*
 * Captures an AdMob paid event as plain values when it is built, so reporting needs no AdValue
 * later; TaichiImpHelper reads the micros and adapter class, and toJson turns the whole record
 * into one flat JSON object.
 */
package ad.sdk.core;

import com.google.android.gms.ads.AdValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paid event of an AdMob ad: the reported value and the ad unit it belongs to.
 */
public class AdResult {
    private final long valueMicros;
    private final String currencyCode;
    private final int precisionType;
    private final String adUnitId;
    private final String format;
    private final String adUnitName;
    private final String appId;
    private final String adapterClass;

    public AdResult(AdValue adValue, String adUnitId, String format, String adUnitName, String appId, String adapterClass) {
        // A null AdValue gives value 0, no currency and precision 0 instead of failing, so the
        // record can still be built and written out.
        this.valueMicros = adValue != null ? adValue.getValueMicros() : 0;
        this.currencyCode = adValue != null ? adValue.getCurrencyCode() : null;
        this.precisionType = adValue != null ? adValue.getPrecisionType() : 0;
        this.adUnitId = adUnitId;
        this.format = format;
        this.adUnitName = adUnitName;
        this.appId = appId;
        this.adapterClass = adapterClass;
    }

    public long getValueMicros() {
        return valueMicros;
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

    public String getAdapterClass() {
        return adapterClass;
    }

    /**
     * Keys are fixed snake_case names; with Android's JSONObject, putting a null value such as a
     * missing currency or app id removes the key, so absent fields are left out rather than
     * written as null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("value_micros", valueMicros);
        json.put("currency", currencyCode);
        json.put("precision", precisionType);
        json.put("adunit_id", adUnitId);
        json.put("adunit_format", format);
        json.put("adunit_name", adUnitName);
        json.put("app_id", appId);
        json.put("adapter", adapterClass);
        return json;
    }
}

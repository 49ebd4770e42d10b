/*
 * Holds one parsed configuration: a version string, a list of AdItem entries and two nested string
 * maps. JsonConfigParser fills it and AdConfigManager reads it. findEntry scans the entry list for
 * a key.
 */
package ads.config.model;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import com.mp.md.simple.AdStrings;

public class AdConfig {
    private String version;
    private List<AdItem> entries;
    private Map<String, Map<String, String>> primaryMap;
    private Map<String, Map<String, String>> secondaryMap;

    public Map<String, Map<String, String>> getSecondaryMap() {
        return secondaryMap;
    }

    public Map<String, Map<String, String>> getPrimaryMap() {
        return primaryMap;
    }

    public String getVersion() {
        return version;
    }

    public void setSecondaryMap(Map<String, Map<String, String>> secondaryMap) {
        this.secondaryMap = secondaryMap;
    }

    public void setPrimaryMap(Map<String, Map<String, String>> primaryMap) {
        this.primaryMap = primaryMap;
    }

    public void setEntries(List<AdItem> entries) {
        this.entries = entries;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Linear scan; with duplicate keys the first match wins. Returns null for a null or empty
     * list, an empty key or no match, and skips null items.
     */
    public AdItem findEntry(String key) {
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (AdItem item : entries) {
            if (item != null && key.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Only the entry list is printed; the version and maps are left out.
        StringBuilder sb = new StringBuilder(AdStrings.decode(""));
        sb.append(entries);
        sb.append("}");
        return sb.toString();
    }
}

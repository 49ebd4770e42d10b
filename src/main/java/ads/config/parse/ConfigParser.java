/*
 * Contract for turning text into an AdItem, an AdConfig or a map of string maps, implemented by
 * JsonConfigParser. The constant initialized makes initialize run once when the interface itself
 * is initialized. That run always yields true.
 */
package ads.config.parse;

import java.util.Map;

import ads.config.model.AdConfig;
import ads.config.model.AdItem;
import com.mp.md.simple.AdStrings;

public interface ConfigParser {
    AdItem parseItem(String adInfo);

    AdConfig parseConfig(String config);

    Map<String, Map<String, String>> parseMap(String mapInfo);

    /**
     * Interface fields are implicitly public static final, so this initializer runs when the
     * interface is initialized, for example on first read of this constant.
     */
    boolean initialized = initialize();

    // Decodes the parser's strings once when the interface is initialized.
    static boolean initialize() {
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        AdStrings.decode("");
        return true;
    }
}

/*
 * Implements ConfigParser with org.json. All three public methods first pass input through
 * normalizeJson, which keeps JSON object or array text and hands anything else to
 * ValueUtils.normalize. parseConfig builds an AdConfig from an object holding an item array, two
 * nested maps and a version. Items go through parseItemList and parseItem; maps go through
 * parseMap and parseStringMap. Failures are logged and turned into null or partly filled results
 * rather than exceptions, so callers must check for null.
 */
package ads.config.parse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.config.model.AdConfig;
import ads.config.model.AdItem;
import ad.log.Logger;
import ads.config.core.util.AdUtils;
import ads.config.core.util.ValueUtils;
import com.mp.md.simple.AdStrings;

public class JsonConfigParser implements ConfigParser {

    // Returns the input as JSON text, falling back to ValueUtils when it is neither an object nor an array.
    private String normalizeJson(String raw) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(raw);
        } catch (Exception e) {
            Logger.verbose(AdStrings.decode(""), AdStrings.decode(""));
        }
        // The object form is tried first, so text such as "{...}" never reaches the array step.
        // toString reserializes, so "{ \"a\" : 1 }" becomes "{\"a\":1}".
        if (obj != null) {
            return obj.toString();
        }
        JSONArray arr = null;
        try {
            arr = new JSONArray(raw);
        } catch (Exception e) {
            Logger.verbose(AdStrings.decode(""), AdStrings.decode(""));
        }
        if (arr != null) {
            return arr.toString();
        }
        // Anything else, including null or plain text, is passed with a label to ValueUtils, and
        // that result is returned unchecked.
        return ValueUtils.normalize(AdStrings.decode(""), raw);
    }

    /**
     * "{}" gives an empty map and non-object text gives null. The map exists before the loop, so a
     * failure on one key returns the entries read so far.
     */
    private Map<String, String> parseStringMap(String json) {
        Map<String, String> map = null;
        try {
            JSONObject obj = new JSONObject(json);
            map = new HashMap<>();
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = obj.getString(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + e);
        }
        return map;
    }

    /**
     * Each section is read with getString and parsed again by its own helper. A config is created
     * only from a non-empty item list, so input without one yields null and its maps and version
     * are dropped.
     */
    private AdConfig buildConfig(String normalized) {
        AdConfig config = null;
        try {
            JSONObject obj = new JSONObject(normalized);
            List<AdItem> entries = null;
            if (obj.has(AdStrings.decode(""))) {
                entries = parseItemList(obj.getString(AdStrings.decode("")));
            }
            Map<String, Map<String, String>> map1 = null;
            if (obj.has(AdStrings.decode(""))) {
                map1 = parseMap(obj.getString(AdStrings.decode("")));
            }
            Map<String, Map<String, String>> map2 = null;
            if (obj.has(AdStrings.decode(""))) {
                map2 = parseMap(obj.getString(AdStrings.decode("")));
            }
            if (entries != null) {
                config = new AdConfig();
                config.setEntries(entries);
            }
            if (config != null && map1 != null) {
                config.setPrimaryMap(map1);
            }
            if (config != null && map2 != null) {
                config.setSecondaryMap(map2);
            }
            if (obj.has(AdStrings.decode(""))) {
                String version = obj.getString(AdStrings.decode(""));
                config.setVersion(version);
            }
        } catch (Exception e) {
            Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + e);
        }
        return config;
    }

    /**
     * Null for invalid or empty arrays. The list may hold null items where parseItem failed, and
     * an exception mid-loop returns the items already added.
     */
    private List<AdItem> parseItemList(String json) {
        List<AdItem> list = null;
        try {
            JSONArray arr = new JSONArray(json);
            int count = arr.length();
            if (count > 0) {
                list = new ArrayList<AdItem>(count);
                for (int i = 0; i < count; i++) {
                    String itemJson = arr.getString(i);
                    AdItem item = parseItem(itemJson);
                    list.add(item);
                }
            }
        } catch (Exception e) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + e);
        }
        return list;
    }

    /**
     * Null for invalid or empty arrays. Empty strings are skipped, so ["a","","b"] gives [a, b]; a
     * failing element stops the loop but keeps earlier strings.
     */
    private List<String> parseStringList(String json) {
        List<String> list = null;
        JSONArray arr = null;
        try {
            arr = new JSONArray(json);
        } catch (Exception ignored) {
            return list;
        }
        if (arr.length() > 0) {
            list = new ArrayList<String>(arr.length());
        } else {
            return list;
        }
        try {
            for (int i = 0; i < arr.length(); i++) {
                String item = arr.getString(i);
                if (!TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    @Override
    public AdItem parseItem(String json) {
        AdItem item = null;
        try {
            String normalized = normalizeJson(json);
            JSONObject obj = new JSONObject(normalized);
            item = new AdItem();
            if (obj.has(AdStrings.decode(""))) {
                String key = obj.getString(AdStrings.decode(""));
                item.setKey(key);
            }
            if (obj.has(AdStrings.decode(""))) {
                String title = obj.getString(AdStrings.decode(""));
                item.setTitle(title);
            }
            if (obj.has(AdStrings.decode(""))) {
                String url = obj.getString(AdStrings.decode(""));
                item.setUrl(url);
            }
            if (obj.has(AdStrings.decode(""))) {
                String url = obj.getString(AdStrings.decode(""));
                item.setImageUrl(url);
            }
            if (obj.has(AdStrings.decode(""))) {
                String desc = obj.getString(AdStrings.decode(""));
                item.setDescription(desc);
            }
            if (obj.has(AdStrings.decode(""))) {
                long start = obj.getLong(AdStrings.decode(""));
                item.setStartTime(start);
            }
            if (obj.has(AdStrings.decode(""))) {
                long end = obj.getLong(AdStrings.decode(""));
                item.setEndTime(end);
            }
            if (obj.has(AdStrings.decode(""))) {
                String label = obj.getString(AdStrings.decode(""));
                item.setLabel(label);
            }
            if (obj.has(AdStrings.decode(""))) {
                String note = obj.getString(AdStrings.decode(""));
                item.setNote(note);
            }
            // Runs after the earlier label field, so when both are present this value replaces it.
            if (obj.has(AdStrings.decode(""))) {
                String note = obj.getString(AdStrings.decode(""));
                item.setLabel(note);
            }
            if (obj.has(AdStrings.decode(""))) {
                String note = obj.getString(AdStrings.decode(""));
                item.setNote(note);
            }
            if (obj.has(AdStrings.decode(""))) {
                List<String> map = parseStringList(obj.getString(AdStrings.decode("")));
                item.setKeywords(map);
            }
            if (obj.has(AdStrings.decode(""))) {
                List<String> map = parseStringList(obj.getString(AdStrings.decode("")));
                item.setTagList(map);
            }
            if (obj.has(AdStrings.decode(""))) {
                int len = obj.getInt(AdStrings.decode(""));
                item.setPriority(len);
            }
            if (obj.has(AdStrings.decode(""))) {
                boolean ok = obj.getBoolean(AdStrings.decode(""));
                item.setEnabled(ok);
            }
            if (obj.has(AdStrings.decode(""))) {
                String category = obj.getString(AdStrings.decode(""));
                item.setCategory(category);
            }
            // Integer flag, not boolean: only 1 counts as clickable.
            if (obj.has(AdStrings.decode(""))) {
                int clk = obj.getInt(AdStrings.decode(""));
                item.setClickable(clk == 1);
            }
            // Normalization removes whitespace differences, so "{ \"k\":1 }" and "{\"k\":1}" get
            // the same tag.
            String hash = AdUtils.digest(normalized.trim());
            item.setTag(hash);
        } catch (Exception e) {
            Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + e);
        }
        return item;
    }

    @Override
    public AdConfig parseConfig(String json) {
        String normalized = normalizeJson(json);
        return buildConfig(normalized);
    }

    // parse a map of maps from outer/inner key-value structure
    @Override
    public Map<String, Map<String, String>> parseMap(String json) {
        String normalized = normalizeJson(json);
        Map<String, Map<String, String>> map = null;
        try {
            JSONObject obj = new JSONObject(normalized);
            // An empty object yields null rather than an empty map, which lets AdConfigManager
            // fall back to the config's maps.
            if (obj.length() > 0) {
                map = new HashMap<>();
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = obj.getString(key);
                    // The inner map is null when a value is not object text, so the outer map can
                    // hold null values.
                    Map<String, String> inner = parseStringMap(value);
                    map.put(key, inner);
                }
            }
        } catch (Exception e) {
            Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + e);
        }
        return map;
    }
}

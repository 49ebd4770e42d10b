/*
 * Keeps one shared manager that turns stored configuration text into an AdConfig and answers
 * lookups against it. refresh loads the config from stored values, using a package-derived key
 * first and a fallback key second. It then creates the ConfigResolver and starts a background
 * thread that reads the advertising ID and stores it. Map, item and key lookups first ask the
 * resolver for a value by id and parse it. When that yields nothing, they fall back to fields of
 * the cached config. The resolver is only created in refresh, so before that these lookups go
 * straight to the config fallback or return null.
 */
package ads.config.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.Map;

import ads.config.model.AdConfig;
import ads.config.model.AdItem;
import ads.config.parse.ConfigParser;
import ads.config.parse.JsonConfigParser;
import ad.log.Logger;
import ads.config.core.util.AdUtils;
import com.mp.md.simple.AdStrings;

public class AdConfigManager {
    /**
     * Format string with one placeholder, filled in buildFallbackKey.
     */
    private static final String keyFormat = AdStrings.decode("");
    private Context context;
    /**
     * Cached parse result. It stays null until loadConfig finds text that parses, and once set,
     * loadConfig never parses again.
     */
    private AdConfig config;
    private ConfigParser parser;
    /**
     * Created once, in refresh. Every lookup checks it for null before using it.
     */
    private ConfigResolver resolver;
    /**
     * Read and written only while holding the class monitor.
     */
    private static AdConfigManager instance;

    private AdConfigManager(Context context) {
        this.context = context;
        this.parser = new JsonConfigParser();
    }

    private static void initInstance(Context context) {
        synchronized (AdConfigManager.class) {
            if (instance == null) {
                instance = new AdConfigManager(context);
            }
        }
    }

    /**
     * Both this method and initInstance lock the class monitor, and Java monitors are reentrant,
     * so the nested lock cannot deadlock. Only the context from the first call is kept; later
     * arguments are ignored.
     */
    public static AdConfigManager getInstance(Context context) {
        synchronized (AdConfigManager.class) {
            if (instance == null) {
                initInstance(context);
            }
        }
        return instance;
    }

    // Storage key derived from the first 8 digest characters of the package name.
    private String buildAppKey() {
        String key = null;
        try {
            String packageName = context.getPackageName();
            String md5 = AdUtils.digest(packageName);
            // Lowercasing makes the key the same whether the digest helper returns upper- or
            // lowercase hex.
            String lowerCase = md5.toLowerCase(Locale.getDefault());
            String input = lowerCase.substring(0, 8);
            key = AdStrings.decode("") + input + AdStrings.decode("");
        } catch (Exception e) {
            Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + e);
        }
        // Null when any step throws, for example a digest shorter than 8 characters making
        // substring fail.
        return key;
    }

    private String buildFallbackKey() {
        return String.format(Locale.getDefault(), keyFormat, AdStrings.decode(""));
    }

    /**
     * Both keys are computed even when config is already set. If neither stored value parses,
     * config stays null and the next call tries again.
     */
    private void loadConfig() {
        String key1 = buildAppKey();
        String key2 = buildFallbackKey();
        Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + key1 + AdStrings.decode("") + key2);
        if (config == null) {
            String storedConfig = AdUtils.getStoredValue(context, key1);
            // The package-derived key wins; the fallback key is read only when the first value is
            // null or empty.
            if (TextUtils.isEmpty(storedConfig)) {
                storedConfig = AdUtils.getStoredValue(context, key2);
            }
            config = parser.parseConfig(storedConfig);
        }
    }

    /**
     * The Play services ID lookup blocks and may not run on the main thread, hence the separate
     * thread. On failure the error is only logged and nothing is stored.
     */
    private void fetchAdvertisingId() {
        new Thread() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    String id = info.getId();
                    boolean limitTracking = info.isLimitAdTrackingEnabled();
                    Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + id + AdStrings.decode("") + limitTracking);
                    AdUtils.putStoredValue(context, AdStrings.decode(""), id);
                } catch (Exception ex) {
                    Logger.error(AdStrings.decode(""), AdStrings.decode("") + ex);
                }
            }
        }.start();
    }

    /**
     * Lazy load, so the config can be read before refresh has run, though resolver-based lookups
     * still need refresh.
     */
    public AdConfig getConfig() {
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    /**
     * Resolver value is parsed as a map of maps. When the value is empty, fails to parse or is an
     * empty object, the config's secondary map is used instead.
     */
    public Map<String, Map<String, String>> getLocalMap() {
        Map<String, Map<String, String>> result = null;
        String localKey = resolveKey(AdStrings.decode(""));
        if (!TextUtils.isEmpty(localKey) && parser != null) {
            result = parser.parseMap(localKey);
        }
        if (result == null && config != null) {
            result = config.getSecondaryMap();
        }
        return result;
    }

    /**
     * Same order as getLocalMap, but it falls back to the config's primary map.
     */
    public Map<String, Map<String, String>> getRemoteMap() {
        Map<String, Map<String, String>> result = null;
        String remoteKey = resolveKey(AdStrings.decode(""));
        if (!TextUtils.isEmpty(remoteKey) && parser != null) {
            result = parser.parseMap(remoteKey);
        }
        if (result == null && config != null) {
            result = config.getPrimaryMap();
        }
        return result;
    }

    /**
     * No config fallback here. The result is null without a resolver or value, and parseItem may
     * itself return null.
     */
    public AdItem getItemById(String id) {
        if (resolver != null) {
            String json = resolver.resolve(id);
            if (!TextUtils.isEmpty(json)) {
                return parser.parseItem(json);
            }
        }
        return null;
    }

    /**
     * When the resolver yields nothing, the config's version string serves as the key.
     */
    public String getActiveKey() {
        String key = resolveKey(AdStrings.decode(""));
        if (TextUtils.isEmpty(key) && config != null) {
            key = config.getVersion();
        }
        return key;
    }

    public String resolveKey(String id) {
        if (resolver != null) {
            return resolver.resolve(id);
        }
        return null;
    }

    /**
     * Order: load config, create the resolver once, then start the ID fetch. Each call starts a
     * new ID thread.
     */
    public void refresh() {
        loadConfig();
        if (resolver == null) {
            resolver = new ConfigResolver(context);
        }
        fetchAdvertisingId();
    }
}

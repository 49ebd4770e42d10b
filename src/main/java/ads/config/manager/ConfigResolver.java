/*
 * Finds a string value for an id from two sources in turn: stored values read through AdUtils,
 * then a static accessor on a class loaded by reflection. The first non-empty value wins. A debug
 * log records which source answered, along with the id and value; both sources may yield null.
 */
package ads.config.manager;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

import ad.log.Logger;
import ads.config.core.util.AdUtils;
import com.mp.md.simple.AdStrings;

public class ConfigResolver {
    private Context context;

    public ConfigResolver(Context context) {
        this.context = context;
    }

    // Looks the value up through a reflectively loaded static accessor.
    private String fetchViaReflection(String id) {
        String result = null;
        String errorMsg = null;
        try {
            Class<?> cls = Class.forName(AdStrings.decode(""));
            Method getMethod = cls.getMethod(AdStrings.decode(""));
            // Static getter, so it is invoked with a null receiver. Its result is the receiver for
            // the lookup method below.
            Object instance = getMethod.invoke(null);
            Method fetchMethod = cls.getMethod(AdStrings.decode(""), String.class);
            Object response = fetchMethod.invoke(instance, id);
            if (response != null) {
                result = (String) response;
            }
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + errorMsg);
        }
        return result;
    }

    private String readFromPrefs(String id) {
        return AdUtils.getStoredValue(context, id);
    }

    public String resolve(String id) {
        // Starts as a default label and is replaced by the label of whichever source returned a
        // non-empty value.
        String source = AdStrings.decode("");
        String value = readFromPrefs(id);
        if (!TextUtils.isEmpty(value)) {
            source = AdStrings.decode("");
        } else {
            value = fetchViaReflection(id);
            if (!TextUtils.isEmpty(value)) {
                source = AdStrings.decode("");
            }
        }
        Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + source + AdStrings.decode("") + id + AdStrings.decode("") + value);
        return value;
    }
}

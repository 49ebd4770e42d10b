package ads.config.core.util;

/**
 * Last step of config normalisation. The first argument names the hidden encoding of the
 * value; no decoder for it exists here, so the raw value is returned as it is.
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    public static String normalize(String encoding, String raw) {
        return raw;
    }
}

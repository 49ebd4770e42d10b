package com.mp.md.simple;

import com.elrerel.cleaner.StringDecryptor;

/**
 * Hidden strings of the ad layer. They go through the same cipher as the app's own
 * StringDecryptor, which has no working decoder here: each call gives its input back.
 */
public final class AdStrings {

    private AdStrings() {
    }

    public static String decode(String content) {
        return StringDecryptor.decrypt(content);
    }

    public static String get(String content) {
        return decode(content);
    }

    public static String text(String content) {
        return decode(content);
    }

    public static String value(String content) {
        return decode(content);
    }
}

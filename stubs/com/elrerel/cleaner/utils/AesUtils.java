// Stand-in for the app's AES helper that decoded its hidden remote-config defaults asset: no working decoder, the data comes back as given.
package com.elrerel.cleaner.utils;

public class AesUtils {
    public static String decrypt(String key, String data) {
        return data;
    }
}

/*
 * Decrypts a string with one shared static StringCipher and a fixed key; every call uses that same
 * instance and key.
 */
package com.elrerel.cleaner;

import lib.crypto.strings.codec.cipher.StringCipher;

public final class StringDecryptor {

    private final static StringCipher cipher = new StringCipher();
    private final static String secretKey = "STRING_KEY_PLACEHOLDER";

    public static String decrypt(String content) {
        return cipher.decrypt(content, secretKey);
    }
}

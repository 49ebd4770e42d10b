// Stand-in for the string cipher library that StringDecryptor uses (not served anywhere).
// It is deliberately no decoder: the app's hidden strings stay hidden, and each comes back as given.
package lib.crypto.strings.codec.cipher;

public class StringCipher {
    public String decrypt(String content, String key) {
        return content;
    }
}

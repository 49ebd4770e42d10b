/*
 * Contains nothing but a static initializer, so its work runs once, when the JVM first initializes
 * the class; there are no fields or methods to call.
 */
package ad.loader;

import com.mp.md.simple.AdStrings;

public class AdStringTable {
    // 仅在类加载时解码字符串，结果不保存
    static {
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
    }
}

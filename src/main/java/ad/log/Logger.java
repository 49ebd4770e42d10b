/*
 * Static logging helper over android.util.Log. Each public method replaces an over-long tag, asks
 * Log.isLoggable whether the tag is enabled at that method's level, and if so prefixes the message
 * with caller details read from the current thread's stack trace. The two verboseIfDebug methods
 * also need a flag that the static initializer sets once, at class load, from whether a marker
 * file exists in the public Downloads directory. The fixed stack-frame indices depend on the exact
 * call depth from a public method into the private helpers.
 */
package ad.log;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.mp.md.simple.AdStrings;

import java.io.File;
import java.util.Locale;

/**
 * 日志工具类，提供不同级别的日志输出。
 * 
 * 支持：
 * - 调试日志：基于系统日志级别过滤
 * - 错误日志：基于系统日志级别过滤
 * - 详细日志：基于调试文件存在性过滤
 * - 自定义Tag截断：限制Tag长度不超过23字符
 *
 */
public class Logger {

    // 默认Tag，截断后的通用Tag
    public static final String TAG = AdStrings.value("");

    /** 调试日志开关，根据Downloads目录下是否存在标记文件判断 */
    private static final boolean debugEnabled;

    static {
        boolean enabled;
        try {
            // The flag is computed once at class load, so creating or deleting the marker file
            // later has no effect until a new process loads the class again.
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // 调试日志由Downloads目录下的标记文件控制
            File logFile = new File(downloadDir, AdStrings.value(""));
            enabled = logFile.exists();
        } catch (Exception e) {
            // Any failure while resolving the directory or checking the file, such as a security
            // exception, turns debug-gated output off instead of failing class initialization.
            enabled = false;
        }
        debugEnabled = enabled;
    }

    /**
     * 检查并截断Tag长度，避免Tag超过系统限制23字符。
     *
     * @param originalTag 原始Tag
     * @return 若Tag长度超过23，返回默认TAG；否则返回原Tag
     */
    private static String truncateTag(String originalTag) {
        // Null and tags of up to 23 characters pass through unchanged; a 24-character tag is
        // replaced whole by TAG, not shortened, so all long tags share that one tag.
        return (originalTag != null && originalTag.length() > 23) ? TAG : originalTag;
    }

    /**
     * 调试日志。
     * 仅当Logcat允许输出且系统级别允许Debug级别时输出。
     *
     * @param tagArg Tag，会被截断
     * @param message 日志内容
     */
    public static void debug(String tagArg, String message) {
        String tag = truncateTag(tagArg);
        // Log.isLoggable treats a tag as enabled only at INFO and above by default, so debug
        // output appears only after the tag's level is lowered through system log properties.
        if (isLoggable(tag, Log.DEBUG)) {
            String threadInfo = callerInfo();
            // useClassTag returns true, so the checked tag, not the caller's class name, is used
            // as the Log tag.
            String logTag = useClassTag() ? tag : callerSimpleName();
            // If callerInfo returned null, string concatenation writes the text null before the
            // message.
            Log.d(logTag, threadInfo + message);
        }
    }

    /**
     * 错误日志。
     * 当系统级别允许Error级别时输出。
     *
     * @param tagArg Tag，会被截断
     * @param message 日志内容
     */
    public static void error(String tagArg, String message) {
        String tag = truncateTag(tagArg);
        // ERROR passes the default INFO threshold, so this holds unless the tag's level was raised
        // above ERROR.
        if (isLoggable(tag, Log.ERROR)) {
            String threadInfo = callerInfo();
            String logTag = useClassTag() ? tag : callerSimpleName();
            Log.e(logTag, threadInfo + message);
        }
    }

    /**
     * 带异常的错误日志。
     * 当系统级别允许Error级别时输出。
     *
     * @param tagArg Tag，会被截断
     * @param message 日志内容
     * @param tr 异常对象
     */
    public static void errorWithThrowable(String tagArg, String message, Throwable tr) {        String tag = truncateTag(tagArg);
        // The throwable is handed to Log.e, which appends its stack trace after the message.
        if (isLoggable(tag, Log.ERROR)) {
            String threadInfo = callerInfo();
            String logTag = useClassTag() ? tag : callerSimpleName();
            Log.e(logTag, threadInfo + message, tr);
        }
    }

    /**
     * 获取调用类名（非标准栈位置，仅定制用途）。
     * 
     * @return 调用栈下标5处元素的类名简化结果
     */
    private static String callerClassName() {
        // Index 5 is read because this runs one call deeper than callerInfo, which reads index 4,
        // so both refer to the same frame: on Android, with frames 0 and 1 taken by the
        // stack-walking calls, that is the code that called a public logging method.
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        String callerClassName = null;

        // With fewer than six frames index 5 does not exist, so null is returned instead of
        // indexing past the end.
        if (stElements == null || stElements.length < 6) {
            return null;
        }
        // The loop covers only index 5, so its body runs exactly once.
        for (int i = 5; i < 6; i++) {
            StackTraceElement element = stElements[i];
            String className = element.getClassName();
            if (className == null) {
                return null;
            }
            // Text up to and including the last occurrence of the separator from AdStrings is
            // dropped; if it is absent the name is kept whole.
            int pos = className.lastIndexOf(AdStrings.value(""));
            if (pos != -1) {
                className = className.substring(pos + 1);
            }
            // Cutting at the first '$' drops nested and anonymous class parts, for example
            // Outer$Inner$1 becomes Outer.
            pos = className.indexOf('$');
            if (pos != -1) {
                className = className.substring(0, pos);
            }
            callerClassName = className;

        }
        return callerClassName;
    }

    /**
     * 获取调用信息字符串，包含类名、方法名、行号。
     *
     * @return 格式化的调用者信息字符串
     */
    @SuppressLint("DefaultLocale")
    private static String callerInfo() {
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        String callerMethodName;
        int callerLineNumber;

        // With fewer than five frames there is no index 4, so null is returned and the caller
        // concatenates it.
        if (stElements == null || stElements.length < 5) {
            return null;
        } else {
            // Line number is negative when the frame carries none.
            callerMethodName = stElements[4].getMethodName();
            callerLineNumber = stElements[4].getLineNumber();
            String callerClassName = callerClassName();
            String format = AdStrings.value("");
            // Arguments go in the order class name, method name, line number; the format string
            // from AdStrings decides their layout.
            String result = String.format(format, callerClassName, callerMethodName, callerLineNumber, Locale.CHINESE);
            return result;
        }
    }

    /**
     * 获取调用类名简名（去除包名和内部类名）。
     *
     * @return 简化的调用类名
     */
    private static String callerSimpleName() {
        // Index 4 here, not 5, because this is called directly from a public logging method at the
        // same depth as callerInfo; the name is then simplified as in callerClassName.
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        String callerClassName = null;
        if (stElements == null || stElements.length < 5) {
            return null;
        }
        for (int i = 4; i < 5; i++) {
            StackTraceElement element = stElements[i];
            String className = element.getClassName();
            if (className == null) {
                return null;
            }
            int pos = className.lastIndexOf(AdStrings.value(""));
            if (pos != -1) {
                className = className.substring(pos + 1);
            }
            pos = className.indexOf('$');
            if (pos != -1) {
                className = className.substring(0, pos);
            }
            callerClassName = className;

        }
        return callerClassName;
    }

    /**
     * 判断指定Tag和级别是否允许输出日志。
     *
     * @param tag Tag
     * @param level 日志级别
     * @return 是否允许输出
     */
    private static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    /**
     * 详细日志，当且仅当系统Logcat允许且调试开关开启时输出。
     *
     * @param tagArg Tag
     * @param message 日志内容
     */
    public static void verboseIfDebug(String tagArg, String message) {
        String tag = truncateTag(tagArg);
        // Both must hold: VERBOSE enabled for the tag, which is off by default, and the
        // marker-file flag captured at class load.
        if (isLoggable(tag, Log.VERBOSE) && debugEnabled) {
            String threadInfo = callerInfo();
            String logTag = useClassTag() ? tag : callerSimpleName();
            Log.v(logTag, threadInfo + message);
        }
    }

    /**
     * 备选详细日志，当且仅当系统Logcat允许且调试开关开启时输出。
     *
     * @param tagArg Tag
     * @param message 日志内容
     */
    public static void verboseIfDebugAlt(String tagArg, String message) {
        // Same checks and output as verboseIfDebug.
        String tag = truncateTag(tagArg);
        if (isLoggable(tag, Log.VERBOSE) && debugEnabled) {
            String threadInfo = callerInfo();
            String logTag = useClassTag() ? tag : callerSimpleName();
            Log.v(logTag, threadInfo + message);
        }
    }

    /**
     * 详细日志，根据系统日志级别输出。
     *
     * @param tagArg Tag
     * @param message 日志内容
     */
    public static void verbose(String tagArg, String message) {
        String tag = truncateTag(tagArg);
        // Unlike the verboseIfDebug methods, output here depends only on the tag's level, not on
        // the marker file.
        if (isLoggable(tag, Log.VERBOSE)) {
            String threadInfo = callerInfo();
            String logTag = useClassTag() ? tag : callerSimpleName();
            Log.v(logTag, threadInfo + message);
        }
    }

    /**
     * Returns a constant, so every logging method takes the tag branch of its conditional.
     */
    private static boolean useClassTag() {
        return true;
    }
}

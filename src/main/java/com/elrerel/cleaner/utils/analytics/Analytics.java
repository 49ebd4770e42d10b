/*
 * Wraps two analytics SDKs and an event reporter behind static helpers. initFlurry and initAppLog
 * start the SDKs, and every other method funnels into EventReporter: trackEvent and
 * trackEventWithValue call forceReportBundle, and the rest reach reportEvent through
 * logEventWithParams. The logEventBy methods read the context that setContext stored, so
 * setContext must run before them. Permission methods map PermissionGuideInfo.priority to an event
 * name, then send that event and a fixed secondary event with the same three parameters.
 */
package com.elrerel.cleaner.utils.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.picker.Picker;
import com.flurry.android.FlurryAgent;
import com.elrerel.cleaner.CleanerApp;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.data.permissionguide.PermissionGuideInfo;
import com.elrerel.cleaner.utils.log.Logger;

import app.event.report.EventReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件分析管理工具类
 * 负责AppLog、Flurry的初始化以及事件上报
 */
public class Analytics {
    // 通过setContext设置的上下文
    private static Context appContext;

    // ============ 其他参数 ============
    public static final String jsonKey                = StringDecryptor.decrypt("");

    // ============ 权限提示参数 ============
    public static final String permissionTypeKey      = StringDecryptor.decrypt("");
    /**
     * Key for PermissionGuideInfo.step in reportPermissionInfo.
     */
    public static final String permissionIdKey        = StringDecryptor.decrypt("");
    /**
     * Key for PermissionGuideInfo.iconRes in reportPermissionInfo.
     */
    public static final String permissionCountKey     = StringDecryptor.decrypt("");

    // ============ 通用事件 ============
    public static final String eventNameA = StringDecryptor.decrypt("");
    /**
     * Each eventName constant is the event key sent by its matching logEvent shortcut, with an
     * empty category.
     */
    public static final String eventNameB = StringDecryptor.decrypt("");
    public static final String eventNameC = StringDecryptor.decrypt("");
    public static final String eventNameD = StringDecryptor.decrypt("");
    public static final String eventNameE = StringDecryptor.decrypt("");
    public static final String eventNameW = StringDecryptor.decrypt("");
    public static final String eventNameX = StringDecryptor.decrypt("");
    public static final String eventNameY = StringDecryptor.decrypt("");
    public static final String eventNameZ = StringDecryptor.decrypt("");
    public static final String eventNameF = StringDecryptor.decrypt("");
    public static final String eventNameG = StringDecryptor.decrypt("");
    
    // ============ 权限提示事件 ============
    public static final String promptDefaultEvent     = StringDecryptor.decrypt("");
    /**
     * trackPermissionPrompt picks this when priority is 1; the TypeTwo, TypeThree and TypeSix
     * constants below match priorities 2, 3 and 6.
     */
    public static final String promptTypeOneEvent     = StringDecryptor.decrypt("");
    public static final String promptTypeTwoEvent     = StringDecryptor.decrypt("");
    public static final String promptTypeThreeEvent   = StringDecryptor.decrypt("");
    public static final String promptTypeSixEvent     = StringDecryptor.decrypt("");
    /**
     * Sent after the priority-specific event on every trackPermissionPrompt call, with the same
     * parameters.
     */
    public static final String promptSecondaryEvent   = StringDecryptor.decrypt("");
    
    // ============ 权限授予事件 ============
    public static final String resultDefaultEvent     = StringDecryptor.decrypt("");
    /**
     * Result events follow the same priority mapping as the prompt events, used by
     * trackPermissionResult.
     */
    public static final String resultTypeOneEvent     = StringDecryptor.decrypt("");
    public static final String resultTypeTwoEvent     = StringDecryptor.decrypt("");
    public static final String resultTypeThreeEvent   = StringDecryptor.decrypt("");
    public static final String resultTypeSixEvent     = StringDecryptor.decrypt("");
    /**
     * Sent second on every trackPermissionResult call.
     */
    public static final String resultSecondaryEvent   = StringDecryptor.decrypt("");
    
    // ============ 权限引导事件 ============
    public static final String guideDefaultEvent      = StringDecryptor.decrypt("");
    /**
     * Guide events follow the same priority mapping, used by trackPermissionGuide.
     */
    public static final String guideTypeOneEvent      = StringDecryptor.decrypt("");
    public static final String guideTypeTwoEvent      = StringDecryptor.decrypt("");
    public static final String guideTypeThreeEvent    = StringDecryptor.decrypt("");
    public static final String guideTypeSixEvent      = StringDecryptor.decrypt("");
    /**
     * Sent second on every trackPermissionGuide call.
     */
    public static final String guideSecondaryEvent    = StringDecryptor.decrypt("");

    /**
     * Tag for the Android log lines written by initAppLog and logEventWithDebug.
     */
    private static final String logTag                = StringDecryptor.decrypt("");

    // 结果未被使用的字符串解密调用
    static {
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
    }

    // ================================== 公开方法 ==================================
    
    /**
     * 设置上下文
     */
    public static void setContext(Context context) {
        // Stored as given, not converted to the application context. The logEventBy methods read
        // this field, so if setContext never ran they pass a null context on.
        appContext = context;
    }
    
    /**
     * 初始化Flurry Analytics
     */
    public static void initFlurry(Context context) {
        // Logging is enabled on the built agent, and the decrypted string is passed as the key to
        // build.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(context, StringDecryptor.decrypt(""));
    }

    /**
     * 初始化AppLog SDK
     * @param app 应用实例
     */
    public static void initAppLog(Application app) {
        // Both constructor arguments are decrypted at call time.
        final InitConfig config = new InitConfig(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        config.setUriConfig(1);
        config.setPicker(new Picker(app, config));
        config.setAbEnable(true);  // for ab-testing
        config.setAutoStart(true); // 自动启动
        config.setH5CollectEnable(false);
        // Routes AppLog SDK messages into the app's debug-only verbose log; the Throwable argument
        // is not written.
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable t) {
                ad.log.Logger.verboseIfDebug(StringDecryptor.decrypt(""), msg);
            }
        });
        // Runs after every config setter, so all of them take effect at init.
        AppLog.init(app, config);

        Log.d(logTag, StringDecryptor.decrypt(""));
    }
    
    /**
     * 记录无参数事件
     * @param context 上下文
     * @param eventName 事件名称
     */
    public static void trackEvent(Context context, String eventName) {
        // resolveContext swaps in CleanerApp.getContext() when context is null; the logEvent
        // family does not do this.
        EventReporter.forceReportBundle(resolveContext(context), eventName, null, null);
    }
    
    /**
     * 记录带参数的事件
     * @param context 上下文
     * @param eventName 事件名称
     * @param category 事件分类
     */
    public static void trackEventWithValue(Context context, String eventName, String category) {
        // Same as trackEvent but fills the category slot; the last argument stays null.
        EventReporter.forceReportBundle(resolveContext(context), eventName, category, null);
    }

    
    /**
     * 记录带Map参数的事件
     * @param context 上下文
     * @param eventName 事件名称
     * @param params 参数Map
     */
    public static void logEventWithParams(Context context, String eventName, String category, Map<String, Object> params) {
        // Writes the event name, category and params to the verbose debug log before reporting.
        ad.log.Logger.verboseIfDebug(ad.log.Logger.TAG, StringDecryptor.decrypt("") + eventName
                + StringDecryptor.decrypt("") + category + StringDecryptor.decrypt("") + params);
        // The context is passed unchanged, so a null from any caller reaches reportEvent as null.
        EventReporter.reportEvent(context, eventName, category, params);
    }

    /**
     * 使用简短key记录事件
     * @param key key
     */
    public static void logEventByKey(String key) {
        // The argument goes into the category slot of logEventLegacy, and a fixed decrypted string
        // becomes the event key. The same pattern holds for logEventByName, logEventByAlias and
        // logEventByTag.
        logEventLegacy(appContext, key, StringDecryptor.decrypt(""));
    }

    /**
     * 使用简短name记录事件
     * @param name name
     */
    public static void logEventByName(String name) {
        logEventLegacy(appContext, name, StringDecryptor.decrypt(""));
    }

    /**
     * 使用简短alias记录事件
     * @param alias alias
     */
    public static void logEventByAlias(String alias) {
        logEventLegacy(appContext, alias, StringDecryptor.decrypt(""));
    }

    /**
     * 使用简短tag记录事件
     * @param tag 标签
     */
    public static void logEventByTag(String tag) {
        logEventLegacy(appContext, tag, StringDecryptor.decrypt(""));
    }

    /**
     * 记录指定名称的事件（分类为空字符串）
     * @param ctx 上下文（可为空）
     * @param eventName 事件名
     */
    public static void logEventNamed(Context ctx, String eventName) {
        // Here the name is the event key; the category is the empty literal.
        logEventLegacy(ctx, "", eventName);
    }

    /**
     * 记录指定事件
     * @param context 上下文（可为null）
     * @param category 事件分类key
     * @param key 事件key
     */
    @Deprecated
    public static void logEventLegacy(Context context, String category, String key) {
        // Swaps argument order: category and key here become eventName=key, category=category,
        // with no params.
        logEventWithParams(context, key, category, null);
    }

    /**
     * 记录带字符串参数值的事件
     * @param context 上下文（可为null）
     * @param key 事件key
     * @param param 参数值
     */
    public static void logEventWithValues(Context context, String key, String param) {
        // The param string becomes the category, not a parameter map entry.
        logEventWithParams(context, key, param, null);
    }

    /**
     * 记录带调试日志的事件
     * @param context 上下文（可为null）
     * @param key 事件key
     */
    public static void logEventWithDebug(Context context, String key) {
        // Logged on every call, even when context is null and nothing is reported.
        Logger.debug(logTag, StringDecryptor.decrypt(""));
        // Only a non-null context is reported; key becomes the category and a fixed decrypted
        // string the event key.
        if (context != null) {
            logEventLegacy(context, key, StringDecryptor.decrypt(""));
        }
    }
    
    // ================================== 业务事件快捷方法 ==================================
    
    /**
     * 记录通用事件A
     */
    public static void logEventA(Context context) {
        // Each shortcut below is a one-line call to logEventNamed with its constant.
        logEventNamed(context, eventNameA);
    }
    
    /**
     * 记录通用事件B
     */
    public static void logEventB(Context context) {
        logEventNamed(context, eventNameB);
    }
    
    /**
     * 记录通用事件C
     */
    public static void logEventC(Context context) {
        logEventNamed(context, eventNameC);
    }
    
    /**
     * 记录通用事件D
     */
    public static void logEventD(Context context) {
        logEventNamed(context, eventNameD);
    }
    
    /**
     * 记录通用事件E
     */
    public static void logEventE(Context context) {
        logEventNamed(context, eventNameE);
    }
    
    /**
     * 记录通用事件F
     */
    public static void logEventF(Context context) {
        logEventNamed(context, eventNameF);
    }
    
    /**
     * 记录通用事件G
     */
    public static void logEventG(Context context) {
        logEventNamed(context, eventNameG);
    }
    
    /**
     * 记录通用事件W
     */
    public static void logEventW(Context context) {
        logEventNamed(context, eventNameW);
    }
    
    /**
     * 记录通用事件X
     */
    public static void logEventX(Context context) {
        logEventNamed(context, eventNameX);
    }
    
    /**
     * 记录通用事件Y
     */
    public static void logEventY(Context context) {
        logEventNamed(context, eventNameY);
    }
    
    /**
     * 记录通用事件Z
     */
    public static void logEventZ(Context context) {
        logEventNamed(context, eventNameZ);
    }
    
    // ================================== 权限事件处理 ==================================
    
    /**
     * 记录权限事件信息 - 内部通用方法
     */
    private static void reportPermissionInfo(Context context, String eventKey, PermissionGuideInfo permissionInfo) {
        // All three values are converted to strings, so type 2 is sent as "2". Fields are read
        // from permissionInfo without a null check, so a null permissionInfo throws
        // NullPointerException.
        Map<String, Object> params = new HashMap<>();
        params.put(permissionTypeKey, String.valueOf(permissionInfo.type));
        params.put(permissionIdKey, String.valueOf(permissionInfo.step));
        params.put(permissionCountKey, String.valueOf(permissionInfo.iconRes));
        // Category is null and params holds the three entries.
        logEventWithParams(context, eventKey, null, params);
    }
    
    /**
     * 权限弹窗出现事件
     */
    public static void trackPermissionPrompt(Context context, PermissionGuideInfo permissionInfo) {
        String primaryEvent = promptDefaultEvent;
        // Priorities other than 1, 2, 3 and 6 (for example 0, 4 or 5) fall through and keep the
        // default event.
        switch (permissionInfo.priority) {
            case 1:
                primaryEvent = promptTypeOneEvent;
                break;
            case 2:
                primaryEvent = promptTypeTwoEvent;
                break;
            case 3:
                primaryEvent = promptTypeThreeEvent;
                break;
            case 6:
                primaryEvent = promptTypeSixEvent;
                break;
        }
        // Two reports per call: the priority-specific event first, then the secondary event, each
        // with a fresh identical map.
        reportPermissionInfo(context, primaryEvent, permissionInfo);
        reportPermissionInfo(context, promptSecondaryEvent, permissionInfo);
    }
    
    /**
     * 权限弹窗结果事件
     */
    public static void trackPermissionResult(Context context, PermissionGuideInfo permissionInfo) {
        String primaryEvent = resultDefaultEvent;
        // Same mapping as trackPermissionPrompt; for example priority 6 selects
        // resultTypeSixEvent.
        switch (permissionInfo.priority) {
            case 1:
                primaryEvent = resultTypeOneEvent;
                break;
            case 2:
                primaryEvent = resultTypeTwoEvent;
                break;
            case 3:
                primaryEvent = resultTypeThreeEvent;
                break;
            case 6:
                primaryEvent = resultTypeSixEvent;
                break;
        }
        // The primary event is reported before the secondary event, as in the prompt case.
        reportPermissionInfo(context, primaryEvent, permissionInfo);
        reportPermissionInfo(context, resultSecondaryEvent, permissionInfo);
    }
    
    /**
     * 权限引导页面展示事件
     */
    public static void trackPermissionGuide(Context context, PermissionGuideInfo permissionInfo) {
        String primaryEvent = guideDefaultEvent;
        // Same mapping; for example priority 4 keeps guideDefaultEvent.
        switch (permissionInfo.priority) {
            case 1:
                primaryEvent = guideTypeOneEvent;
                break;
            case 2:
                primaryEvent = guideTypeTwoEvent;
                break;
            case 3:
                primaryEvent = guideTypeThreeEvent;
                break;
            case 6:
                primaryEvent = guideTypeSixEvent;
                break;
        }
        // Guide events are also reported in pairs, primary then secondary.
        reportPermissionInfo(context, primaryEvent, permissionInfo);
        reportPermissionInfo(context, guideSecondaryEvent, permissionInfo);
    }
    
    // ================================== 其他工具方法 ==================================
    
    /**
     * 记录JSON值
     */
    public static void recordJsonValue(String eventKey, String value) {
        // Wraps value in a one-entry JSONObject under jsonKey, and JSONException is printed rather
        // than rethrown.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(jsonKey, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取有效的Context
     * 如果提供的context为null，则使用CleanerApp.getContext()
     * @param ctx 原始上下文
     * @return 有效的上下文
     */
    private static Context resolveContext(Context ctx) {
        // Prefers the caller's context and falls back to the application-wide one only on null.
        if (ctx != null) {
            return ctx;
        }
        return CleanerApp.getContext();
    }
}

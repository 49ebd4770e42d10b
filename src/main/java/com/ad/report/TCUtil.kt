/*
 * Turns ad SDK callbacks into analytics events. registerAdCallbacks installs a StatsReporter whose
 * impression callbacks build a CurrentAdData from an AdResult, AdInfo or AdPayload and pass it to
 * reportAdEvent. reportAdEvent sends the event to each enabled platform; for impressions it also
 * stores the data in shownAds and feeds the eCPM into revenue, grand-total and daily-threshold
 * reporting. When the report_admob_ad_value flag is on, AppLovin and payload impressions whose
 * mediation code equals TypeCodes.getCode("2") wait for sendImpData to cache revenue for the same
 * mPid in impDataCache. Running totals live in AdPrefs, which registerAdCallbacks initialises, so
 * it must run before any reporting.
 */
package com.ad.report

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import com.ad.report.admob.AdmobImpHelper
import com.ad.report.applovin.AppLovinImpHelper
import com.ad.report.common.TypeCodes
import com.ad.report.taichi.TaichiImpHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ad.sdk.core.AdInfo
import ad.sdk.core.AdManager
import ad.sdk.core.AdPayload
import ad.sdk.core.AdResult
import ad.stats.StatsReporter
import app.event.report.EventReporter
import ad.log.Logger
import org.json.JSONObject
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Singleton state shared between SDK callback threads and the coroutine in
 * reportMediationForAdmob; each map is locked on itself before it is read or written.
 */
object TCUtil {
    /**
     * Set by the host app; when it is null, load and impression callbacks only log.
     */
    var listener: AdEventListener? = null

    /**
     * Both methods receive the callback's placement in the adUnitId parameter.
     */
    interface AdEventListener {
        fun onAdLoaded(context: Context?, adUnitId: String?)
        fun onAdImpressed(context: Context?, adUnitId: String?)
    }

    // =========================================================
    //  0. 常量、工具方法
    // =========================================================
    data class CurrentAdData(
        val adUnitName: String?,
        val adUnitId: String?,
        val type: String?,
        val sdkName: String?,
        val mSdkName: String?,
        val mPid: String?,
        var mDoubleEcpm: Double?,
        var mEcpm: String?,
    )

    /**
     * SimpleDateFormat is not thread-safe, so getDailyEcpmKey locks on it; the date uses the
     * default time zone, so the daily key changes at local midnight.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Holds the last impression per ad unit id for onAdClick; a null ad unit id is stored under
     * the null key, and no shown code removes entries.
     */
    val shownAds = HashMap<String?, CurrentAdData?>()
    /**
     * Keyed by the adunit_id from sendImpData's JSON and looked up by mPid; consumed entries are
     * set to null, not removed.
     */
    val impDataCache = HashMap<String?, CurrentAdData?>()//sendImpData 传入的展示数据缓存
    // 辅助方法：生成当天的 Key
    fun getDailyEcpmKey(): String =
        "KEY_CURRENT_ONE_DAY_AD_ALL_ECPM_" + synchronized(dateFormat) { dateFormat.format(Date()) }

    // 从 AdManager 获取字符串配置
    fun getStringConfig(context: Context?, key: String): String = try {
        // Any exception yields "", which every caller here treats as "not configured".
        AdManager.get(context).getString(key)
    } catch (e: Exception) {
        ""
    }

    /**
     * An empty value gives the default; otherwise Kotlin's toBoolean is true only for "true" in
     * any case, so "1" or "yes" reads as false.
     */
    private fun getBooleanConfig(context: Context?, key: String, defaultValue: Boolean): Boolean {
        val resultStr = getStringConfig(context, key)
        return try {
            if (!TextUtils.isEmpty(resultStr)) {
                resultStr.toBoolean()
            } else {
                defaultValue
            }

        } catch (e: Exception) {
            defaultValue
        }
    }

    // ======================= 1. 配置管理 =======================
    // 辅助方法
    private fun readAdmobValueFlag(context: Context?, dValue: Boolean): Boolean =
        getBooleanConfig(context, "report_admob_ad_value", dValue)

    /**
     * Platform switches are read on every send, so config changes apply without re-registering.
     */
    private fun isPlatformEnabled(context: Context?, key: String, dValue: Boolean): Boolean =
        getBooleanConfig(context, key, dValue)

    /**
     * Must run before any callback fires, because the reporting paths read and write AdPrefs.
     */
    @JvmStatic
    fun registerAdCallbacks(context: Context) {
        // 初始化本地存储
        AdPrefs.getInstance().init(context)

        // Registers this class's name and the method name sendImpData, which is @Keep and
        // @JvmStatic so that name stays callable as a static method.
        val mpSdk = AdManager.get(context)
        // Admob
        mpSdk.registerImpDataCallback(this.javaClass.name, "sendImpData")

        AdManager.get(context).setStatsReporter(object : StatsReporter {
            // AdResult impressions go straight to reportAdEvent, without the AdMob interception
            // used by the two callbacks below.
            override fun onAdImpDataAdmob(adContext: Context?, adUnitId: String?, adResult: AdResult?) {
                Logger.debug(Logger.TAG, "onAdImpDataAdmob s : $adUnitId")
                val adData = createAdDataFromAd(adUnitId, adResult)
                reportAdEvent(adContext, adData, "w_ad_imp")
            }



            // Reports with the context given to registerAdCallbacks, not adContext.
            override fun reportInit(adContext: Context?, adUnitId: String?, adPayload: AdPayload?) {
                val adData = createAdDataFromAd(adUnitId, adPayload)

                //拦截 admob 覆盖上报
                if (readAdmobValueFlag(context, true) && TextUtils.equals(adData?.mSdkName, TypeCodes.getCode("2"))
                ) {
                    // Defers the impression until sendImpData's revenue for the same mPid can be
                    // attached.
                    reportMediationForAdmob(context, adData)
                } else {
                    reportAdEvent(context, adData, "w_ad_imp")
                }
            }

            // Same routing as reportInit, for AppLovin AdInfo objects.
            override fun onAdImpDataApplovin(adContext: Context?, adUnitId: String?, adInfo: AdInfo?) {
                Logger.debug(Logger.TAG, "onAdImpDataApplovin s : $adUnitId")
                val adData = createAdDataFromAd(adUnitId, adInfo)

                //拦截 admob 覆盖上报
                if (readAdmobValueFlag(context, true) && TextUtils.equals(adData?.mSdkName, TypeCodes.getCode("2"))
                ) {
                    reportMediationForAdmob(context, adData)
                } else {
                    reportAdEvent(context, adData, "w_ad_imp")
                }
            }

            // Forwards the placement, not an ad unit id, to the listener.
            override fun onAdLoaded(
                adContext: Context?,
                placement: String?,
                adType: String?,
                adSource: String?,
                params: MutableMap<String, String>?
            ) {
                Logger.debug(Logger.TAG, "onAdLoaded s : $placement")
                listener?.onAdLoaded(adContext, placement)
            }

            // Failures are only logged; nothing is reported or cached.
            override fun onAdLoadFailed(
                adContext: Context?,
                placement: String?,
                adType: String?,
                adSource: String?,
                error: String?,
                params: MutableMap<String, String>?
            ) {
                Logger.debug(Logger.TAG, "onAdLoadFailed s : $placement , e : $error")

            }

            // The listener gets the registration context rather than adContext.
            override fun onAdImp(
                adContext: Context?,
                placement: String?,
                adType: String?,
                adSource: String?,
                adUnitId: String?,
                extra: String?,
                params: MutableMap<String, String>?
            ) {
                Logger.debug(Logger.TAG, "onAdImp s : $placement")
                listener?.onAdImpressed(context, placement)
            }

            // A click is reported only if an impression for the same ad unit id already reached
            // reportAdEvent.
            override fun onAdClick(
                adContext: Context?,
                placement: String?,
                adType: String?,
                adSource: String?,
                adUnitId: String?,
                extra: String?,
                params: MutableMap<String, String>?
            ) {
                Logger.debug(
                    Logger.TAG,
                    "onAdClick s : $placement, $adType, $adSource, $adUnitId, $extra"
                )
                // Reuses the stored impression data, so the click carries that impression's ecpm
                // and network fields.
                val adData: CurrentAdData? = synchronized(shownAds) { shownAds.get(adUnitId) }
                if (adData != null) {
                    reportAdEvent(context, adData, "w_ad_click")
                }
            }

            // Shows and requests below are only logged.
            override fun onAdShow(
                adContext: Context?,
                placement: String?,
                adType: String?,
                adSource: String,
                params: MutableMap<String, String>?
            ) {
                Logger.debug(Logger.TAG, "onAdShow s : $placement")
            }

            override fun onAdRequest(
                adContext: Context?,
                placement: String?,
                adType: String?,
                adSource: String?,
                params: MutableMap<String, String>?
            ) {
                Logger.debug(Logger.TAG, "onAdRequest s : $placement")
            }
        })
    }

    /**
     * Each type gets a fixed sdkName code: AdResult "2", AdInfo "47", AdPayload "56"; mSdkName
     * comes from the network id. Any other type or any exception gives null, and reportAdEvent
     * then sends the event with no parameters.
     */
    private fun createAdDataFromAd(adUnitId: String?, ad: Any?): CurrentAdData? {
        return try {
            if (ad is AdResult) {
                val impInfo = TaichiImpHelper.getImpInfo("TAICHI", ad)
                CurrentAdData(
                    ad.adUnitName,
                    adUnitId,
                    TaichiImpHelper.getFormatCode(ad.format).toString(),
                    TypeCodes.getCode("2"),
                    impInfo?.let {
                        TypeCodes.getCode(it.network.id.toString())
                    },
                    impInfo?.pid,
                    impInfo?.ecpm,
                    impInfo?.ecpm?.toString()
                )
            }else if (ad is AdInfo) {
                val impInfo = AppLovinImpHelper.getImpInfo("TAICHI", ad)
                CurrentAdData(
                    ad.adUnitName,
                    adUnitId,
                    AppLovinImpHelper.getFormatCode(ad.format).toString(),
                    TypeCodes.getCode("47"),
                    impInfo?.let {
                        TypeCodes.getCode(it.network.id.toString())
                    },
                    impInfo?.pid,
                    impInfo?.ecpm,
                    impInfo?.ecpm?.toString()
                )
            } else if (ad is AdPayload) {
                val impInfo = AdmobImpHelper.getImpInfo("TAICHI", ad)
                CurrentAdData(
                    ad.adUnitName,
                    adUnitId,
                    AppLovinImpHelper.getFormatCode(ad.format).toString(),
                    TypeCodes.getCode("56"),
                    impInfo?.let {
                        TypeCodes.getCode(it.network.id.toString())
                    },
                    impInfo?.pid,
                    impInfo?.ecpm,
                    impInfo?.ecpm?.toString()
                )
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 执行广告事件上报流程
     */
    private fun reportAdEvent(
        context: Context?,
        adData: CurrentAdData?,
        suffixKey: String
    ) {
        // The event is sent before shownAds is updated, so a failure inside sendAdEvent stops the
        // bookkeeping below.
        sendAdEvent(context, adData, suffixKey)

        // 展示成功逻辑
        if (TextUtils.equals(suffixKey, "w_ad_imp")) {
            // A null adData is stored too, under the null key.
            synchronized(shownAds) { shownAds[(adData?.adUnitId)] = adData }

            // The revenue paths run only when an eCPM is known; reportEcpmRevenue drops values of
            // zero or less and NaN.
            adData?.mDoubleEcpm?.let {
                reportAdRevenue(context, "Ad_Impression_Revenue",
                    it
                )
                reportEcpmRevenue(context, it)
            }
        }
    }

    private fun sendAdEvent(context: Context?, adData: CurrentAdData?, suffixKey: String) {
        if (context == null) return
        // Only non-null fields become parameters; absent fields are omitted rather than sent
        // empty.
        val params: MutableMap<String?, Any?> = HashMap()
        val gsonParams: MutableMap<String, String> = HashMap()

        adData?.adUnitName?.let {
            params["item_id"] = it
            gsonParams["item_id"] = it
        }

        adData?.adUnitId?.let {
            params["pid"] = it
            gsonParams["pid"] = it
        }

        adData?.type?.let {
            // The stored format code is mapped back through TypeCodes.getType before sending.
            params["type"] = TypeCodes.getType(it)
            gsonParams["type"] = TypeCodes.getType(it)
        }

        adData?.sdkName?.let {
            params["sdk_name"] = it
            gsonParams["sdk_name"] = it
        }

        adData?.mSdkName?.let {
            params["m_sdk_name"] = it
            gsonParams["m_sdk_name"] = it
        }

        adData?.mPid?.let {
            params["m_pid"] = it
            gsonParams["m_pid"] = it
        }

        adData?.mEcpm?.let {
            params["m_ecpm"] = it
            gsonParams["m_ecpm"] = it
        }


        // Each platform switch defaults to on when its key is unset or unreadable.
        if (isPlatformEnabled(context, "report_platform_firebase", true)) {
            EventReporter.forceReportInstance(
                context,
                suffixKey,
                null,
                params
            )
        }

        if (isPlatformEnabled(context, "report_platform_byteplus", true)) {
            // The bundle call receives the same map cast to String keys; every key put above is a
            // non-null literal.
            EventReporter.forceReportBundle(
                context,
                suffixKey,
                null,
                params as Map<String, Any?>
            )
        }
    }

    /**
     * Sends value/1000 in USD, so threshold 2.5 becomes 0.0025; it goes to up to three platforms,
     * while reportAdRevenue uses only the first.
     */
    private fun reportAdLtv(context: Context?, eventName: String?, value: Double) {
        if (context == null) return
        val params: MutableMap<String?, Any?> = HashMap()
        params["currency"] = "USD"
        params["value"] = value / 1000
        if (isPlatformEnabled(context, "report_platform_firebase", true)) {
            EventReporter.forceReportInstance(
                context,
                eventName,
                null,
                params
            )
        }

        if (isPlatformEnabled(
                context,
                "report_platform_appsflyer",
                true
            )
        ) {
            EventReporter.forceReport(
                context,
                eventName,
                null,
                params
            )
        }

        if (isPlatformEnabled(context, "report_platform_byteplus", true)) {
            EventReporter.forceReportBundle(
                context,
                eventName,
                null,
                params as Map<String, Any?>
            )
        }
    }

    /**
     * Used both for each impression and for the grand total; the value is divided by 1000 like
     * reportAdLtv.
     */
    private fun reportAdRevenue(context: Context?, eventName: String?, value: Double) {
        if (context == null) return
        val params: MutableMap<String?, Any?> = HashMap()
        params["currency"] = "USD"
        params["value"] = value / 1000
        if (isPlatformEnabled(context, "report_platform_firebase", true)) {
            EventReporter.forceReportInstance(
                context,
                eventName,
                null,
                params
            )
        }
    }

    // =========================================================
    //  4. 配置解析与计算
    // =========================================================
    private fun getEcpmThresholds(context: Context?): List<Double?>? {
        // Parses "|"-separated numbers, e.g. "1.2|2.5|4" gives [1.2, 2.5, 4.0]; one bad part or an
        // empty value gives null, which stops reportEcpmRevenue.
        try {
            // 获取配置字符串
            val eCpmsStr = getStringConfig(context, "c_e_value")
            if (!TextUtils.isEmpty(eCpmsStr)) {
                val list = ArrayList<Double?>()
                val parts = eCpmsStr.split("|")
                for (part in parts) {
                    list.add(part.toDouble())
                }
                return list
            }

        } catch (e: Exception) {
        }
        return null
    }

    /**
     * The default JSON has grand_cpm 0, so grand-total reporting stays off unless configured.
     */
    private fun getGrandTotalConfig(context: Context?): GrandTotalConfig? {
        var jsonStr = getStringConfig(context, "grand_total_cpm_config")

        // 未配置时使用默认配置
        if (TextUtils.isEmpty(jsonStr)) {
            jsonStr =
                "{\"validity_period\":144,\"grand_cpm\":0,\"report_key\":\"Total_Ads_Revenue_001\"}"
        }
        Log.d("TCUtil", "grand config result: $jsonStr")
        try {
            val root = JSONObject(jsonStr)
            // Missing fields give 0 for validity_period, which makes every call count as expired,
            // and NaN for grand_cpm, which passes the check below but is never reached, so the
            // total only grows.
            val validityPeriod = root.optInt("validity_period")
            val grandCpm = root.optDouble("grand_cpm")
            val reportKey = root.optString("report_key")
            return GrandTotalConfig(validityPeriod, grandCpm, reportKey)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 核心逻辑：累加 Grand Total ECPM，满足条件上报一次即归零
     */
    private fun reportGrandTotalEcpm(context: Context?, adEcpm: Double) {
        // 1. 空值/无效值防御
        if (adEcpm <= 0 || adEcpm.isNaN()) return

        // Null only when the JSON cannot be parsed.
        val config = getGrandTotalConfig(context) ?: return

        val targetCpm = config.grandCpm

        // 如果配置的目标 CPM <= 0，说明不需要统计
        if (targetCpm <= 0) return
        Log.d(
            "TCUtil", "grandTotalEcpm: $targetCpm" + " , " +
                    AdPrefs.getInstance().getLong("first_launch", 0)
        )

        //判断你的有效期
        val currentTime = System.currentTimeMillis()
        // With no stored first_launch the default 0 makes elapsed time the whole epoch, so
        // practical validity periods count as expired.
        val firstTime = AdPrefs.getInstance().getLong("first_launch", 0)

        // 1. 计算有效期限的毫秒数 (有效期限 * 小时转毫秒)
        // validityPeriod 按小时计
        val validityMillis = config.validityPeriod * 60 * 60 * 1000L

        // 2. 比较时间：当前时间 - 首次运行时间 >= 有效期限 => 已过期
        if (currentTime - firstTime >= validityMillis) {
            Log.d("TCUtil", "beyond validity period")
            return
        }

        // 2. 累加逻辑
        val currentTotal = AdPrefs.getInstance().getFloat("TaichiTroasCache", 0f).toDouble()
        // Example: stored 0.8, adEcpm 0.5, target 1.0 gives 1.3; 1.3 is reported and the store
        // resets to 0, discarding the overshoot.
        val newTotal = currentTotal + adEcpm

        // 3. 判断是否达标
        if (newTotal >= targetCpm) {
            // --- 达标上报 ---

            // 执行上报任务，上报累计的 newTotal
            reportAdRevenue(context, config.reportKey, newTotal)

            // 上报后清零
            AdPrefs.getInstance().putFloat("TaichiTroasCache", 0f)
        } else {
            // --- 未达标，暂存 ---
            AdPrefs.getInstance().putFloat("TaichiTroasCache", newTotal.toFloat())
        }
    }

    /**
     * 累加当天 eCPM，跨过配置的阈值时上报对应的 AdLTV 事件
     */
    fun reportEcpmRevenue(context: Context?, ecpm: Double) {
        // Runs the grand total first, so it still counts when no thresholds are configured.
        Log.d("TCUtil", "ready report reportADKeyEvent")
        //ecpm过滤
        if (ecpm <= 0 || ecpm.isNaN()) {
            return
        }

        // 总 ECPM 统计逻辑
        reportGrandTotalEcpm(context, ecpm)

        val thresholds: List<*> = getEcpmThresholds(context) ?: return
        Log.d("TCUtil", "has get ecpms data: $thresholds")

        // 2. 使用当天的动态 Key
        val currentTotalKey: String = getDailyEcpmKey()

        val previousAccumulatedEcpm: Double
        val currentTotalEcpm: Float
        // Locks on TCUtil so the read-add-write of the daily total is not interleaved with another
        // caller of this block.
        synchronized(this) {
            // 3. 读取今日已累积的 eCPM (旧值)
            previousAccumulatedEcpm =
                AdPrefs.getInstance().getFloat(currentTotalKey, 0.toFloat()).toDouble()

            // 4. 计算 new 值
            currentTotalEcpm = (previousAccumulatedEcpm + ecpm).toFloat()

            // 5. 保存今日累积值
            AdPrefs.getInstance().putFloat(currentTotalKey, currentTotalEcpm)
        }

        Log.d("TCUtil", thresholds.toString() + ", " + previousAccumulatedEcpm.toFloat() + ", " + ecpm)

        // 6. 遍历阈值进行判断
        var index = 0
        for (threshold in thresholds) {
            val thresholdVal = threshold as Double

            // A threshold fires only when this eCPM crosses it, so each fires once per daily key.
            // Example: thresholds [1, 2, 3], previous 0.9, ecpm 1.5 gives 2.4, firing index 0 and
            // 1.
            if (previousAccumulatedEcpm < thresholdVal && currentTotalEcpm >= thresholdVal) {
                // Every index from 4 upward maps to Top10Percent.
                val eventKey = when (index) {
                    0 -> "AdLTV_OneDay_Top50Percent"
                    1 -> "AdLTV_OneDay_Top40Percent"
                    2 -> "AdLTV_OneDay_Top30Percent"
                    3 -> "AdLTV_OneDay_Top20Percent"
                    else -> "AdLTV_OneDay_Top10Percent"
                }

                Log.d("TCUtil", "$index, $eventKey, $ecpm, $thresholds")
                // Reports the threshold crossed, not the running total.
                reportAdLtv(context, eventKey, thresholdVal)
            }
            index++
        }
    }

    /**
     * With no mPid the impression is not reported at all.
     */
    private fun reportMediationForAdmob(context: Context?, adData: CurrentAdData?) {
        if (TextUtils.isEmpty(adData?.mPid)) {
            return
        }

        // 优化：先尝试直接获取一次，如果拿到了就直接用，不需要启动后台协程
        val cachedData = synchronized(impDataCache) { impDataCache[adData?.mPid] }
        if (cachedData != null) {
            // Mutates the caller's adData; mEcpm becomes "null" if the cached eCPM is null.
            adData?.mDoubleEcpm = cachedData.mDoubleEcpm
            adData?.mEcpm = adData?.mDoubleEcpm.toString()
            reportAdEvent(context, adData, "w_ad_imp")

            //用过后移除缓存的 AdData 数据
            synchronized(impDataCache) { impDataCache[adData?.mPid] = null }
        } else {
            // 使用协程开启异步任务
            GlobalScope.launch(Dispatchers.Default) {
                val maxRetries = 6        // 重试次数
                val intervalMillis = 500L // 间隔时间(毫秒)

                var delayedData: CurrentAdData? = null

                // 循环检查缓存
                for (i in 0..maxRetries) {
                    delayedData = synchronized(impDataCache) { impDataCache[adData?.mPid] }
                    if (delayedData != null) {
                        break
                    }

                    // 这行必须在 Coroutine 作用域内，delay 不会卡死线程
                    delay(intervalMillis)
                }

                // 补充数据
                if (delayedData != null) {
                    // If nothing arrived, the report below keeps the eCPM from createAdDataFromAd.
                    adData?.mDoubleEcpm = delayedData.mDoubleEcpm
                    adData?.mEcpm = adData?.mDoubleEcpm.toString()

                    // 用完销毁
                    synchronized(impDataCache) { impDataCache[adData?.mPid] = null }
                }

                // 执行上报
                reportAdEvent(context, adData, "w_ad_imp")
            }
        }
    }

    @Keep
    @JvmStatic
    fun sendImpData(context: Context?, impDataStr: String) {
        // When the flag is off nothing is cached, and the same flag also turns off the
        // interception that reads this cache.
        if (!readAdmobValueFlag(context, true)) return


        try {
            // Malformed JSON is swallowed and nothing is cached.
            val rootObject = JSONObject(impDataStr)
            synchronized(impDataCache) {
                // A missing adunit_id caches under ""; a newer entry for the same id replaces an
                // unconsumed one. publisher_revenue 2.5 gives eCPM 0.0025, and a missing value
                // gives NaN.
                impDataCache[rootObject.optString("adunit_id")] = CurrentAdData(
                    "",
                    "",
                    TaichiImpHelper.getFormatCode(rootObject.optString("adunit_format"))
                        .toString(),
                    TypeCodes.getCode("2"),
                    TypeCodes.getCode("2"),
                    rootObject.optString("adunit_id"),
                    rootObject.optDouble("publisher_revenue") / 1000,
                    (rootObject.optDouble("publisher_revenue") / 1000).toString()
                )
            }
        } catch (e: Exception) {
        }
    }
}

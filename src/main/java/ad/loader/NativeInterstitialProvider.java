/*
 * Drives Google Mobile Ads native and interstitial ads through the BaseAdLoader contract.
 * setAdStats requests a native ad into nativeAd, which showInBanner then renders into a container,
 * and destroy loads an InterstitialAd into interstitialAd, which showInterstitial displays. Both
 * request paths pass the same gates in order: canShow, checkConfig, an already-cached check, then
 * isLoading. Only after those does setLoadingState(true, 1) run, and the SDK callbacks later set
 * it to 2 on success or 3 on failure. Every step is reported to the reporter EventSink and the
 * listener, and load times recorded with recordLoadTime are cleared again when an ad is shown.
 */
package ad.loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.mp.md.simple.MPR;
import com.mp.md.simple.AdStrings;

import ad.sdk.core.AdResult;
import ads.config.model.AdItem;
import app.ads.core.AdStats;
import ad.log.Logger;
import app.event.report.EventSink;
import ads.config.core.util.AdUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 原生插屏广告
 */
public class NativeInterstitialProvider extends BaseAdLoader {

    /**
     * 获取广告来源
     */
    @Override
    public String getPlacementId() {
        // The same constant for every instance, and it appears in every log line and event below.
        return AdStrings.decode("");
    }

    private NativeAdRenderer nativeRenderer = new NativeAdRenderer();
    private AdAssetExtractor assetExtractor = new AdAssetExtractor();

    /**
     * setAdStats always replaces this, even with null, while showInBanner replaces it only with a
     * non-null argument. The renderer receives whichever value is current.
     */
    private AdStats callback;
    private AdLoader.Builder loaderBuilder;
    /**
     * Assigned only in onNativeAdLoaded. Showing it clears its load time but does not null the
     * field.
     */
    private NativeAd nativeAd;
    /**
     * Assigned in the interstitial onAdLoaded, and set back to null on load failure, dismissal or
     * failure to show. That null is what lets isVisible go false and destroy request a new ad.
     */
    private InterstitialAd interstitialAd;

    /**
     * 构建当前广告错误日志
     */
    private String describeError(AdError error) {
        // A null error is treated as code 3. Codes 0 to 3 each select their own prefix and suffix
        // around the number, and any other code uses a shared fallback pair; e.g. code 2 yields
        // prefix2 + "2" + suffix2.
        int errorType = error != null ? error.getCode() : 3;
        String resultMsg = "";
        if (errorType == 0) {
            resultMsg += AdStrings.decode("") + errorType + AdStrings.decode("");
        } else if(errorType == 1) {
            resultMsg += AdStrings.decode("") + errorType + AdStrings.decode("");
        } else if(errorType == 2) {
            resultMsg += AdStrings.decode("") + errorType + AdStrings.decode("");
        } else if(errorType == 3) {
            resultMsg += AdStrings.decode("") + errorType + AdStrings.decode("");
        } else {
            resultMsg += AdStrings.decode("") + errorType + AdStrings.decode("");
        }
        return resultMsg;
    }

    /**
     * 上报广告价值回报数据
     */
    private void reportPaidEvent(AdValue adValue, String adapterClass) {
        try {
            // Combines the paid value with unit id, type, name, app id and mediation adapter
            // class, then passes it to reportSuccess.
            AdResult adResult = new AdResult(adValue, getAdUnitId(), getType(), getName(), AdUtils.getAppId(context), adapterClass);
            try {
                // Debug logging has its own try, so a failure to serialize the result does not
                // stop the report below.
                Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + getAdUnitId() + AdStrings.decode("") + adResult.toJson().toString(2));
            } catch (Exception ignored) {
            }
            reportSuccess(getAdUnitId(), adResult);
        } catch (Exception ex) {
           // A failure while building or reporting is only logged; the paid event is not retried.
           Logger.error(AdStrings.decode(""), AdStrings.decode("") + ex);
        }
    }

    /**
     * 过滤google不同的错误
     */
    protected int toErrorCode(LoadAdError error) {
        // Maps the SDK load codes 0 internal error, 1 invalid request, 2 network error and 3 no
        // fill to 11, 10, 9 and 12, and any other code to 0. A null error counts as no fill, so it
        // gives 12.
        int exceptionCode = error != null ? error.getCode() : 3;
        if (exceptionCode == 0) {
            return 11;
        }
        if (exceptionCode == 1) {
            return 10;
        }
        if (exceptionCode == 2) {
            return 9;
        }
        if (exceptionCode == 3) {
            return 12;
        }
        return 0;
    }

    /**
     * 显示原生广告
     */
    @Override
    public void showInBanner(ViewGroup container, AdStats callback) {
        // If canShow() is true, the method logs an error, tells the listener onAdLoaded and
        // renders nothing.
        if (canShow()) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null) {
                getListener().onAdLoaded();
            }
            return;
        }
        Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + getPlacementId());

        if (callback != null) {
            this.callback = callback;
        }

        // 绑定支付回调
        if (nativeAd != null) {
            // The listener is bound again on each show. The adapter class is read when payment
            // arrives, and it stays null if the response info is missing.
            nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    String className = null;
                    try {
                        className = nativeAd.getResponseInfo().getMediationAdapterClassName();
                    } catch (Exception ignored) {
                    }
                    reportPaidEvent(adValue, className);
                }
            });
        }

        // 渲染原生广告
        nativeRenderer.render(this.callback, container, nativeAd, adConfig);

        // Undoes the recordLoadTime made when the native ad loaded, so the shown ad is no longer
        // kept as a fresh cached one.
        clearLoadTime(nativeAd);

        // 发送上报
        EventSink eventSink = this.reporter;
        if (eventSink != null) {
            // A page event and onAdShow are sent even when nativeAd was null and nothing was
            // rendered.
            eventSink.sendPageEvent(context, getName(), getPlacementId(), getType(), null);
        }
        if (getListener() != null) {
            getListener().onAdShow();
        }
    }

    /**
     * 预请求原生广告
     */
    @Override
    public void setAdStats(AdStats callback) {
        // 判断是否已展示流程
        if (canShow()) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + this.getName() + AdStrings.decode("") + this.getPlacementId() + AdStrings.decode("") + this.getType() + AdStrings.decode(""));
            if (this.getListener() != null) {
                // Progress 17 is the early-exit signal used when canShow() is true, the same as in
                // destroy.
                this.getListener().onAdProgress(17);
            }
            return;
        }

        // 设置回调
        this.callback = callback;

        // 参数判断
        if (!this.checkConfig()) {
            // The callback has already been stored before this check, so a rejected config still
            // replaces it.
            Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + this.getName() + AdStrings.decode("") + this.getPlacementId() + AdStrings.decode("") + this.getType());
            if (this.getListener() != null) {
                this.getListener().onAdProgress(1);
            }
            return;
        }

        // 判断是否过期
        if (this.isExpired()) {
            Logger.debug(AdStrings.decode(""), this.getPlacementId() + AdStrings.decode("") + this.getName() + AdStrings.decode("") + this.getPlacementId() + AdStrings.decode("") + this.getType());
            // A cached native ad makes isExpired true, so the method hands off to
            // scheduleLoad(true) and sends no new request.
            this.scheduleLoad(true);
            return;
        }

        // 判断是否已在加载中
        if (this.isLoading()) {
            Logger.debug(AdStrings.decode(""), this.getPlacementId() + AdStrings.decode("") + this.getName() + AdStrings.decode("") + this.getPlacementId() + AdStrings.decode("") + this.getType());
            if (getListener() != null) {
                // Progress 3 means a request is already running. It stops a second AdLoader being
                // built while loading state 1 is set.
                this.getListener().onAdProgress(3);
            }
            return;
        }

        // 设置广告加载状态
        this.setLoadingState(true, 1);

        // 请求原生广告
        this.loaderBuilder = new AdLoader.Builder(this.context, adConfig.getUrl());
        // The ad unit id comes from adConfig.getUrl(), which checkConfig has approved earlier in
        // this method.
        this.loaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd ad) {
                Logger.verboseIfDebug(AdStrings.decode(""), buildLogMessage(AdStrings.decode("")));
                // 设置加载状态
                setLoadingState(false, 2);

                // 获取广告实例
                nativeAd = ad;

                // 记录加载时间
                recordLoadTime(nativeAd);

                // 发送上报
                EventSink eventSink = reporter;
                if (eventSink != null) {
                    eventSink.sendMapEvent(context, getName(), getPlacementId(), getType(), null);
                }

                // Runs after nativeAd and its load time are set, so scheduleLoad sees the new ad.
                scheduleLoad(false);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Logger.verboseIfDebug(AdStrings.decode(""), buildLogMessage(AdStrings.decode("")));

                // 发送上报
                EventSink eventSink = reporter;
                if (eventSink != null) {
                    // A click is reported as a timed event with the unit id, and then forwarded to
                    // the listener with a null argument.
                    eventSink.sendTimedEvent(context, getName(), getPlacementId(), getType(), getAdUnitId(), null, null);
                }
                if (getListener() != null) {
                    getListener().onAdClick(null);
                }
            }

            @Override
            public void onAdClosed() {
                Logger.verboseIfDebug(AdStrings.decode(""), buildLogMessage(AdStrings.decode("")));
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                // A null error logs an empty message and, through describeError and toErrorCode,
                // is treated as code 3.
                Logger.verboseIfDebug(AdStrings.decode(""), buildLogMessage(AdStrings.decode("") + (error != null ? error.getMessage() : "")));

                // 设置广告状态
                setLoadingState(false, 3);

                // 发送上报
                EventSink eventSink = reporter;
                if (eventSink != null) {
                    // The same error is mapped twice: describeError text goes to the reporter, and
                    // the toErrorCode number goes to the listener.
                    eventSink.sendEventShort(context, getName(), getPlacementId(), getType(), describeError(error), null);
                }
                if (getListener() != null) {
                    getListener().onAdProgress(toErrorCode(error));
                }
            }

            @Override
            public void onAdImpression() {
                Logger.verboseIfDebug(AdStrings.decode(""), buildLogMessage(AdStrings.decode("")));

                // 发送上报
                EventSink eventSink = reporter;
                if (eventSink != null) {
                    // Impressions use sendEventFull with the unit id, as the interstitial
                    // impression does.
                    eventSink.sendEventFull(context, getName(), getPlacementId(), getType(), getAdUnitId(), null, null);
                }
                if (getListener() != null) {
                    getListener().onAdLoadFailed(null);
                }

                // 记录 nativeAd 广告数据信息
                if (assetExtractor != null && adConfig != null) {
                    // The nativeAd field is read at impression time, so the assets logged are from
                    // the most recently loaded native ad, tagged with the config key. Nothing is
                    // logged if adConfig is null.
                    assetExtractor.logAssets(nativeAd, adConfig.getKey(), AdStrings.decode(""));
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        // 视频配置
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        // Default VideoOptions are attached so the native request carries explicit video settings.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        loaderBuilder.withNativeAdOptions(adOptions);

        // 生成广告实例
        AdLoader adLoader = loaderBuilder.build();

        // 发送上报
        EventSink eventSink = reporter;
        if (eventSink != null) {
            // The request event is sent before loadAd, so it always comes before any load
            // callback.
            eventSink.sendNamedEvent(context, getName(), getPlacementId(), getType(), null);
        }

        // 请求广告
        Logger.verbose(AdStrings.decode(""), "");
        if (adLoader != null) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * 获取广告简称
     */
    @Override
    public String getName() {
        // With no config, the name is null, and that null then flows into every log and event that
        // calls getName().
        if (this.adConfig != null) {
            return this.adConfig.getKey();
        } else {
            return null;
        }
    }

    /**
     * 判断广告缓存是否过期
     */
    @Override
    public boolean isExpired() {
        // True only when a native ad is held and shouldLoad returns false for it. With no ad, the
        // result is false, so setAdStats goes on to load.
        boolean isExpired = this.nativeAd != null && !this.shouldLoad(this.nativeAd);
        if (isExpired) {
            Logger.debug(AdStrings.decode(""), this.getPlacementId() + AdStrings.decode("") + this.getType() + AdStrings.decode("") + this.getName() + AdStrings.decode("") + isExpired);
        }
        return isExpired;
    }

    /**
     * 判断广告是否可见
     */
    @Override
    public boolean isVisible() {
        // The same test as isExpired, applied to interstitialAd. destroy uses it to report an ad
        // already in hand instead of reloading.
        boolean isVisible = this.interstitialAd != null && !this.shouldLoad(this.interstitialAd);
        if (isVisible) {
            Logger.verboseIfDebug(AdStrings.decode(""), this.buildLogMessage(AdStrings.decode("") + isVisible));
        }
        return isVisible;
    }

    /**
     * 设置刷新间隔
     */
    @Override
    public void setRefreshInterval(int interval) {
        // The interval argument is ignored; the listener only receives progress 7.
        if (this.getListener() != null) {
            this.getListener().onAdProgress(7);
        }
    }

    /**
     * 组件初始化
     */
    @Override
    public void init(Context context, AdItem info) {
        // super.init runs first because this.context, used below, is set there.
        super.init(context, info);
        // The flag is static and getAndSet is atomic, so only the first init call in the process
        // initializes MobileAds. It stays true even if that attempt throws, so there is no retry.
        if (!mobileAdsInitialized.getAndSet(true)) {
            try {
                MobileAds.disableMediationAdapterInitialization(this.context);
                MobileAds.initialize(MPR.getCurrentActivity((Application) this.context.getApplicationContext()));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 显示插屏广告
     */
    @Override
    public boolean showInterstitial() {
        // 判断是否能展示
        if (canShow()) {
            // If canShow() is true, this returns false and calls onAdLoaded without showing
            // anything.
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + this.getName() + AdStrings.decode("") + this.getPlacementId() + AdStrings.decode("") + this.getType() + AdStrings.decode(""));
            if (this.getListener() != null) {
                this.getListener().onAdLoaded();
            }
            return false;
        }
        Logger.verboseIfDebug(AdStrings.decode(""), this.getPlacementId() + AdStrings.decode(""));

        // A local copy is null-checked. When no interstitial is loaded, the method returns false
        // without telling the listener.
        InterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            // 流程设置回调
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    Logger.verboseIfDebug(AdStrings.decode(""), buildLogMessage(AdStrings.decode("")));

                    // 统计上报
                    EventSink eventSink = reporter;
                    if (eventSink != null) {
                        eventSink.sendTimedEvent(context, getName(), getPlacementId(), getType(), getAdUnitId(), null, null);
                    }
                    if (getListener() != null) {
                        getListener().onAdClick(null);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Logger.verboseIfDebug(AdStrings.decode(""), buildLogMessage(AdStrings.decode("")));
                    // Dismissal drops the ad, so the next destroy call finds isVisible false and
                    // loads a new one.
                    if (interstitialAd != null) {
                        clearLoadTime(interstitialAd);

                        interstitialAd = null;
                    }
                    if (getListener() != null) {
                        getListener().onAdDismiss();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
                    Logger.verboseIfDebug(AdStrings.decode(""), buildLogMessage(AdStrings.decode("") + describeError(error)));
                    if (interstitialAd != null) {
                        clearLoadTime(interstitialAd);
                        interstitialAd = null;
                    }
                    if (getListener() != null) {
                        // A failed show also drops the ad, then reports onAdLoaded to the
                        // listener.
                        getListener().onAdLoaded();
                    }
                }

                @Override
                public void onAdImpression() {
                    Logger.verboseIfDebug(AdStrings.decode(""), buildLogMessage(AdStrings.decode("")));

                    // 发送上报
                    EventSink eventSink = reporter;
                    if (eventSink != null) {
                        eventSink.sendEventFull(context, getName(), getPlacementId(), getType(), getAdUnitId(), null, null);
                    }
                    if (getListener() != null) {
                        getListener().onAdLoadFailed(null);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Logger.verboseIfDebug(AdStrings.decode(""), buildLogMessage(AdStrings.decode("")));
                }
            });

            // 绑定支付回调
            this.interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    String className = null;
                    try {
                        // The field is read when payment arrives. If a dismissal has already set
                        // it to null, the call throws and className stays null.
                        className = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                    } catch (Exception ignored) {
                    }
                    reportPaidEvent(adValue, className);
                }
            });

            // 展示插屏广告
            Activity activity = MPR.getCurrentActivity((Application) this.context.getApplicationContext());
            // The ad is shown on whatever activity MPR.getCurrentActivity returns for the
            // application context.
            this.interstitialAd.show(activity);

            // Called right after show() is requested, not after the content is displayed.
            clearLoadTime(this.interstitialAd);

            // 发送上报
            EventSink eventSink = this.reporter;
            if (eventSink != null) {
                eventSink.sendPageEvent(context, getName(), getPlacementId(), getType(), null);
            }
            if (this.getListener() != null) {
                this.getListener().onAdShow();
            }

            // True only means show() was called; failures arrive later through
            // onAdFailedToShowFullScreenContent.
            return true;
        }
        return false;
    }

    /**
     * 预请求插屏广告
     */
    @Override
    public void destroy() {
        // 判断是否已展示流程
        if (canShow()) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + this.getName() + AdStrings.decode("") + this.getPlacementId() + AdStrings.decode("") + this.getType() + AdStrings.decode(""));
            if (this.getListener() != null) {
                this.getListener().onAdProgress(17);
            }
            return;
        }

        // 参数判断
        if (!this.checkConfig()) {
            Logger.verbose(AdStrings.decode(""), this.getPlacementId() + AdStrings.decode("") + this.getName() + AdStrings.decode("") + this.getPlacementId() + AdStrings.decode("") + this.getType());
            if (this.getListener() != null) {
                this.getListener().onAdProgress(1);
            }
            return;
        }

        // 判断广告是否可见
        if (this.isVisible()) {
            Logger.debug(AdStrings.decode(""), this.getPlacementId() + AdStrings.decode("") + this.getName() + AdStrings.decode("") + this.getPlacementId() + AdStrings.decode("") + this.getType());
            if (this.getListener() != null) {
                // A loaded, unexpired interstitial is offered to the listener again, and no new
                // request is made.
                this.getListener().onAdReady(this);
            }
            return;
        }

        // 广告是否加载中
        if (this.isLoading()) {
            Logger.debug(AdStrings.decode(""), this.getPlacementId() + AdStrings.decode("") + this.getName() + AdStrings.decode("") + this.getPlacementId() + AdStrings.decode("") + this.getType());
            if (this.getListener() != null) {
                this.getListener().onAdProgress(3);
            }
            return;
        }

        // 设置加载状态
        this.setLoadingState(true, 1);

        InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
            // 广告加载失败
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + describeError(error) + AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode("") + getAdUnitId());
                // 设置加载状态
                setLoadingState(false, 3);

                // interstitialAd 置null
                interstitialAd = null;
                EventSink eventSink = reporter;
                if (eventSink != null) {
                    eventSink.sendEventShort(context, getName(), getPlacementId(), getType(), describeError(error), null);
                }
                if (getListener() != null) {
                    getListener().onAdProgress(toErrorCode(error));
                }
            }

            // 广告加载成功
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
                // 设置加载状态
                setLoadingState(false, 2);

                // 创建广告实例
                interstitialAd = ad;

                // 记录加载时间
                recordLoadTime(interstitialAd);

                // 上报
                EventSink eventSink = reporter;
                if (eventSink != null) {
                    eventSink.sendMapEvent(context, getName(), getPlacementId(), getType(), null);
                }
                if (getListener() != null) {
                    // Qualified this is needed because a plain this here would be the anonymous
                    // InterstitialAdLoadCallback.
                    getListener().onAdReady(NativeInterstitialProvider.this);
                }
            }
        };

        // 上报
        EventSink eventSink = this.reporter;
        if (eventSink != null) {
            eventSink.sendNamedEvent(context, getName(), getPlacementId(), getType(), null);
        }
        Logger.verbose(AdStrings.decode(""), "");
        // The load is asynchronous. The loading state set above stays in place until one of
        // loadCallback's two methods runs.
        InterstitialAd.load(context, adConfig.getUrl(), new AdRequest.Builder().build(), loadCallback);
    }

    /**
     * Shared by every provider instance in the process and used only by init.
     */
    private static AtomicBoolean mobileAdsInitialized = new AtomicBoolean(false);
}

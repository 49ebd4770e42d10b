/*
 * Base class for ad slots that holds a slot's config item, context, reporter and handler, all set
 * by init, and shares helpers for checking config, deciding whether to load, timing out loads and
 * reporting events. setLoadingState(true, ...) posts a delayed timeout message to the slot's own
 * handler. When it arrives, handleMessage calls onLoadTimeout, which clears the loading flag, may
 * notify the listener and sends a short event. shouldLoad reads a static map of last load times
 * shared by every instance, which recordLoadTime fills and clearLoadTime empties. init must run
 * before timers or reports are used, since handler and reporter start null.
 */
package ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import ad.sdk.core.AdInfo;
import ad.sdk.core.AdManager;
import ad.sdk.core.AdPayload;
import ad.sdk.core.AdResult;
import ads.config.model.AdItem;
import ad.listener.AdCallback;
import ad.listener.AdLoader;
import ad.listener.AdSlot;
import ad.log.Logger;
import ads.config.manager.AdConfigManager;
import app.event.report.EventSink;
import app.event.report.NetworkReporter;
import ad.stats.EventFilter;
import com.mp.md.simple.AdStrings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告加载链封装，抽取通用逻辑
 *
 */
public abstract class BaseAdLoader implements AdSlot, Handler.Callback {

  protected AdLoader host;
  protected Context context;
  protected EventSink reporter;
  protected AdItem adConfig;
  protected Handler handler = null;
  /**
   * Guarded by this object's monitor: it is written in setLoadingState and read in isLoading, and
   * both are synchronized.
   */
  private boolean loading = false;

  /**
   * Message what-value for the load timeout; handleMessage handles only this value and returns
   * false for any other, so the Handler's own handling then applies.
   */
  final private static int MSG_LOAD_TIMEOUT = 1000;
  /**
   * Static, so last load times keyed by ad item are shared across all loader instances;
   * ConcurrentHashMap throws NullPointerException on a null key, and recordLoadTime, clearLoadTime
   * and shouldLoad catch that.
   */
  private static Map<Object, Long> loadTimes = new ConcurrentHashMap<>();

  public Context getContext() {
    return context;
  }

  @Override
  public String getType() {
    return adConfig != null ? adConfig.getTitle() : null;
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public boolean isVisible() {
    return false;
  }

  @Override
  public void loadInto(ViewGroup container) { }

  @Override
  public abstract String getPlacementId();

  @Override
  public AdItem getProvider() {
    return adConfig;
  }

  @Override
  public boolean isLoaded() {
    return adConfig != null
        && TextUtils.equals(AdStrings.get(""), adConfig.getTitle());
  }

  //超时消息到达时执行超时处理
  @Override
  public boolean handleMessage(Message msg) {
    if(msg != null){
      switch(msg.what) {
        case MSG_LOAD_TIMEOUT:
          onLoadTimeout();
          return true;
      }
    }
    return false;
  }

  @Override
  public boolean isPaused() {
    return adConfig != null
        && TextUtils.equals(AdStrings.get(""), adConfig.getTitle());
  }


  /**
   * The Handler is built with this object as its callback on the calling thread's Looper, so init
   * must run on a thread that has one, or the Handler constructor throws.
   */
  @Override public void init(Context context, AdItem adConfig) {
    this.context = context;
    this.adConfig = adConfig;
    reporter = NetworkReporter.getInstance();
    handler = new Handler(this);
  }

  @Override
  public void setLoader(AdLoader host) {
    this.host = host;
  }

  @Override public boolean isBlocked() {
    return adConfig != null
        && TextUtils.equals(AdStrings.get(""), adConfig.getTitle());
  }

  //检查配置是否有效
  protected boolean checkConfig(){
    // Config is valid only when it is present and its URL, which getAdUnitId returns as the ad
    // unit id, is non-empty; each failing check logs an error and returns false.
    if (adConfig == null) {
      Logger.error(AdStrings.get(""), AdStrings.get(""));
      return false;
    }
    if (TextUtils.isEmpty(adConfig.getUrl())) {
      Logger.error(AdStrings.get(""), AdStrings.get(""));
      return false;
    }
    return true;
  }

  //Type是否在跳过的类型中
  private boolean isSkipped() {
    // True when the placement id and the type match either of two fixed combinations; shouldLoad
    // then refuses to load.
    if (TextUtils.equals(AdStrings.get(""),
        getPlacementId()) && (TextUtils.equals(AdStrings.get(""),
        getType()) || TextUtils.equals(AdStrings.get(""),
        getType()))) {
      return true;
    }
    if (TextUtils.equals(AdStrings.get(""),
        getPlacementId()) && (TextUtils.equals(AdStrings.get(""),
        getType()) || TextUtils.equals(AdStrings.get(""),
        getType()))) {
      return true;
    }
    return false;
  }

  private void notifyTimeout() {
    // Runs when timeoutTask fires and hands this slot to the listener's onAdReady; with no host
    // set, nothing happens.
    if (getListener() != null) {
      getListener().onAdReady(this);
    }
  }

  protected void clearLoadTime(Object adItem) {
    try {
      loadTimes.remove(adItem);
    } catch (Exception ex) {
    } catch (Error err) {
    }
  }

  /**
   * Load timeout comes from the config's end time; zero, a negative value or no config falls back
   * to 60000 ms, so an end time of 0 gives a 60 s timer in setLoadingState.
   */
  private long getTimeout() {
    long time = adConfig != null ? adConfig.getEndTime() : 0;
    if (time <= 0) {
      time = 60000;
    }
    return time;
  }

  //构建日志string
  protected String buildLogMessage(String msg) {
    return buildMessage(msg, false);
  }

  protected String buildMessage(String msg, boolean withAdUnit) {
    // Prefix joins the name, placement id and type, plus the ad unit id when requested, with
    // separators taken from AdStrings.
    String logMsg = getName() + AdStrings.get("") + getPlacementId()
        + AdStrings.get("") + getType();
    if (withAdUnit) {
      logMsg += AdStrings.get("") + getAdUnitId();
    }
    return AdStrings.get("") + logMsg +
        AdStrings.get("") + msg + AdStrings.get("");
  }

  //获取callback
  protected AdCallback getListener() {
    // The listener is looked up from the host on every call, so it is null until setLoader runs
    // and always follows the current host.
    if (host != null) {
      return host.getCallback(this);
    }
    return null;
  }

  /**
   * Returns zero for every input, so postWithDelay runs the task inline on the calling thread.
   */
  private long getDelay(boolean clearBefore) {
    return 0;
  }

  //延时执行
  private void postWithDelay(final Runnable runnable, boolean clear) {
    long delay = getDelay(clear);
    Logger.verbose(AdStrings.get(""),
        AdStrings.get("") + delay);
    // A zero or negative delay runs the task at once; a positive delay first removes any pending
    // copy of the same runnable from the handler, then reposts it.
    if (delay <= 0) {
      if (runnable != null) {
        runnable.run();
      }
    } else if (handler != null) {
      handler.removeCallbacks(runnable);
      handler.postDelayed(runnable, delay);
    }
  }

  /**
   * Cache window comes from the config's start time; zero, a negative value or no config defaults
   * to 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
   */
  private long getCacheDuration() {
    long duration = adConfig != null ? adConfig.getStartTime() : 0;
    if (duration <= 0) {
      duration = 30 * 60 * 1000;
    }
    return duration;
  }

  /**
   * 获取广告位ID
   */
  protected String getAdUnitId() {
    return adConfig != null ? adConfig.getUrl() : null;
  }

  /**
   * 获取上报key
   */
  protected String getReportKey() {
    // Key fallback order: the config category if non-empty, else the active key from
    // AdConfigManager plus getName(), else getName() alone; an empty category, active key "k" and
    // name "n" give "kn".
    String key = adConfig != null ? adConfig.getCategory() : null;
    if (TextUtils.isEmpty(key)) {
      String defKey =
          AdConfigManager.getInstance(context).getActiveKey();
      if (!TextUtils.isEmpty(defKey)) {
        key = defKey + getName();
      } else {
        key = getName();
      }
    }
    // Logging is wrapped so that a null adConfig, which makes adConfig.getKey() throw, still lets
    // the computed key be returned.
    try {
      Logger.verbose(AdStrings.get(""),
          getPlacementId() + AdStrings.get("")
              + getType() + AdStrings.get("") + adConfig.getKey()
              + AdStrings.get("") + key + AdStrings.get(""));
    } catch (Exception ex) {

    }
    return key;
  }

  protected boolean canShow() {
    // Returns the event filter's decision for the config's key, image URL and title, passing nulls
    // when there is no config; with no filter it returns false.
    EventFilter filter = AdManager.getInstance(context).getEventFilter();
    if (filter != null) {
      String key = null;
      String url = null;
      String title = null;
      if (adConfig != null) {
        key = adConfig.getKey();
        url = adConfig.getImageUrl();
        title = adConfig.getTitle();
      }
      return filter.shouldReport(key, url, title);
    }
    return false;
  }

  protected boolean isRefreshable() {
    return adConfig != null ? adConfig.isClickable() : false;
  }

  /**
   * 是否需要加载广告
   */
  protected boolean shouldLoad(Object adItem) {
    // A skipped placement and type never loads; an item with a recorded time reloads only once
    // more than the cache duration has passed; no positive recorded time, or a lookup that throws,
    // means load. Example: recorded at 1,000,000 ms, now 2,900,000, default duration 1,800,000,
    // and 1,900,000 > 1,800,000, so it loads.
    if (isSkipped()) {
      Logger.verboseIfDebug(AdStrings.get(""),
          buildLogMessage(AdStrings.get("")));
      return false;
    }
    try {
      Long last = loadTimes.get(adItem);
      if (last != null && last.longValue() > 0) {
        long duration = getCacheDuration();
        // elapsedRealtime is monotonic and keeps counting during sleep, which matches the clock
        // recordLoadTime stores.
        long cur = SystemClock.elapsedRealtime();
        long time = cur - last;
        return time > duration;
      }
    } catch (Exception ex) {
      Logger.error(AdStrings.get(""),
          AdStrings.get("") + ex);
    }
    return true;
  }

  protected synchronized boolean isLoading() {
    return loading;
  }

  protected void scheduleLoad(boolean clear) {
    // Runs timeoutTask through postWithDelay; with a zero delay this notifies the listener at
    // once.
    postWithDelay(timeoutTask, clear);
  }

  /* 加载超时处理 */
  protected void onLoadTimeout() {
    // Clears the loading flag first, which also removes any pending timeout message, then sends
    // progress 5 to the listener for either of two type groups, then sends a short event.
    Logger.verbose(AdStrings.get(""),
        getPlacementId() + AdStrings.get("")
            + getType() + AdStrings.get("")
            + adConfig.getKey() + AdStrings.get(""));
    setLoadingState(false, 4);
    if (TextUtils.equals(getType(), AdStrings.get(""))
        || TextUtils.equals(getType(), AdStrings.get(""))) {
      if (getListener() != null) {
        getListener().onAdProgress(5);
      }
    } else if (TextUtils.equals(getType(), AdStrings.get(""))
        || TextUtils.equals(getType(), AdStrings.get(""))) {
      if (getListener() != null) {
        getListener().onAdProgress(5);
      }
    }
    if (reporter != null) {
      reporter.sendEventShort(context, getName(), getPlacementId(), getType(), AdStrings.get(""),
          null);
    }
  }

  protected void recordLoadTime(Object adItem) {
    try {
      // Stores the current elapsed time so shouldLoad holds back reloads of this item until the
      // cache duration passes; a null item throws inside the map, is caught here and leaves the
      // map unchanged.
      loadTimes.put(adItem, SystemClock.elapsedRealtime());
    } catch (Exception ex) {

    }
  }

  protected void reportSuccess(String requestId, AdResult adResult) {
    if (reporter != null) {
      reporter.sendEventRecord(context, requestId, adResult);
    }
  }

  /**
   * @param requestId 请求ID
   */
  protected void reportFailure(String requestId, AdInfo error) {
    if (reporter != null) {
      reporter.sendEventEntry(context, requestId, error);
    }
  }

  /**
   * @param requestId 请求ID
   */
  protected void reportError(String requestId, AdPayload payload) {
    // The JSON dump is logged inside try, so a null payload or a JSON failure skips only the log
    // line and the report still goes out.
    try {
      Logger.verboseIfDebug(AdStrings.get(""),
          AdStrings.get("") + requestId +
              AdStrings.get("") + payload.toJson().toString(2));
    } catch (Exception ex) {

    }
    if (reporter != null) {
      reporter.sendEventData(context, requestId, payload);
    }
  }

  protected void onLoadStatus(int status) {}

  private Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      notifyTimeout();
    }
  };

  //加载中时启动超时计时，否则取消计时
  protected synchronized void setLoadingState(boolean loading, int err) {
    // Starting a load removes any pending timeout before scheduling a new one after getTimeout(),
    // so repeated starts restart the timer and do not stack; stopping only removes the pending
    // timeout.
    this.loading = loading;
    if (loading) {
      if (handler != null) {
        handler.removeMessages(MSG_LOAD_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, getTimeout());
        Logger.verbose(AdStrings.get(""),
            getPlacementId() + AdStrings.get("")
                + getType() + AdStrings.get("")
                + adConfig.getKey() + AdStrings.get("")
                + getTimeout());
      }
    } else {
      if (handler != null) {
        handler.removeMessages(MSG_LOAD_TIMEOUT);
        Logger.verbose(AdStrings.get(""),
            getPlacementId() + AdStrings.get("")
                + getType() + AdStrings.get("")
                + adConfig.getKey() + AdStrings.get(""));
      }
    }
  }
}

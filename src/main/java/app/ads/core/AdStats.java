/*
 * Mutable holder of per-ad counters and settings that adapters receive through setAdStats or
 * showInBanner. It holds plain int fields with getters and setters, plus two HashMaps keyed by
 * name, where a name with no entry reads as 0. No method is synchronized, so sharing one instance
 * across threads needs outside locking.
 */
package app.ads.core;

import java.util.HashMap;
import java.util.Map;

public class AdStats {
    private int requestCount;
    private int fillCount;
    private int closeCount;
    private int loadCount;
    private int showCount;
    private int errorCount;
    private int timeoutCount;
    private int priority;
    private int retryCount;//重试次数
    private int duration;
    /**
     * Values are written through putCounter and read through getCounter.
     */
    private Map<String, Integer> counters = new HashMap<>();
    private Map<String, Integer> limits = new HashMap<>();


    public int getPriority() {
        return priority;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getCloseCount() {
        return closeCount;
    }

    public int getTimeoutCount() {
        return timeoutCount;
    }

    public int getFillCount() {
        return fillCount;
    }

    public int getDuration() {
        return duration;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getLimit(String limitName) {
        // A missing name makes get return null, and unboxing that null throws a
        // NullPointerException. The exception is caught and the 0 default is returned.
        int limit = 0;
        try {
            limit = limits.get(limitName);
        } catch (Exception e) {

        }
        return limit;
    }

    public int getCounter(String counterName) {
        // Works like getLimit: getCounter("x") with no "x" entry returns 0 rather than throwing.
        int counter = 0;
        try {
            counter = counters.get(counterName);
        } catch (Exception e) {

        }
        return counter;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setCloseCount(int closeCount) {
        this.closeCount = closeCount;
    }

    public void setTimeoutCount(int timeoutCount) {
        this.timeoutCount = timeoutCount;
    }

    public void setFillCount(int fillCount) {
        this.fillCount = fillCount;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void putCounter(String name, int count) {
        // A repeated name overwrites the earlier count. A null name is accepted by HashMap, so it
        // becomes an ordinary key.
        try {
            counters.put(name, count);
        } catch (Exception e) {

        }
    }


}

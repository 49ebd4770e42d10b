// Stand-in for ByteDance AppLog SDK (not served here): records nothing.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}

/*
 * Wraps android.util.Log in static methods that write only while the shared enabled flag is set
 * and both tag and message are non-null; otherwise each call returns without logging.
 */
package com.elrerel.cleaner.utils.log;

import android.util.Log;

public class Logger {
  /**
   * Starts false, so nothing is written until a caller sets it. Every method reads it on each
   * call, so changing it takes effect at once.
   */
  public static boolean enabled = false;

  public static void debug(final String tag, final String message) {
    if (!enabled || tag == null || message == null) {
      return;
    }
    Log.d(tag, message);
  }

  public static void error(final String tag, final String message) {
    if (!enabled || tag == null || message == null) {
      return;
    }
    Log.e(tag, message);
  }

  /**
   * Only tag and message are checked; cause is handed to Log.e as given.
   */
  public static void errorWithCause(final String tag, final String message, final Throwable cause) {
    if (!enabled || tag == null || message == null) {
      return;
    }
    Log.e(tag, message, cause);
  }

  public static void info(final String tag, final String message) {
    if (!enabled || tag == null || message == null) {
      return;
    }
    Log.i(tag, message);
  }

  public static void verbose(final String tag, final String message) {
    if (!enabled || tag == null || message == null) {
      return;
    }
    Log.v(tag, message);
  }

  public static void warn(final String tag, final String message) {
    if (!enabled || tag == null || message == null) {
      return;
    }
    Log.w(tag, message);
  }
}

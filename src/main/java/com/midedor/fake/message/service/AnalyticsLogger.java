/*
 * Sends errors and events to GoogleAnalyticsUtils under one fixed tracking id.
 */
package com.midedor.fake.message.service;

import android.content.Context;

import com.midedor.baselib.utils.GoogleAnalyticsUtils;

public final class AnalyticsLogger {
  public static void logError(Context context, String tag, Throwable throwable) {
    GoogleAnalyticsUtils.sendExceptionForId(context, "UA-00000000-0", tag, throwable, false);
  }

  public static void logEvent(Context context, String category, String action, String label) {
    GoogleAnalyticsUtils.sendEvent(context, "UA-00000000-0", category, action, label);
  }
}

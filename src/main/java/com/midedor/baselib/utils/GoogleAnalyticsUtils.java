/*
 * Sends screen, event and exception hits to Google Analytics through one lazily created Tracker.
 * sendScreenForId, sendEvent and sendExceptionForId store the id they are given, and sendScreen
 * and sendException reuse that stored id, sending nothing until a non-empty one is set. The
 * tracker is built from the first id it is asked for and reused for every later id. Failures are
 * printed and swallowed.
 */
package com.midedor.baselib.utils;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsUtils extends Application {
	private static Tracker tracker = null;
	private static String trackingId = null;

	/**
	 * Synchronized so that concurrent first calls build only one tracker. Returns null if creation
	 * failed, and the callers' catch blocks absorb the resulting exception.
	 */
	private static synchronized Tracker getTracker(Context context,
			String trackingId) {
		try {
			if (tracker == null) {
				tracker = GoogleAnalytics.getInstance(context).newTracker(trackingId);
				tracker.enableExceptionReporting(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return tracker;
	}

	public static void sendScreen(Context context,
			String screen) {
		if ((trackingId != null) && (!trackingId.equals(""))) {
			sendScreenForId(context, trackingId, screen);
		}
	}

	public static void sendScreenForId(Context context,
			String trackingId, String screen) {
		// Stored before sending, so even a failed send enables later sendScreen and sendException
		// calls.
		GoogleAnalyticsUtils.trackingId = trackingId;
		try {
			getTracker(context, trackingId).setScreenName(screen);
			getTracker(context, trackingId)
					.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public static void sendEvent(Context context,
			String trackingId, String category, String action,
			String label) {
		GoogleAnalyticsUtils.trackingId = trackingId;
		try {
			getTracker(context, trackingId)
					.send(new HitBuilders.EventBuilder()
							.setCategory(category).setAction(action).setLabel(label).build());
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public static void sendExceptionForId(Context context,
			String trackingId, String label, Throwable throwable,
			boolean fatal) {
		GoogleAnalyticsUtils.trackingId = trackingId;
		try {
			// Sends two exception hits: the label alone, then the label plus "_" plus
			// CrashReporter's description of the throwable.
			getTracker(context, trackingId)
					.send(new HitBuilders.ExceptionBuilder()
							.setDescription(label).setFatal(fatal).build());
			getTracker(context, trackingId)
					.send(
							new HitBuilders.ExceptionBuilder()
									.setDescription(label + "_"
											+ CrashReporter.describeThrowable(context, throwable))
									.setFatal(fatal).build());
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public static void sendException(Context context,
			String label, Throwable throwable, boolean fatal) {
		// Without a stored id this call does nothing, so exceptions raised before any id has been
		// set are not reported.
		if ((trackingId != null) && (!trackingId.equals(""))) {
			sendExceptionForId(context, trackingId, label,
					throwable, fatal);
		}
	}
}

package com.midedor.baselib.utils;

import android.app.Application;
import android.content.Context;

/**
 * Analytics helpers. Every send catches its own Exception and Error, so reporting never throws
 * into the caller.
 */
public class GoogleAnalyticsUtils extends Application {
	private static com.google.android.gms.analytics.n tracker = null;
	private static String trackingId = null;

	/**
	 * One tracker per process. trackingId matters only on the first successful call. Returns null
	 * if creation failed; the callers' catches absorb that.
	 */
	private static synchronized com.google.android.gms.analytics.n getTracker(Context context,
			String trackingId) {
		try {
			if (tracker == null) {
				tracker = com.google.android.gms.analytics.f.a(context).a(trackingId);
				tracker.a(true);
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
		// Sends only after a ForId call or sendEvent has stored a non-empty id; otherwise the
		// screen is dropped.
		if ((trackingId != null) && (!trackingId.equals(""))) {
			sendScreenForId(context, trackingId, screen);
		}
	}

	public static void sendScreenForId(Context context,
			String trackingId, String screen) {
		// Stored so the id-less overloads can reuse it.
		GoogleAnalyticsUtils.trackingId = trackingId;
		try {
			getTracker(context, trackingId).a(screen);
			// Sets the screen name first, then sends a screen hit carrying it.
			getTracker(context, trackingId)
					.a(new com.google.android.gms.analytics.h().a());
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
					.a(new com.google.android.gms.analytics.i()
							.a(category).b(action).c(label).a());
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public static void sendExceptionForId(Context context,
			String trackingId, String className, Throwable throwable,
			boolean fatal) {
		GoogleAnalyticsUtils.trackingId = trackingId;
		try {
			// Sends two exception hits: the class name alone, then the class name plus "_" plus
			// CrashReporter's description of the throwable.
			getTracker(context, trackingId)
					.a(new com.google.android.gms.analytics.j()
							.a(className).a(fatal).a());
			getTracker(context, trackingId)
					.a(
							new com.google.android.gms.analytics.j()
									.a(className + "_"
											+ CrashReporter.describeThrowable(context, throwable))
									.a(fatal).a());
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public static void sendException(Context context,
			String className, Throwable throwable, boolean fatal) {
		// Dropped unless a non-empty id was stored by an earlier call.
		if ((trackingId != null) && (!trackingId.equals(""))) {
			sendExceptionForId(context, trackingId, className,
					throwable, fatal);
		}
	}
}

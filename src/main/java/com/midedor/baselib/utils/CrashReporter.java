package com.midedor.baselib.utils;

import android.content.Context;

/**
 * Default uncaught-exception handler: reports the throwable as fatal, then hands it on to the
 * handler that was installed before.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public CrashReporter(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// An earlier CrashReporter is skipped so repeated initialize calls do not chain reports.
		this.previous = handler instanceof CrashReporter ? ((CrashReporter) handler).previous : handler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		GoogleAnalyticsUtils.sendException(context, "CrashReporter/" + thread.getName(), throwable, true);
		if (previous != null)
			previous.uncaughtException(thread, throwable);
	}

	/**
	 * The throwable's class and message, followed by the frame it was thrown from.
	 */
	public static String describeThrowable(Context context, Throwable throwable) {
		if (throwable == null)
			return "";
		StringBuilder text = new StringBuilder(throwable.toString());
		StackTraceElement[] frames = throwable.getStackTrace();
		if (frames.length > 0)
			text.append(" at ").append(frames[0].toString());
		return text.toString();
	}
}

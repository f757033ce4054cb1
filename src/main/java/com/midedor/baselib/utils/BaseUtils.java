/*
 * Holds app-wide helpers: tearing down ad and dialog state, installing a crash handler, opening
 * the library's shared preferences and hiding the keyboard. initialize and hideKeyboard catch
 * their own failures, so callers do not see them.
 */
package com.midedor.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class BaseUtils {
	/**
	 * The banner, interstitial and Facebook views are destroyed before AdController.reset, so the
	 * next configure picks the ad type again and builds fresh views.
	 */
	public static void resetState(Context context) {
		AdBannerManager.destroyBanner(context);
		AdBannerManager.destroyInterstitial(context);
		FacebookAdUtils.destroyAdView(context);
		AdController.reset();
		ProgressDialogUtil.destroy(context);
		MoreAppIconCache.clearCache();
	}

	public static void initialize(Context context) {
		try {
			// Only constructs the task; it is never executed
			new NoOpTask();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error err) {
			err.printStackTrace();
		}

		try {
			// Replaces the default handler for all threads with a CrashReporter bound to this
			// context. Calling initialize again installs a new one.
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(context));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error err) {
			err.printStackTrace();
		}
	}

	public static SharedPreferences getPreferences(Context context) {
		// All lookups use the same file name.
		SharedPreferences prefs =
				context.getSharedPreferences("midedor_baselib", Context.MODE_PRIVATE);
		// MODE_PRIVATE keeps the file readable only by this app.
		if (prefs == null)
			prefs = context.getSharedPreferences("midedor_baselib", Context.MODE_PRIVATE);
		if (prefs == null)
			prefs = context.getSharedPreferences("midedor_baselib", Context.MODE_PRIVATE);
		return prefs;
	}

	/**
	 * The view's window token tells the input method which window's keyboard to hide. A null view
	 * throws, and the error is reported rather than rethrown.
	 */
	public static void hideKeyboard(Context context, View view) {
		try {
			((InputMethodManager) context
					.getSystemService("input_method"))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			GoogleAnalyticsUtils.sendException(context,
					"BaseUtils/dismissKeyBorad/exception",
					e, false);
			e.printStackTrace();
		} catch (Error err) {
			GoogleAnalyticsUtils.sendException(context,
					"BaseUtils/dismissKeyBorad/error",
					err, false);
			err.printStackTrace();
		}
	}
}

package com.midedor.baselib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class MarketUtils {
	private MarketUtils() {
	}

	/**
	 * Opens the store page of packageId. A device without a store app only logs the failure.
	 */
	public static void openAppPage(Context context, String packageId) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			GoogleAnalyticsUtils.sendException(context, "MarketUtils/openAppPage", e, false);
			e.printStackTrace();
		}
	}
}

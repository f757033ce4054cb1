package com.midedor.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * Static state choosing which ad kind fills the single container. Every switch redraws at once.
 */
public final class AdController {
	public static String admobUnitId;
	public static String facebookUnitId;
	public static String backupUnitId;
	
	private static Activity activity;
	private static LinearLayout container;
	private static boolean initialized = false;
	// -1: no ads, 0: AdMob banner, 1: Facebook banner, 2: native ad
	private static int adType = 2;
	private static boolean facebookInstalled = false;
	private static int facebookChecked = 0;

	public static void configure(Activity activity,
			LinearLayout container, String admobUnitId,
				String facebookUnitId, String backupId) {
		// When all ids are empty, ads are disabled and the activity, container and ids are not
		// stored; the next configure with ids picks the type again.
		if ((admobUnitId.equals("")) && (facebookUnitId.equals(""))
				&& (backupId.equals(""))) {
			adType = -1;
			initialized = false;
		} else {
			AdController.activity = activity;
			AdController.container = container;
			AdController.admobUnitId = admobUnitId;
			AdController.facebookUnitId = facebookUnitId;
			// Without a backup id, native loads use the Facebook unit id.
			if (backupId.equals("")) {
				AdController.backupUnitId = facebookUnitId;
			} else {
				AdController.backupUnitId = backupId;
			}
			// The type is chosen only on the first configure after a reset or a configure without
			// ids: AdMob-only when there is no Facebook or backup id, native otherwise. Later calls
			// keep any fallback picked since.
			if (!initialized) {
				initialized = true;
				if ((facebookUnitId.equals("")) && (backupId.equals(""))) {
					adType = 0;
				} else {
					adType = 2;
				}
			}
			showCurrentAd();
		}
	}

	public static void pauseAds(Context context) {
		AdBannerManager.pauseBanner(context);
	}

	private static void showCurrentAd() {
		Log.e("switchShowAd", "adType : " + adType);
		switch (adType) {
		case 0:
			AdBannerManager.showBanner(activity, admobUnitId, container);
			break;
		case 1:
			// Types 1 and 2 fall back to the AdMob banner when their own view cannot be shown.
			if (!FacebookAdUtils.showAdView(activity, facebookUnitId, container)) {
				AdBannerManager.showBanner(activity, admobUnitId, container);
			}
			break;
		case 2:
			if (!NativeAdUtils.showNativeAd(activity, container)) {
				AdBannerManager.showBanner(activity, admobUnitId, container);
			}
			break;
		default:
			break;
		}
	}

	public static void useNativeAd() {
		adType = 2;
		showCurrentAd();
	}

	public static void useFacebookAd() {
		adType = 1;
		showCurrentAd();
	}

	/**
	 * Moves to Facebook only from the banner types; native and disabled states are left alone.
	 */
	public static void upgradeToFacebookAd() {
		if ((adType == 1) || (adType == 0)) {
			adType = 1;
			showCurrentAd();
		}
	}

	public static void useAdmobAd() {
		adType = 0;
		showCurrentAd();
	}

	public static void refreshAd() {
		showCurrentAd();
	}

	protected static boolean isFacebookInstalled(Context context) {
		boolean rtnBool;
		// Checked once, then cached until reset. Below API 11, or on an exception, the result is
		// false.
		if (facebookChecked != 0) {
			rtnBool = facebookInstalled;
		} else {
			facebookChecked = 1;
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					if (DeviceUtils.isAppInstalled(context, "com.facebook.katana")) {
						facebookInstalled = true;
					} else {
						facebookInstalled = false;
					}
				} else {
					facebookInstalled = false;
				}
			} catch (Exception ex) {
				GoogleAnalyticsUtils.sendException(context,
						"FacebookAdUtils/addFacebook", ex,
						false);
				ex.printStackTrace();
			}
			rtnBool = facebookInstalled;
		}
		return rtnBool;
	}

	/**
	 * adType itself is not reset; the next configure reassigns it.
	 */
	protected static void reset() {
		initialized = false;
		facebookInstalled = false;
		facebookChecked = 0;
	}
}

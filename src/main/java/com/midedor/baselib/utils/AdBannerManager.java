/*
 * Keeps one shared AdMob banner view and tracks whether it has loaded an ad, so AdController can
 * place it in a container. showBanner resumes any existing view, creates and requests a banner
 * only when none exists, and attaches it only after BannerAdListener has set adLoaded. Errors at
 * each step are reported through GoogleAnalyticsUtils and mostly end in destroyBanner, which
 * clears both the view and adLoaded so the next call starts over. All state is static.
 */
package com.midedor.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public final class AdBannerManager {
	/**
	 * Set by BannerAdListener when a load succeeds and cleared in destroyBanner. showBanner
	 * returns false while it is false.
	 */
	static boolean adLoaded = false;
	private static AdView bannerView = null;
	private static InterstitialAd interstitialAd = null;

	/**
	 * Returns true only when a loaded banner was placed in a non-null container. A first call
	 * usually returns false because loading is asynchronous. BannerAdListener then calls
	 * AdController.refreshAd, which can run this again and attach the loaded view.
	 */
	protected static synchronized boolean showBanner(Activity activity,
			String unitId,
			LinearLayout container) {
		try {
			if (bannerView != null) {
				bannerView.resume();
			}
		} catch (Error ex) {
			// If reporting the resume failure itself throws, the banner is destroyed and the call
			// returns false.
			try {
				GoogleAnalyticsUtils.sendException(activity,
						"AdViewUtils/resumeAdView/exception", ex,
						false);
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				GoogleAnalyticsUtils.sendException(activity,
						"AdViewUtils/showAdView/exception2", e,
						false);
				destroyBanner(activity);
				return false;
			} catch (Error er) {
				er.printStackTrace();
				GoogleAnalyticsUtils.sendException(activity,
						"AdViewUtils/showAdView/error2", er,
						false);
				destroyBanner(activity);
				return false;
			}
		} catch (Exception ex) {
			try {
				GoogleAnalyticsUtils.sendException(activity,
						"AdViewUtils/resumeAdView/error", ex,
						false);
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				GoogleAnalyticsUtils.sendException(activity,
						"AdViewUtils/showAdView/exception2", e,
						false);
				destroyBanner(activity);
				return false;
			} catch (Error er) {
				er.printStackTrace();
				GoogleAnalyticsUtils.sendException(activity,
						"AdViewUtils/showAdView/error2", er,
						false);
				destroyBanner(activity);
				return false;
			}
		}
		try {
			try {
				bannerView = loadBannerView(activity, unitId);
			} catch (Exception e) {
				// A failed first attempt is retried once. A throw from this retry is caught by the
				// outer handlers, which destroy the banner.
				bannerView = loadBannerView(activity, unitId);
				GoogleAnalyticsUtils.sendException(activity,
						"AdViewUtils/showAdView/exception1", e,
						false);
				e.printStackTrace();
			} catch (Error e) {
				bannerView = loadBannerView(activity, unitId);
				GoogleAnalyticsUtils.sendException(activity,
						"AdViewUtils/showAdView/error1", e,
						false);
				e.printStackTrace();
			}
			// A view that exists but has not loaded yet is kept but not shown, so its pending
			// request can still finish.
			if ((bannerView == null) || (!adLoaded)) {
				return false;
			}
			// An AdView can have only one parent, so its previous parent is emptied entirely, not
			// just of the banner, before it is added here.
			ViewGroup parent = (ViewGroup) bannerView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			// A null container leaves the view detached and falls through to return false.
			if (container != null) {
				container.removeAllViews();
				container.addView(bannerView);
				Log.e("show admob", "show admob");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			GoogleAnalyticsUtils.sendException(activity,
					"AdViewUtils/showAdView/exception2", e,
					false);
			destroyBanner(activity);
			return false;
		} catch (Error e) {
			e.printStackTrace();
			GoogleAnalyticsUtils.sendException(activity,
					"AdViewUtils/showAdView/error2", e,
					false);
			destroyBanner(activity);
		}
		return false;
	}

	/**
	 * The finally block resets both fields even if destroy throws, so the next showBanner builds
	 * and requests a fresh view.
	 */
	protected static void destroyBanner(Context context) {
		try {
			if (bannerView != null) {
				bannerView.setAdListener(null);
				bannerView.destroy();
			}
		} catch (Error e) {
			GoogleAnalyticsUtils.sendException(context,
					"AdViewUtils/destroyAdView/exception", e,
					false);
			e.printStackTrace();
		} catch (Exception e) {
			GoogleAnalyticsUtils.sendException(context,
					"AdViewUtils/destroyAdView/error", e,
					false);
			e.printStackTrace();
		} finally {
			bannerView = null;
			adLoaded = false;
		}
	}

	protected static void pauseBanner(Context context) {
		try {
			if (bannerView != null) {
				bannerView.pause();
			}
		} catch (Error e) {
			GoogleAnalyticsUtils.sendException(context,
					"AdViewUtils/pauseAdView/exception", e,
					false);
			e.printStackTrace();
		} catch (Exception e) {
			GoogleAnalyticsUtils.sendException(context,
					"AdViewUtils/pauseAdView/error", e,
					false);
			e.printStackTrace();
		}
	}

	/**
	 * Creates and requests a smart banner only when none exists. Otherwise it returns the current
	 * view unchanged, so repeated calls do not send a second request for the same view.
	 */
	private static AdView loadBannerView(Activity activity,
			String unitId) {
		try {
			if (bannerView == null) {
				bannerView = new AdView(activity);
				bannerView.setAdSize(AdSize.SMART_BANNER);
				bannerView.setAdUnitId(unitId);
				AdRequest.Builder builder = new AdRequest.Builder();
				bannerView.loadAd(builder.build());
				bannerView.setAdListener(new BannerAdListener());
			}
		} catch (Exception e) {
			e.printStackTrace();
			GoogleAnalyticsUtils.sendException(activity,
					"AdViewUtils/getAdView/exception", e,
					false);
		} catch (Error e) {
			e.printStackTrace();
			GoogleAnalyticsUtils.sendException(activity,
					"AdViewUtils/getAdView/error", e,
					false);
		}
		return bannerView;
	}

	/**
	 * Only drops the reference; this class never loads or shows an interstitial.
	 */
	protected static void destroyInterstitial(Context context) {
		try {
			if (interstitialAd != null) {
				interstitialAd = null;
			}
		} catch (Error e) {
			GoogleAnalyticsUtils.sendException(context,
					"AdViewUtils/destroyAdView/exception", e,
					false);
			e.printStackTrace();
		} catch (Exception e) {
			GoogleAnalyticsUtils.sendException(context,
					"AdViewUtils/destroyAdView/error", e,
					false);
			e.printStackTrace();
		} finally {
			interstitialAd = null;
		}
	}
}

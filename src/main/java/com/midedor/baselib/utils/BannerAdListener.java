/*
 * Marks the shared banner as loaded and re-runs AdController's current choice so the banner can
 * now be attached. Load failures are only logged.
 */
package com.midedor.baselib.utils;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class BannerAdListener extends AdListener {
	@Override
	public final void onAdLoaded() {
		AdBannerManager.adLoaded = true;
		AdController.refreshAd();
		Log.e("admob", "getAdmob");
	}

	@Override
	public final void onAdFailedToLoad(int error) {
		Log.e("admob", "error : " + error);
	}
}

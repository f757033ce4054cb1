/*
 * Receives the outcome of one NativeAd load started by NativeAdService and counts it on the
 * service's shared callbackCount. A loaded ad is wrapped in an AdCacheEntry and added to
 * NativeAdManager, and its icon is fetched on a new thread. When the third callback of either kind
 * arrives, the service is told loading is done.
 */
package com.midedor.baselib.service;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.midedor.baselib.model.AdCacheEntry;
import com.midedor.baselib.utils.AdController;
import com.midedor.baselib.utils.NativeAdManager;

final class AdLoadListener implements AdListener {

	final NativeAdService service;
	private final NativeAd ad;

	AdLoadListener(NativeAdService service, NativeAd ad) {
		this.service = service;
		this.ad = ad;
	}

	public final void onError(Ad ad, AdError error) {
		service.callbackCount++;
		// The count reaches 3 once, since the service starts three loads. If NativeAdManager then
		// holds no ads, display falls back to the Facebook banner.
		if (service.callbackCount == 3) {
			service.handler.sendEmptyMessage(NativeAdService.msgLoadsDone);
			if (!NativeAdManager.getInstance().hasAds())
				AdController.useFacebookAd();
		}
		Log.e("AdService", "load ads faild:" + service.callbackCount + "/" +
				error.getErrorMessage());
	}

	public final void onAdLoaded(Ad ad) {
		// Only the ad this listener was built for is cached. The counter update and the switch to
		// native display happen for any loaded ad.
		if (ad == this.ad) {
			AdCacheEntry adEntry = new AdCacheEntry();
			adEntry.setAd(this.ad);
			adEntry.setLoadTime(System.currentTimeMillis());
			NativeAdManager.getInstance().addAd(adEntry);
			(new Thread(new ImageLoadTask(service, adEntry))).start();
		}
		AdController.useNativeAd();
		service.callbackCount++;
		if (service.callbackCount == 3) {
			service.handler.sendEmptyMessage(NativeAdService.msgLoadsDone);
		}
		Log.e("AdService", "onAdLoaded:" + service.callbackCount);
	}

	public final void onAdClicked(Ad ad) {
	}
}

package com.midedor.baselib.model;

import android.graphics.drawable.Drawable;

import com.facebook.ads.NativeAd;

/**
 * One loaded native ad, with its load and first-shown times. image stays null until the icon
 * download succeeds.
 */
public final class AdCacheEntry {
	private long loadTime;
	private long shownTime;
	private NativeAd ad;
	private Drawable image;

	public final void setLoadTime(long loadTime) {
		this.loadTime = loadTime;
	}

	public final long getShownTime() {
		return shownTime;
	}

	public final void setShownTime(long shownTime) {
		this.shownTime = shownTime;
	}

	public final NativeAd getAd() {
		return ad;
	}

	public final void setAd(NativeAd ad) {
		this.ad = ad;
	}

	public final Drawable getImage() {
		return image;
	}

	public final void setImage(Drawable image) {
		this.image = image;
	}
}

// Stand-in for the Google Mobile Ads (AdMob) ad listener, not the real SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}

/*
 * Listener attached to the shared Facebook banner: a successful load hands the ad slot to
 * Facebook, and an error falls back to AdMob.
 */
package com.midedor.baselib.utils;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class FacebookAdListener implements AdListener 
{
    public FacebookAdListener()
	{
	}

	@Override
	public final void onAdLoaded(Ad ad)
	{
    	FacebookAdUtils.adLoaded = true;
		AdController.upgradeToFacebookAd();
	}


	@Override
	public final void onError(Ad ad, AdError error) 
	{
		// The fallback runs even when error is null; only the logging needs a non-null error.
		AdController.useAdmobAd();
		if (error != null)
			Log.e("fackebook ad", error.getErrorMessage() + "...");
	}

	@Override
	public final void onAdClicked(Ad ad)
	{
	}
}

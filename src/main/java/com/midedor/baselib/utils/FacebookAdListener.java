package com.midedor.baselib.utils;

import android.util.Log;

final class FacebookAdListener implements com.facebook.ads.i 
{
    public FacebookAdListener()
	{
	}

	@Override
	public final void a(com.facebook.ads.a ad)
	{
    	FacebookAdUtils.adLoaded = true;
		AdController.upgradeToFacebookAd();
	}


	@Override
	public final void a(com.facebook.ads.h error) 
	{
		AdController.useAdmobAd();
		if (error != null)
			Log.e("fackebook ad", error.a() + "...");
	}
}

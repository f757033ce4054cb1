/*
 * Manages one Facebook banner shared by the whole process. showAdView builds the banner through
 * initFacebookAd and starts it loading. It attaches the banner to the caller's container only
 * after FacebookAdListener has set adLoaded; until then each call returns false. adView and
 * adLoaded are statics shared with the listener, and destroyAdView resets both so the next
 * showAdView builds a fresh banner. Failures are reported to GoogleAnalyticsUtils and switch
 * AdController to AdMob.
 */
package com.midedor.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public final class FacebookAdUtils 
{
	/**
	 * Reused across activities; null until initFacebookAd builds it, and null again after
	 * destroyAdView.
	 */
	private static AdView adView = null;
	/**
	 * Package-private so FacebookAdListener.onAdLoaded can set it.
	 */
	static       boolean                 adLoaded = false;


	/**
	 * Returns true only when a loaded banner was placed in the container. adLoaded starts false
	 * and only the listener sets it, so a call made before the load finishes returns false.
	 */
	protected synchronized static boolean showAdView(Activity activity, String placementId, LinearLayout container)
	{
		try
		{
			if (!AdController.isFacebookInstalled(activity))
				return false;
			
			// Init
			try
			{
				initFacebookAd(activity, placementId);
			}
			catch (Exception ex1)
			{
				initFacebookAd(activity, placementId);
				GoogleAnalyticsUtils.sendException(activity, "FacebookAdUtils/showAdView/exception1", ex1, false);
				ex1.printStackTrace();
			}
			catch (Error err1)
			{
				initFacebookAd(activity, placementId);
				GoogleAnalyticsUtils.sendException(activity, "FacebookAdUtils/showAdView/error1", err1, false);
				err1.printStackTrace();
			}
			
			if (adView == null || adLoaded == false)
				return false;
			
			// A view can have only one parent, so the banner's previous parent is emptied before
			// the banner is added here.
			ViewGroup parent = (ViewGroup) adView.getParent();
			if (parent != null)
				parent.removeAllViews();
			
			if (container == null)
				return false;

			container.removeAllViews();
			container.addView(adView);
			
			Log.e("show facebook ad","show facebook ad");

			return true;
				
		} 
		catch (Exception ex2)
		{
			ex2.printStackTrace();
			GoogleAnalyticsUtils.sendException(activity, "FacebookAdUtils/showAdView/exception2", ex2, false);
			// Dropping the banner makes the next showAdView rebuild it from scratch.
			destroyAdView(activity);
			AdController.useAdmobAd();
			return false;
		}
		catch (Error err2)
		{
			err2.printStackTrace();
			GoogleAnalyticsUtils.sendException(activity, "FacebookAdUtils/showAdView/error2", err2, false);
			destroyAdView(activity);
			AdController.useAdmobAd();
			return false;
		}		        
	}

	
	protected static void destroyAdView(Context context)
	{
		try 
		{
			adLoaded = false;
			if (adView != null)
			{
				adView.setAdListener(null);
				adView.destroy();
			}
		} 
		catch (Error error)
		{
			GoogleAnalyticsUtils.sendException(context, "FacebookAdUtils/destroyAdView/exception", error, false);
			error.printStackTrace();
		}
		catch (Exception ex)
		{
			GoogleAnalyticsUtils.sendException(context, "FacebookAdUtils/destroyAdView/error", ex, false);
			ex.printStackTrace();
		}
		finally
		{
			// Done in finally so a destroy that throws still leaves no reference to the old
			// banner.
			adView = null;
			adLoaded = false;
		}
	}
	
	
	/**
	 * Does nothing while adView exists, so repeated calls reuse the same banner.
	 */
	private static void initFacebookAd(Context context, String placementId)
	{
		if (!AdController.isFacebookInstalled(context))
			return;
		
		try
		{
			if (adView == null)
			{
				// Init Facebook Ad
				boolean isTablet = false;
				// Example: a large or xlarge screen layout counts as a tablet and gets the
				// height-90 banner; small and normal screens get the height-50 size.
				int screenSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || 
		        	screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		        {
		        	isTablet = true;
		        }
		        
		        if (isTablet)
		        	adView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_90);
		        else 
		        	adView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
		        
		        adView.loadAd();
		        adView.setAdListener(new FacebookAdListener());
			}
		} 
		catch (Exception ex)
		{
			AdController.useAdmobAd();
			GoogleAnalyticsUtils.sendException(context, "initFacebookAd/destroyAdView/exception", ex, false);
			ex.printStackTrace();
		}
		catch (Error error)
		{
			AdController.useAdmobAd();
			GoogleAnalyticsUtils.sendException(context, "initFacebookAd/destroyAdView/error", error, false);
			error.printStackTrace();
		}
	}

}

/*
 * Fills a container with a native Facebook ad panel. showNativeAd takes the next ad from
 * NativeAdManager and inflates the library panel layout at the dimension-resource height. It fills
 * in the icon, title, body and call-to-action, then registers the container for ad interaction. It
 * returns false when Facebook is not installed, no ad is available or the container is null. Any
 * exception or error is reported to GoogleAnalyticsUtils and switches AdController to the Facebook
 * banner.
 */
package com.midedor.baselib.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.midedor.baselib.LayoutRes;
import com.midedor.baselib.DimenRes;
import com.midedor.baselib.ViewIds;
import com.midedor.baselib.model.AdCacheEntry;

public final class NativeAdUtils 
{
	protected synchronized static boolean showNativeAd(Activity activity, LinearLayout container)
	{
		try
		{
			if (!AdController.isFacebookInstalled(activity))
				return false;

			// pop up an ad
			AdCacheEntry entry = NativeAdManager.getInstance().getNextAd(activity);
			if (entry == null || container == null)
				return false;
			
			// The same ad object can come back from the recycled pool still bound to an earlier
			// view, so it is unbound before being registered to this container.
			entry.getAd().unregisterView();
			
			LayoutInflater inflater = LayoutInflater.from(activity);
			View panel = inflater.inflate(LayoutRes.panelLayoutId, null);
			// One height is used for the panel and for both sides of the icon, giving a square
			// icon as tall as the panel.
			int    defaultHeight = activity.getResources().getDimensionPixelSize(DimenRes.resId);
			panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, defaultHeight));
			
	        ImageView icon  = (ImageView) panel.findViewById(ViewIds.adIcon);
	        ViewGroup.LayoutParams param = icon.getLayoutParams();
	        param.height = defaultHeight;
	        param.width = defaultHeight;
	        icon.setLayoutParams(param);
	        
	        TextView  title = (TextView) panel.findViewById(ViewIds.adTitle);
	        TextView  body  = (TextView) panel.findViewById(ViewIds.adBody);
	        Button    link  = (Button) panel.findViewById(ViewIds.adLink);
	        
	        Drawable   iconImage = entry.getImage();
	        
			// Without a predecoded image, the SDK downloads the ad's icon straight into the view.
			if (iconImage == null)
				NativeAd.downloadAndDisplayImage(entry.getAd().getAdIcon(), icon);
			else
				icon.setBackgroundDrawable(iconImage);
			
	        title.setText(entry.getAd().getAdTitle());
	        
	        String bodyText = entry.getAd().getAdBody();
	        // Empty body or call-to-action text hides that view instead of leaving it blank.
	        if (bodyText != null && !bodyText.equals(""))
	        	body.setText(bodyText);
	        else
	        	body.setVisibility(View.GONE);
	        
	        String     linkText = entry.getAd().getAdCallToAction();
	        if (linkText != null && !linkText.equals(""))
	        	link.setText(linkText);
	        else
	        	link.setVisibility(View.GONE);

	        container.removeAllViews();
	        container.addView(panel);
	        // The whole container is registered for ad interaction, not only the button.
	        entry.getAd().registerViewForInteraction(container);
	        
	        Log.e("show native ad","show native ad");
	        
	        return true;
		}
		catch (Exception ex2)
		{
			ex2.printStackTrace();
			GoogleAnalyticsUtils.sendException(activity, "FbNativeAd/showAdView/exception2", ex2, false);
			AdController.useFacebookAd();
			return false;
		}
		catch (Error err2)
		{
			err2.printStackTrace();
			GoogleAnalyticsUtils.sendException(activity, "FbNativeAd/showAdView/error2", err2, false);
			AdController.useFacebookAd();
			return false;
		}		        
	}
}

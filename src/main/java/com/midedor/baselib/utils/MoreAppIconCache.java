/*
 * Process-wide cache of app icons keyed by URL. getIcon returns the cached Drawable while its soft
 * reference still holds one. Otherwise it starts an IconDownloadTask thread and returns a
 * placeholder. The task fills the map and signals the handler, and the handler then calls getIcon
 * again for the real icon.
 */
package com.midedor.baselib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.midedor.baselib.DrawableRes;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MoreAppIconCache 
{
	private static MoreAppIconCache instance = null;
	
	/**
	 * Synchronized because download threads write to it while the UI thread reads it. Values are
	 * SoftReference wrappers around Drawables.
	 */
	static         Map              cache    = Collections.synchronizedMap(new HashMap());
	
	
	private MoreAppIconCache()
	{
		
	}

	
	public static MoreAppIconCache getInstance()
	{
		if (instance == null)
			instance = new MoreAppIconCache();
		return instance;
	}

	
	public static void clearCache()
	{
		if (cache != null)
			cache.clear();
	}
	
	
	public final Drawable getIcon(Context context, String url, Handler handler)
	{
		Drawable drawable = null;

		try
		{
			if (cache == null)
				cache = Collections.synchronizedMap(new HashMap());

			SoftReference reference = (SoftReference) cache.get(url);
			if (reference == null) {
				loadIconAsync(url, handler);
			} else {
				drawable = (Drawable) reference.get();
				if (drawable == null)
					loadIconAsync(url, handler);
			}
		}
		catch (Exception ex)
		{
			GoogleAnalyticsUtils.sendException(context, "MoreAppActivity/getIconFromCache/exception", ex, false);
			ex.printStackTrace();
		}
		catch (Error ex1)
		{
			GoogleAnalyticsUtils.sendException(context, "MoreAppActivity/getIconFromCache/error", ex1, false);
			ex1.printStackTrace();
		}
		
		// Placeholder from the library's drawable resource, shown whenever no cached icon is
		// available, for example while the download runs.
		if (drawable == null)
			drawable = context.getResources().getDrawable(DrawableRes.resId);
		
		return drawable;
	}
	
	
	private void loadIconAsync(String url, Handler handler)
	{
		Thread thread = new Thread(new IconDownloadTask(this, url, handler));
		thread.start();
	}
	
}

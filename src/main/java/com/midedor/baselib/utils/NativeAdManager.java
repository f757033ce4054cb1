/*
 * Synchronized singleton queue of cached native ads; addAd appends to it. getNextAd scans from the
 * front and stamps the first ad that has never been shown. It keeps returning an ad for up to one
 * minute, then moves it to a small recycled pool. That pool is a random fallback when the queue
 * has nothing usable. Whenever fewer than two ads remain after pruning, getNextAd starts
 * NativeAdService.
 */
package com.midedor.baselib.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.midedor.baselib.model.AdCacheEntry;
import com.midedor.baselib.service.NativeAdService;

import java.util.ArrayList;
import java.util.Random;

public final class NativeAdManager 
{
	private static NativeAdManager instance   = null;
	private 	   ArrayList       adList     = new ArrayList();
	
	/**
	 * Holds at most four expired ads: once more than three are held, recycleAd destroys the oldest
	 * before adding the new one.
	 */
	private 	   ArrayList       recycledAds = new ArrayList();
	
	
	
	private NativeAdManager()
	{
	}
	
	
	public static synchronized NativeAdManager getInstance()
	{
		if (instance == null)
			instance = new NativeAdManager();
		return instance;
	}
	
	
	public synchronized AdCacheEntry getNextAd(Activity activity)
	{
		// Remove expired ad.
		AdCacheEntry    entry    = null;
		ArrayList       removeList = new ArrayList();
		
		for (int i=0 ; i<adList.size() ; i++)
		{
			entry = (AdCacheEntry) adList.get(i);
			if (entry != null)
			{
				// A zero shown time means the ad was never displayed; it is returned now and its
				// one-minute clock starts.
				if (entry.getShownTime() == 0) 
				{
					// Set the shown time.
					entry.setShownTime(System.currentTimeMillis());
					break;
				}
				else
				{
					// Example: an ad first shown 30 seconds ago is returned again. At 60 seconds
					// or more it is moved to the recycled pool and the scan continues.
					if ((System.currentTimeMillis() - entry.getShownTime()) < 60000)
						break;
					else 
					{
						removeList.add(entry);
						recycleAd(entry);
					}
				}
			}
			else
			{
				// Null slots are pruned too.
				removeList.add(entry);
			}
			// No usable ad at this index
			entry = null;
		}
		
		// Removal waits until after the scan so indices stay valid during the loop.
		for (int i=0 ; i<removeList.size() ; i++)
			adList.remove(removeList.get(i));
		removeList.clear();
		removeList = null;
		
		Log.e("adList.size",adList.size()+"");

		// Start the service
		if (adList.size() < 2)
		{
			Intent intent = new Intent(activity, NativeAdService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startService(intent);
		}
		
		// Recycled ads are only a fallback, and they keep their earlier shown time.
		if (entry == null && recycledAds.size() > 0)
		{
			entry = (AdCacheEntry) recycledAds.get(new Random().nextInt(recycledAds.size()));
		}
		
		return entry;
	}

	
	public synchronized void addAd(AdCacheEntry entry)
	{
		if (adList == null)
			adList = new ArrayList();
		
		adList.add(entry);
	}
	
	
	private synchronized void recycleAd(AdCacheEntry entry)
	{
		if (recycledAds == null)
			recycledAds = new ArrayList();
		
		if (recycledAds.size() > 3)
		{
			// pop one
			AdCacheEntry oldest = (AdCacheEntry) recycledAds.get(0);
			recycledAds.remove(0);
			if (oldest != null && oldest.getAd() != null)
			{
				oldest.getAd().setAdListener(null);
				oldest.getAd().destroy();
				oldest.setAd(null);
			}
		}
		
		recycledAds.add(entry);
	}

	
	public boolean hasAds()
	{
		return (adList.size() > 0 || recycledAds.size() > 0) ? true : false;
	}
	
}

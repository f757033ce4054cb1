/*
 * Singleton that supplies the list of promoted apps. fetchMoreAppData starts a MoreAppDataTask
 * only when more than five days (432000000 ms) have passed since download_time. getMoreAppList
 * lazily parses the saved JSON into AppInfo objects and keeps this app's own entry apart in
 * ownEntry. hasNewerVersion compares that entry's version code with the installed one.
 * IconLoadHandler reads context, iconView and iconHandler when an icon download finishes.
 */
package com.midedor.baselib.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.midedor.baselib.model.AppInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MoreAppManager 
{

	/**
	 * Both this field and iconView are read by IconLoadHandler, which skips the update while
	 * either is null.
	 */
	Context         context;
	ImageView   iconView;
	
	/**
	 * Created together with the manager, so it is bound to the looper of the thread that first
	 * calls getInstance.
	 */
	Handler iconHandler = new IconLoadHandler(this);
	
	
	private static MoreAppManager instance = null;
	/**
	 * Parsed copy of moreapp_data; an empty list makes the next getMoreAppList parse preferences
	 * again.
	 */
	private        ArrayList       moreApps  = new ArrayList();
	private        AppInfo         ownEntry  = null;

	/** Where MoreAppDataTask posts; tests and the start example point it at the catalog stand-in. */
	public static String catalogUrl = "https://www.app-catalog.example/moreapp/app_info.php";
	
	
	private MoreAppManager()
	{
	}
	
	
	public static MoreAppManager getInstance()
	{
		if (instance == null)
			instance = new MoreAppManager();
		return instance;
	}
	
	
	public boolean hasNewerVersion(Context context) 
	{
		if (context != null)
		{
			// Parses again only when the list is empty, so ownEntry reflects the data from the
			// last parse.
			moreApps  = getMoreAppList(context);
			// This app's own entry is kept aside by getMoreAppList, out of the list.
			if (ownEntry != null && getVersionCode(context) < ownEntry.getVersionCode())
				return true;
		}
		return false;
	}
	
	
	private static int getVersionCode(Context context) 
	{
		int versionCode = 0;
		try
		{
			// Stays zero when the package lookup fails, so any positive catalog version then
			// counts as newer.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return versionCode;
	}
	
	
	public void fetchMoreAppData(Context context, String from)
	{
		if (context == null)
			return;
		
		// whether to check the promote app
		if ((System.currentTimeMillis() - BaseUtils.getPreferences(context).getLong("download_time", 0)) > 432000000L)
		{

			// Clear the old data
			if (moreApps != null)
				 moreApps.clear();

			float     density = context.getResources().getDisplayMetrics().density; 
			int       sdkVersion = Build.VERSION.SDK_INT;
			// Example: a default locale of English in the US gives en_US; with no country it stays
			// just en.
			String    language = "" + Locale.getDefault().getLanguage();
			String    country  = "" + Locale.getDefault().getCountry();
			if (!country.equals(""))
				country = "_" + country;
			language += country;
			
			int        versionCode   = getVersionCode(context);
					
			
			// Create a new thread to execute get the promote app
			Thread downloadThread = new Thread(new MoreAppDataTask(this, sdkVersion, language, density, from, versionCode, context));
			
			downloadThread.start();				
		}
	}

	
	/**
	 * Returns the shared list itself, not a copy. The entry whose package id matches this app is
	 * kept out of the list and held in ownEntry.
	 */
	public ArrayList getMoreAppList(Context context)
	{
		if (moreApps == null)
			moreApps = new ArrayList();
		
		if (moreApps.size() == 0)
		{
			ownEntry = null;
			String content = BaseUtils.getPreferences(context).getString("moreapp_data", "");
			// Empty, {} or null-text preferences leave the list empty. A JSON error stops parsing
			// but keeps the entries already added.
			if (content != null && !content.equals("") && !content.equals("{}") && !content.equalsIgnoreCase("null"))
			{
				AppInfo  appInfo = null;
				try
				{
					JSONArray array = new JSONArray(content);
					JSONObject json;
					for(int i=0;i<array.length(); i++)
					{
						json    = array.getJSONObject(i);
						appInfo = new AppInfo();
						appInfo.parse(json);
						if (!appInfo.getPackageId().equals(context.getPackageName()))
							moreApps.add(appInfo);
						else
							ownEntry = appInfo;
					}
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		return moreApps;
	}
	
}

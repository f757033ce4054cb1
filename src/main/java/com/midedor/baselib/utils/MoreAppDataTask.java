/*
 * Background job that posts device and app details as form fields to MoreAppManager.catalogUrl and
 * saves the JSON array reply in shared preferences. MoreAppManager.getMoreAppList later parses the
 * saved moreapp_data string. fetchMoreAppData checks download_time to throttle the next request.
 * Failures are only printed, and nothing is stored in that case, so the previous data and
 * timestamp stay in place.
 */
package com.midedor.baselib.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

final class MoreAppDataTask implements Runnable
{
	final MoreAppManager         owner;
	private final int            sdkVersion;
	private final String         language;
	private final float          density;
	private final String         source;
	private final int            appVersion;
	private final Context        context;

	MoreAppDataTask(MoreAppManager owner, int _sdkVersion, String _language, float _density, String _source, int _appVersion, Context _context)
	{
		this.owner      = owner;
		this.sdkVersion = _sdkVersion;
		this.language   = _language;
		this.density    = _density;
		this.source     = _source;
		this.appVersion = _appVersion;
		this.context    = _context;
	}


	@Override
	public void run()
	{
		URL      url    = null;
		OutputStream out    = null;
		InputStreamReader isr = null;
		HttpURLConnection urlConnection = null;
		try
		{
			url   = new URL(MoreAppManager.catalogUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setConnectTimeout(30 * 1000);
			urlConnection.setReadTimeout(30 * 1000);
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			urlConnection.setRequestProperty("Charset", "utf-8");
			out = urlConnection.getOutputStream();    // 获得写入数据的输出流
			StringBuffer post = new StringBuffer();
			// Example body: os=21&lang=en_US&den=2.0&from=menu&app_version=5. Values are appended
			// as they are, without encoding.
			post.append("os=").append(sdkVersion);
			post.append("&lang=").append(language);
			post.append("&den=").append(density);
			post.append("&from=").append(source);
			post.append("&app_version=").append(appVersion);
			Log.e("post_data", post.toString());
			out.write(post.toString().getBytes());
			
			int code = urlConnection.getResponseCode();
			// Any status other than 200 leaves the stored data untouched.
			if (HttpURLConnection.HTTP_OK == code)
			{
				
				isr = new InputStreamReader(urlConnection.getInputStream());
				char[] buf = new char[1024];
				int length;
				StringBuffer result = new StringBuffer();
				while (-1 != (length = isr.read(buf)))
				{
					result.append(buf, 0, length);
				}
				// Save the content to SharedPreferences
				Log.e("result", result.toString());
				// Parsing checks that the reply is a JSON array. An invalid reply throws, and an
				// empty array is ignored, so only a non-empty catalog replaces the saved one.
				JSONArray array = new JSONArray(result.toString());
				if (array.length() > 0)
				{
					BaseUtils.getPreferences(context).edit().putString("moreapp_data", result.toString()).commit();
					// The timestamp is written only along with new data, so after a failed or
					// empty fetch the next fetchMoreAppData call requests again.
					BaseUtils.getPreferences(context).edit().putLong("download_time", System.currentTimeMillis()).commit();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		catch (Error err)
		{
			err.printStackTrace();
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.flush();
					out.close();
				}
				if (isr != null)
					isr.close();
				if (urlConnection != null)
					urlConnection.disconnect();
			}
			catch (Exception ex2)
			{
				ex2.printStackTrace();
			}
			catch (Error err2)
			{
				err2.printStackTrace();
			}
		}
	}

}
